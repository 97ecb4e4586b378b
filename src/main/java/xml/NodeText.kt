package xml

import org.w3c.dom.Node

/**
 * The node's text (text and CDATA alike) with surrounding whitespace trimmed; null when blank.
 */
fun Node.nodeText(): String? = textContent?.trim()?.takeIf { it.isNotEmpty() }
