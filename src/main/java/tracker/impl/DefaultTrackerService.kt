package tracker.impl

import tracker.TrackerService

/**
 * The one tracker service MiscAdUtils.getTrackerServices lists.
 */
class DefaultTrackerService : TrackerService
