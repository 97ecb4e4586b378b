// Stand-in for the IAB Open Measurement SDK, partner build com.iab.omid.library.outfit7 (an AAR that IAB
// hands to partners; no registry serves it). Only the members the app calls, with the SDK's own checks;
// nothing is measured.
package com.iab.omid.library.outfit7.publisher;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;

public class AdSessionStatePublisher {

    private final WeakReference<WebView> webView;
    private final String adSessionId = UUID.randomUUID().toString();
    /** The last device volume and activity time pushed to the session; nothing is sent. */
    public float deviceVolume;
    public Date lastActivity;

    public AdSessionStatePublisher(WebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return webView.get();
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public void setDeviceVolume(float volume) {
        deviceVolume = volume;
    }

    public void setLastActivity(Date date) {
        lastActivity = date;
    }
}
