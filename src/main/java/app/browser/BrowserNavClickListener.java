/*
 * Handles the in-app browser's navigation buttons. Each button gets its own listener instance, and
 * the action code given at construction fixes what a click does.
 */
package app.browser;

import android.view.View;

import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser;

public final class BrowserNavClickListener implements View.OnClickListener {
    public final MraidInternalBrowser browser;
    /**
     * Chooses the onClick behaviour; every value outside 0 to 2 falls through to the close branch.
     */
    public final int action;

    public BrowserNavClickListener(MraidInternalBrowser browser, int action) {
        this.browser = browser;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 goes back and action 1 goes forward, each only when the WebView history allows
        // it. Action 2 reloads, and any other value closes the browser by calling finish.
        switch (action) {
            case 0:
                if (browser.webView.canGoBack()) {
                    browser.webView.goBack();
                }
                break;
            case 1:
                if (browser.webView.canGoForward()) {
                    browser.webView.goForward();
                }
                break;
            case 2:
                browser.webView.reload();
                break;
            default: {
                int initialState = MraidInternalBrowser.INITIAL_STATE;
                browser.finish();
                break;
            }
        }
    }
}
