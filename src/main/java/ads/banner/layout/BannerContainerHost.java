package ads.banner.layout;

import androidx.annotation.UiThread;

import adcontainer.AdContainer;

import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;

public interface BannerContainerHost extends AdContainer<BannerAdAdapter> {

  /**
   * The annotation requires this call to run on the UI thread.
   */
  @UiThread
  boolean isAdjustable();

}
