package consent.evaluator

/**
 * An additional information used by [[EvaluatorFactory]] to create an [[Evaluator]]
 *
 * In case one of needed (depending of [[Evaluator]] desired) parameters is missing, an [[com.a11.compliance.core.checker.evaluator.factory.InsufficientContextException]] will be thrown
 *
 * @param tcfConsentMaskBitString Each bit relates to vendor consent of a vendor id represented by its position, ex: bit @ pos 0 will describe the consent of tcfVendor consent of id = 0
 * @param tcfConsentBitIndex Describe the vendor consent inside[[tcfConsentMaskBitString]]
 */
data class EvaluatorContext(
    val tcfConsentMaskBitString: String? = null,
    val tcfConsentBitIndex: Int? = null
)
