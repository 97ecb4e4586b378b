/*
 * Builds a guarded JavaScript call to a method of window.omidBridge and runs it in a WebView. When
 * the caller is on another thread, the call is posted to the WebView's thread. In the page, the
 * call runs only when the bridge object is defined.
 */
package app.session;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.VisibleForTesting;

public class OmidJsBridge {

    public static OmidJsBridge INSTANCE = new OmidJsBridge();

    @VisibleForTesting
    public void invokeBridge(WebView webView, String method, Object... args) {
        if (webView == null) {
            return;
        }

        StringBuilder command = new StringBuilder(128);
        command.append("if(window.omidBridge!==undefined){omidBridge.");
        command.append(method);
        command.append("(");

        // Arguments are joined with commas: null becomes null, a string is quoted unless it starts
        // with a brace, and anything else uses its string form. Example: the arguments "locked"
        // and 5 give omidBridge.m("locked",5).
        if (args.length > 0) {
            for (Object arg : args) {
                if (arg == null) {
                    command.append("null").append(",");
                } else if (arg instanceof String) {
                    // Strings starting with '{' are passed through as JSON, others are quoted
                    String str = arg.toString();
                    if (str.startsWith("{")) {
                        command.append(str);
                    } else {
                        command.append('"').append(str).append('"');
                    }

                    command.append(",");
                } else {
                    command.append(arg).append(",");
                }
            }

            // Removes the trailing comma after the last argument; with no arguments this step is
            // skipped, giving m().
            command.setLength(command.length() - 1);
        }

        command.append(")}");
        String finalScript = command.toString();

        // A WebView that is not attached has no handler, so the script then runs directly on the
        // current thread.
        Handler handler = webView.getHandler();
        if (handler != null && Looper.myLooper() != handler.getLooper()) {
            handler.post(new JsEvaluationTask(this, webView, finalScript));
        } else {
            evaluateScript(webView, finalScript);
        }
    }

    public boolean evaluateScript(WebView webView, String script) {
        // Returns false without running anything for a null view or a null or empty script; true
        // only means an evaluation was attempted.
        if (webView == null || TextUtils.isEmpty(script)) {
            return false;
        }

        try {
            webView.evaluateJavascript(script, null);
        } catch (IllegalStateException ignored) {
            // evaluateJavascript can throw IllegalStateException, so the fallback loads the same
            // script as a javascript: URL.
            webView.loadUrl("javascript: " + script);
        }

        return true;
    }
}
