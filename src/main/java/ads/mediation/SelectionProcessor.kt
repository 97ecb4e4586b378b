package ads.mediation

/**
 * The selection processor an adapter load runs under; the event reporter keeps it and hands
 * events to it as a BaseAdSelectorProcessor.
 */
interface SelectionProcessor
