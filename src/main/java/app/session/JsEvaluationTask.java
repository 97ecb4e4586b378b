/*
 * Runnable that evaluates a script in a WebView through the bridge; the bridge posts it to move
 * evaluation onto the WebView's own thread.
 */
package app.session;

import android.webkit.WebView;

public class JsEvaluationTask implements Runnable {

    public final OmidJsBridge bridge;
    public final WebView webView;
    public final String script;

    public JsEvaluationTask(OmidJsBridge bridge, WebView webView, String script) {
        this.bridge = bridge;
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        bridge.evaluateScript(webView, script);
    }
}
