/*
 * Loads one promo image off the UI thread, then lays it out in the holder on the UI thread. The
 * run method resolves the creative into the holder's one-slot cachedBitmap array, which both
 * threads share. It then posts a UI step that shows either that bitmap or the holder's default
 * creative. For a main image (animated false), the UI step also scales panoramic art, starts the
 * overlay load through waitAndShow, styles and pulses the action button, and starts panning; for
 * an overlay it only shows the bitmap.
 */
package app.news.promo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.ads.promo.PromoImageHandler;
import app.debug.LogFormats;

import com.ixtenix.hankislands.mi.R;
import com.ixtenix.promo.news.NewsButtonType;

import resolver.CreativeResolver;
import news.NewsCreativeData;

public class BitmapLoadTask implements Runnable {
    public final NewsPromoHolder owner;
    public final PromoImageHandler promoInfo;
    /**
     * True when the image is an overlay. NewsPromoHolder.showImage passes its hasData argument
     * here, and this flag decides which of the UI steps below run.
     */
    public final boolean animated;
    public final ImageView target;

    public BitmapLoadTask(NewsPromoHolder owner, PromoImageHandler promoInfo, boolean animated, ImageView target) {
        this.owner = owner;
        this.promoInfo = promoInfo;
        this.animated = animated;
        this.target = target;
    }

    @Override
    public void run() {
        // Runs on the network executor. Any failure while resolving, including an Error, leaves
        // the slot null so the UI step falls back to the default creative.
        try {
            owner.cachedBitmap[0] = CreativeResolver.resolve(promoInfo.data);
            // prepareToDraw is called only for a non-null result and only on API 24 and above.
            if (owner.cachedBitmap[0] != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                owner.cachedBitmap[0].prepareToDraw();
            }
        } catch (Throwable t) {
            LogFormats.getLogger();
            owner.cachedBitmap[0] = null;
        }

        // With no activity there is no UI thread to post to, so nothing is shown and the progress
        // bar is not hidden.
        if (owner.activity != null) {
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null slot means the resolve returned null or threw. For a main image the
                    // holder then draws its default creative; for an overlay, showDefaultCreative
                    // draws nothing and only runs its reporting.
                    if (owner.cachedBitmap[0] == null) {
                        owner.showDefaultCreative(target, animated);
                    } else {
                        // Panoramic handling applies to main images only. The bitmap is rescaled
                        // to the view's height, keeping its aspect ratio. For example, a 2000x1000
                        // bitmap in a 400x600 view becomes 600 * 2.0 = 1200 px wide, and maxOffset
                        // = abs(1200 - 400) / 2 = 400, the farthest panning may shift the view
                        // either way.
                        if (!animated && owner.panoramic) {
                            ImageView imageView = target;
                            Bitmap cachedImage = owner.cachedBitmap[0];

                            // startPanning pans only a view carrying this exact tag, so this marks
                            // the target as pannable.
                            imageView.setTag("panoramic");
                            // Clipping is turned off so the view is not cut at the container's
                            // edges when panning moves it with setX.
                            owner.container.setClipChildren(false);
                            final int height = imageView.getHeight();
                            final int width = imageView.getWidth();

                            final int imageWidthNew = (int) (height * ((float) cachedImage.getWidth()
                                    / (float) cachedImage.getHeight()));
                            owner.maxOffset = Math.abs(imageWidthNew - width) / 2.0f;
                            // createScaledBitmap throws for a zero width or height, for example
                            // before the view has a laid-out size. The error is only logged, so
                            // the view gets no bitmap and the progress bar stays visible.
                            try {
                                owner.showBitmap(
                                        imageView,
                                        Bitmap.createScaledBitmap(cachedImage, imageWidthNew, height, true)
                                );
                            } catch (Throwable t) {
                                LogFormats.getLogger();
                            }
                        } else {
                            owner.showBitmap(target, owner.cachedBitmap[0]);
                        }

                        // The overlay load is chained from the main image only, so an overlay
                        // never starts before its main image is handled. waitAndShow polls until
                        // the overlay source reports done.
                        if (!animated) {
                            final PromoImageHandler overlaySource = owner.promoItem.overlaySource;
                            if (overlaySource != null) {
                                owner.waitAndShow(owner.backgroundImage, overlaySource, true);
                            }

                            // Panoramic creatives skip button styling and the pulse animation
                            // entirely.
                            if (!owner.panoramic) {
                                // Rose is the fallback style for any button type not listed.
                                // MAGENTA changes only the theme and keeps this rose-magenta text
                                // color.
                                int themeId = R.style.RoseButton;
                                int textColorId = R.color.button_text_style_rose_magenta;
                                switch (((NewsCreativeData) owner.promoItem.creativeData).buttonType) {
                                    case GOLD:
                                        themeId = R.style.GoldButton;
                                        textColorId = R.color.button_text_style_gold;
                                        break;
                                    case MAGENTA:
                                        themeId = R.style.MagentaButton;
                                        break;
                                    case CYAN:
                                        themeId = R.style.CyanButton;
                                        textColorId = R.color.button_text_style_cyan;
                                        break;
                                    case LIME:
                                        themeId = R.style.LimeButton;
                                        textColorId = R.color.button_text_style_lime;
                                        break;
                                    case ORANGE:
                                        themeId = R.style.OrangeButton;
                                        textColorId = R.color.button_text_style_orange;
                                        break;
                                    case BLACK:
                                        themeId = R.style.BlackButton;
                                        textColorId = R.color.button_text_style_black;
                                        break;
                                    case GRASS:
                                        themeId = R.style.GrassButton;
                                        textColorId = R.color.button_text_style_grass;
                                        break;
                                    case YELLOW:
                                        themeId = R.style.YellowButton;
                                        textColorId = R.color.button_text_style_yellow;
                                        break;
                                    case COBALT:
                                        themeId = R.style.CobaltButton;
                                        textColorId = R.color.button_text_style_cobalt;
                                        break;
                                    case GRAY:
                                        themeId = R.style.GrayButton;
                                        textColorId = R.color.button_text_style_gray;
                                        break;
                                    case PURPLE:
                                        themeId = R.style.PurpleButton;
                                        textColorId = R.color.white;
                                        break;
                                    case RED:
                                        themeId = R.style.RedButton;
                                        textColorId = R.color.white;
                                        break;
                                    case BURGUNDY:
                                        themeId = R.style.BurgundyButton;
                                        textColorId = R.color.white;
                                        break;
                                    case LIGHT_PURPLE:
                                        themeId = R.style.LightPurpleButton;
                                        textColorId = R.color.white;
                                        break;
                                    case AZURE:
                                        themeId = R.style.AzureButton;
                                        textColorId = R.color.white;
                                        break;
                                    case LAVENDER:
                                        themeId = R.style.LavenderButton;
                                        textColorId = R.color.button_text_style_lavender;
                                        break;
                                    // NO_BUTTON sets themeId to -1, which the check below treats
                                    // as having no button.
                                    case NO_BUTTON:
                                        themeId = -1;
                                        textColorId = R.color.button_text_style_nobutton;
                                        break;
                                }

                                String buttonCaption = ((NewsCreativeData) owner.promoItem.creativeData).buttonText;
                                // The wrapper supplies the theme that tints the shared
                                // button_default vector drawable; its theme is read only when a
                                // button is actually drawn.
                                Context wrapper = new ContextThemeWrapper(owner.activity, themeId);

                                // With no style or no caption, the button background is removed
                                // and its text is left unchanged.
                                if (themeId == -1 || buttonCaption == null || buttonCaption.isEmpty()) {
                                    owner.actionButton.setBackground(null);
                                } else {
                                    owner.actionButton.setText(buttonCaption);
                                    if (owner.activity != null) {
                                        owner.actionButton.setTextColor(
                                                ContextCompat.getColor(owner.activity, textColorId));
                                        VectorDrawableCompat buttonBackground = VectorDrawableCompat.create(
                                                owner.activity.getResources(), R.drawable.button_default,
                                                wrapper.getTheme());
                                        owner.actionButton.setBackground(buttonBackground);
                                    }
                                }

                                // Every type other than NO_BUTTON is made visible here, even when
                                // the background was just cleared for an empty caption.
                                if (((NewsCreativeData) owner.promoItem.creativeData).buttonType
                                        != NewsButtonType.NO_BUTTON) {
                                    owner.actionButton.setVisibility(View.VISIBLE);
                                }

                                // This check runs after the one above, so video wins. When the
                                // primary video source has data the button is hidden, and the
                                // holder's onVideoStateChanged makes it visible again.
                                final PromoImageHandler videoSource = owner.promoItem.primarySource;
                                if (videoSource != null && videoSource.hasData()) {
                                    owner.actionButton.setVisibility(View.INVISIBLE);
                                }

                                // buttonScale differs from 1 only after showDefaultCreative has
                                // read a factor for a narrow layout. The bottom margin scales too;
                                // for example, 0.8 turns a 50 px margin into 40 px.
                                if (owner.buttonScale != 1.0f) {
                                    owner.actionButton.setScaleX(owner.buttonScale);
                                    owner.actionButton.setScaleY(owner.buttonScale);
                                    ConstraintLayout.LayoutParams layoutParams
                                            = (ConstraintLayout.LayoutParams) owner.actionButton.getLayoutParams();
                                    layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * owner.buttonScale);
                                    owner.actionButton.setLayoutParams(layoutParams);
                                }

                                // The pulse starts from the scale just applied. With scale 0.8,
                                // each axis runs 0.8, 0.92, 0.8 over 1500 ms, repeating without
                                // end after a 400 ms start delay.
                                final View button = owner.actionButton;
                                final float targetX = button.getScaleX();
                                final float targetY = button.getScaleY();
                                final float pulseFactor = 1.15f;

                                AnimatorSet buttonAnimation = new AnimatorSet();

                                final ObjectAnimator firstSet = ObjectAnimator.ofFloat(button, "scaleX",
                                        targetX, targetX * pulseFactor, targetX);
                                firstSet.setRepeatCount(ObjectAnimator.INFINITE);
                                firstSet.setDuration(1500);

                                final ObjectAnimator secondSet = ObjectAnimator.ofFloat(button, "scaleY",
                                        targetY, targetY * pulseFactor, targetY);
                                secondSet.setRepeatCount(ObjectAnimator.INFINITE);
                                secondSet.setDuration(1500);

                                buttonAnimation.playTogether(firstSet, secondSet);
                                buttonAnimation.setStartDelay(400);

                                // The animation runs only while the button is attached: it starts
                                // on attach and is cancelled on detach, so a detached page stops
                                // animating.
                                button.addOnAttachStateChangeListener(
                                        new View.OnAttachStateChangeListener() {
                                            @Override
                                            public void onViewAttachedToWindow(View v) {
                                                buttonAnimation.start();
                                            }

                                            @Override
                                            public void onViewDetachedFromWindow(View v) {
                                                buttonAnimation.cancel();
                                                buttonAnimation.removeAllListeners();
                                            }
                                        }
                                );

                                // The attach callback fires only on a later attach, so a button
                                // that is already attached is started here.
                                if (button.isAttachedToWindow()) {
                                    buttonAnimation.start();
                                }
                            }
                        }

                        // A narrow-layout default image changes the view's width, so the width is
                        // read in a task posted to the main looper rather than right away.
                        if (!animated && owner.scaledDefault) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new SizeUpdateTask(owner, owner));
                        }

                        // startPanning itself returns unless the creative is panoramic, the page
                        // has been shown and the view carries the panoramic tag.
                        if (!animated) {
                            owner.startPanning();
                        }
                    }
                }
            });
        }
    }
}
