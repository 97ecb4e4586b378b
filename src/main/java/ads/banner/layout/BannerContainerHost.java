/*
 * Banner ad container contract that adds isAdjustable(), annotated for calls on the UI thread.
 */
package ads.banner.layout;

import androidx.annotation.UiThread;

import adcontainer.AdContainer;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public interface BannerContainerHost extends AdContainer<AdAdapter> {

  @UiThread
  boolean isAdjustable();

}
