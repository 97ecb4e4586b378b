/*
 * Gives typed access to the icon, text and two buttons of the fls_permission_dialog layout. Both
 * inflate methods build the view tree and pass its root to bind, which looks up each child by id
 * and throws when one is missing, so a returned binding always holds four non-null views.
 */
package com.ixtenix.hankislands.mi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.hankislands.mi.R;

/**
 * View binding of layout fls_permission_dialog.
 */
public final class FlsPermissionDialogBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;
   @NonNull
   public final Button btnCancel;
   @NonNull
   public final Button btnPositive;
   @NonNull
   public final ImageView imgIcon;
   @NonNull
   public final TextView tvText;

   private FlsPermissionDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
         @NonNull Button btnPositive, @NonNull ImageView imgIcon, @NonNull TextView tvText) {
      this.rootView = rootView;
      this.btnCancel = btnCancel;
      this.btnPositive = btnPositive;
      this.imgIcon = imgIcon;
      this.tvText = tvText;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FlsPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent, layout_ attributes on the layout's root are not turned into
      // LayoutParams.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FlsPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent only supplies matching LayoutParams here; attaching is left to addView below.
      View root = inflater.inflate(R.layout.fls_permission_dialog, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FlsPermissionDialogBinding bind(@NonNull View rootView) {
      // id always holds the last id looked up, so the message names the view that failed: a layout
      // without img_icon reports img_icon even if tv_text is missing too.
      int id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel != null) {
         id = R.id.btn_positive;
         Button btnPositive = rootView.findViewById(id);
         if (btnPositive != null) {
            id = R.id.img_icon;
            ImageView imgIcon = rootView.findViewById(id);
            if (imgIcon != null) {
               id = R.id.tv_text;
               TextView tvText = rootView.findViewById(id);
               if (tvText != null) {
                  // The cast throws ClassCastException when the given root is not a LinearLayout.
                  return new FlsPermissionDialogBinding((LinearLayout) rootView, btnCancel, btnPositive, imgIcon, tvText);
               }
            }
         }
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
