// The MRAID bridge the renderer's web view loads before the creative (MraidWebView.loadHtml).
// The native side calls mraid.set*/fire* (MraidCommand2) and ord.mraid.util.* (MraidJavaScriptCommand);
// the creative's calls go to the native side as "command?params" through AndroidMraidInterface.inboundCommand.
(function () {
    var listeners = {};
    var state = 'loading';
    var placementType = 'inline';
    var screenSize = { width: 0, height: 0 };
    var maxSize = { width: 0, height: 0 };
    var supports = {};
    var viewable = false;
    var expandProperties = { width: 0, height: 0, useCustomClose: false, isModal: true };
    var resizeProperties = {};
    var orientationProperties = { allowOrientationChange: true, forceOrientation: 'none' };

    function send(command, params) {
        var query = [];
        for (var key in (params || {})) {
            if (params[key] !== undefined && params[key] !== null) {
                query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
            }
        }
        var message = query.length ? command + '?' + query.join('&') : command;
        if (window.AndroidMraidInterface) {
            window.AndroidMraidInterface.inboundCommand(message);
        }
    }

    function fire(event) {
        var args = Array.prototype.slice.call(arguments, 1);
        (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
    }

    var mraid = window.mraid = {
        LogLevelEnum: { DEBUG: 0, NONE: 4 },
        logLevel: 4,
        getVersion: function () { return '3.0'; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
        },
        getState: function () { return state; },
        getPlacementType: function () { return placementType; },
        isViewable: function () { return viewable; },
        getScreenSize: function () { return screenSize; },
        getMaxSize: function () { return maxSize; },
        getDefaultPosition: function () { return { x: 0, y: 0, width: maxSize.width, height: maxSize.height }; },
        getCurrentPosition: function () { return { x: 0, y: 0, width: maxSize.width, height: maxSize.height }; },
        supports: function (feature) { return supports[feature] === true; },
        getExpandProperties: function () { return expandProperties; },
        setExpandProperties: function (properties) { expandProperties = properties || expandProperties; },
        getResizeProperties: function () { return resizeProperties; },
        setResizeProperties: function (properties) { resizeProperties = properties || resizeProperties; },
        getOrientationProperties: function () { return orientationProperties; },
        setOrientationProperties: function (properties) {
            orientationProperties = properties || orientationProperties;
            send('setOrientationProperties', orientationProperties);
        },
        useCustomClose: function (use) { send('usecustomclose', { shouldUseCustomClose: use === true }); },
        open: function (url) { send('open', { url: url }); },
        close: function () { send('close'); },
        unload: function () { send('unload'); },
        expand: function (url) { send('expand', { url: url, shouldUseCustomClose: expandProperties.useCustomClose }); },
        resize: function () { send('resize', resizeProperties); },
        playVideo: function (uri) { send('playVideo', { uri: uri }); },
        storePicture: function (uri) { send('storePicture', { uri: uri }); },
        createCalendarEvent: function (event) { send('createCalendarEvent', { eventJSON: JSON.stringify(event) }); },
        rewardGranted: function () { send('rewardGranted'); },

        // Called by the native side.
        setScreenSize: function (width, height) { screenSize = { width: width, height: height }; },
        setMaxSize: function (width, height) { maxSize = { width: width, height: height }; },
        setPlacementType: function (type) { placementType = String(type).toLowerCase(); },
        setSupports: function (sms, tel, calendar, storePicture, inlineVideo) {
            supports = { sms: sms, tel: tel, calendar: calendar, storePicture: storePicture, inlineVideo: inlineVideo };
        },
        fireReadyEvent: function () { if (state === 'loading') { state = 'default'; } fire('ready'); },
        fireStateChangeEvent: function (newState) { state = newState; fire('stateChange', newState); },
        fireViewableChangeEvent: function (isViewable) { viewable = isViewable; fire('viewableChange', isViewable); },
        fireExposureChangeEvent: function (exposed, x, y, width, height, occlusion) {
            viewable = exposed > 0;
            fire('exposureChange', exposed, { x: x, y: y, width: width, height: height }, occlusion);
        },
        fireAudioVolumeChangeEvent: function (volume) { fire('audioVolumeChange', volume); },
        fireErrorEvent: function (message, action) { fire('error', message, action); }
    };

    // The older bridge names (MraidJavaScriptCommand).
    window.ord = window.ord || {};
    window.ord.mraid = {
        util: {
            onReady: function () { mraid.fireReadyEvent(); },
            close: function () { mraid.close(); },
            addEventListener: function (event, listener) { mraid.addEventListener(event, listener); },
            isViewable: function () { return mraid.isViewable(); },
            maxSize: function (width, height) { mraid.setMaxSize(width, height); },
            placement: function (type) { mraid.setPlacementType(type); },
            screenSize: function (width, height) { mraid.setScreenSize(width, height); },
            state: function (newState) { mraid.fireStateChangeEvent(newState); },
            supports: function (sms, tel, calendar, storePicture, inlineVideo) {
                mraid.setSupports(sms, tel, calendar, storePicture, inlineVideo);
            },
            openUrl: function (url) { mraid.open(url); }
        }
    };
})();
