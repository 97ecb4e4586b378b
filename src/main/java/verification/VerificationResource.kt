package verification

import com.iab.omid.library.outfit7.adsession.VerificationScriptResource

/**
 * A verification script the OM session loads for one vendor (vendor key, script URL, parameters).
 */
typealias VerificationResource = VerificationScriptResource
