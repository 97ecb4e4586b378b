package banner

import ads.display.StrategyListener

/**
 * The banner factories' name for the listener that receives the selected ad unit result; the MREC
 * factory passes the same slot as [StrategyListener].
 */
typealias AdUnitResultDisplay = StrategyListener
