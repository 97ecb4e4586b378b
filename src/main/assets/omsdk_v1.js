// Plain stand-in for the OM SDK JavaScript service (the IAB partner script is not part of this tree):
// it gives the creative and the native side the omidBridge entry points (OmidJsBridge.invokeBridge) and
// keeps what they are told, so a verification script can read the session state.
(function () {
    var session = { state: null, adSessionId: null, deviceLockState: null, events: [] };
    function record(name) {
        return function () {
            session.events.push({ name: name, args: Array.prototype.slice.call(arguments) });
        };
    }
    window.omidBridge = {
        session: session,
        init: record('init'),
        setState: function (state, adSessionId) { session.state = state; session.adSessionId = adSessionId; },
        setDeviceLockState: function (lockState) { session.deviceLockState = lockState; },
        setDeviceVolume: record('setDeviceVolume'),
        setNativeViewHierarchy: record('setNativeViewHierarchy'),
        startSession: record('startSession'),
        finishSession: record('finishSession'),
        publishImpressionEvent: record('publishImpressionEvent'),
        publishLoadedEvent: record('publishLoadedEvent'),
        publishMediaEvent: record('publishMediaEvent'),
        publishErrorEvent: record('publishErrorEvent')
    };
})();
