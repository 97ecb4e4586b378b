/*
 * Rewarded adapter type adding nothing beyond FullscreenAdAdapter's members.
 */
package com.ixtenix.inventory.navidad.ads.rewarded

import ads.mediation.FullscreenAdAdapter

internal interface RewardedAdAdapter : FullscreenAdAdapter
