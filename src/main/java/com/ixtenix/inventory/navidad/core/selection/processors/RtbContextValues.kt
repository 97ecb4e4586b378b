package com.ixtenix.inventory.navidad.core.selection.processors

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext

/*
 * What the renderer processor reads from an RTB context, under the names it uses.
 */

/** The bid's parameters (creative, campaign, price and partner ids); empty when it has none. */
internal val RtbContext.payload: Map<String, String> get() = creativeMetadata ?: emptyMap()

/** The adapter whose auction left this context. */
internal val RtbContext.adapterName: String? get() = adAdapterId

/**
 * The key the hb-loader storage files this context's bid under: the adapter that loaded it (the
 * storage expires results by adapter name).
 */
internal val RtbContext.bidId: String? get() = adAdapterId
