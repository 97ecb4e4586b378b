package tracker

/**
 * A tracker service implementation, as MiscAdUtils.getTrackerServices lists them. Nothing in the
 * tree calls a member on it, so it declares none.
 */
interface TrackerService
