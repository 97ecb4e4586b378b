/*
 * Declares the splash ad contract as a full-screen ad listener.
 */
package ads.di

import com.ixtenix.felis.ads.FullScreenAdListener

interface SplashAds : FullScreenAdListener
