/*
 * Declares an interface that adds nothing to FullScreenAdListener.
 */
package ads.fullscreen

import com.ixtenix.felis.ads.FullScreenAdListener

interface FullScreenAdsContract : FullScreenAdListener
