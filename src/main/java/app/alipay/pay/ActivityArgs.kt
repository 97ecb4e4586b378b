package app.alipay.pay

/**
 * The optional extra argument the activity-scoped components take last (app.constants.FragmentScopes,
 * ad.factories.NavidadComponent2); every caller in the tree passes null. Its static helpers
 * (fromFactory, getDeviceId) belong to the companion; none is written here yet.
 */
class ActivityArgs
