/*
 * Click listener that moves up the navigation hierarchy with NavigationUI, using the controller
 * and app bar configuration given at construction.
 */
package app.navigation;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

public final class NavClickListener implements View.OnClickListener {
   public final NavController navController;
   public final AppBarConfiguration configuration;
   // selects which NavigationUI handler runs on click
   public final int action;

   public NavClickListener(NavController navController, AppBarConfiguration configuration, int action) {
      this.action = action;
      this.navController = navController;
      this.configuration = configuration;
   }

   @Override
   public final void onClick(View view) {
      // Both branches make the same navigateUp call, so the outcome does not depend on action.
      switch(this.action) {
      case 0:
         NavigationUI.navigateUp(this.navController, this.configuration);
         return;
      default:
         NavigationUI.navigateUp(this.navController, this.configuration);
      }
   }
}
