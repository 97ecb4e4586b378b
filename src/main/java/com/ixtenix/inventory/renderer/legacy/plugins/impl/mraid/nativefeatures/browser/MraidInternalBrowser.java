/*
 * In-app browser Activity that builds its layout in code: a WebView filling the space above a
 * bottom toolbar of back, forward, refresh and close buttons. onCreate loads the URL from the
 * OPEN_URL_KEY intent extra with JavaScript, DOM storage and zoom enabled, and wires each button
 * to a BrowserNavClickListener with its own index. onResume attaches a WebChromeClient that
 * reports loading progress in the title. onPause detaches that client, stops loading when the
 * activity is finishing and pauses the WebView. Cookie syncing starts in onCreate and onResume and
 * stops in onPause.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ixtenix.hankislands.mi.R;

import ad.factories.MiscAdUtils;

import app.browser.BrowserNavClickListener;
import browser.BrowserWebViewClient;

public class MraidInternalBrowser extends Activity {
    public static final int INITIAL_STATE = 0;
    /**
     * True only when the window accepted FEATURE_PROGRESS in onCreate; the chrome client checks it
     * before it calls setProgress.
     */
    public boolean progressFeatureRequested;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton closeButton;

    /**
     * Created in onCreate and set to null in onDestroy, so the pause and resume handlers depend on
     * running between those two calls.
     */
    public WebView webView;

    /**
     * Each button gets layout weight 1, so the four toolbar buttons share the width equally.
     * needsMirroredImage flips the drawable horizontally with scaleX -1, which lets the back
     * button reuse the forward arrow.
     */
    public final ImageButton createToolbarButton(int drawableId, ViewGroup toolbar, boolean needsMirroredImage) {
        Resources resources = this.getResources();
        ImageButton button = new ImageButton(this);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layout.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(layout);
        button.setImageDrawable(ResourcesCompat.getDrawable(resources, drawableId, null));
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (needsMirroredImage) {
            button.setScaleX(-1.0f);
        }

        button.setBackground(ContextCompat.getDrawable(this, R.drawable.navidad_renderer_default_ripple));
        toolbar.addView(button);
        return button;
    }

    /**
     * Returns the toolbar button created in onCreate for the given BrowserButton; before onCreate,
     * or for an unlisted value, the result is null.
     */
    public ImageButton getButton(BrowserButton button) {
        switch (button) {
            case CLOSE:
                return closeButton;
            case BACK:
                return backButton;
            case FORWARD:
                return forwardButton;
            case REFRESH:
                return refreshButton;
            default:
                return null;
        }
    }

    @Override
    public void finish() {
        // Every child of the decor view, the WebView included, is removed from the window before
        // the activity finishes.
        ViewGroup baseView = (ViewGroup) getWindow().getDecorView();
        baseView.removeAllViews();

        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 51251 closes the browser; results with other codes are left
        // alone.
        if (requestCode == 51251) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_OK is set at the start, so the caller receives it however the browser is closed,
        // unless a later setResult replaces it.
        setResult(Activity.RESULT_OK);
        // requestFeature must be called before setContentView, which is why it comes before any
        // layout work; its return value records whether the feature was granted.
        progressFeatureRequested = getWindow().requestFeature(Window.FEATURE_PROGRESS);
        if (progressFeatureRequested) {
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        }

        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams baseLayoutParameters;
        baseLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(baseLayoutParameters);

        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        baseLayout.addView(contentLayout);

        LinearLayout toolbarLayout = new LinearLayout(this);
        // A fixed id of 1 lets the WebView's ABOVE rule refer to the toolbar, so the id has to be
        // set before toolbarLayout.getId() is read below.
        toolbarLayout.setId(1);
        RelativeLayout.LayoutParams toolbarLayoutFromBottomRelativeLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        toolbarLayoutFromBottomRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toolbarLayout.setLayoutParams(toolbarLayoutFromBottomRelativeLayout);
        contentLayout.addView(toolbarLayout);

        // The creation order sets the buttons' left-to-right order in the toolbar: back, forward,
        // refresh, close. The back button uses the forward drawable, mirrored.
        backButton = createToolbarButton(R.drawable.navidad_renderer_forward, toolbarLayout, true);
        forwardButton = createToolbarButton(R.drawable.navidad_renderer_forward, toolbarLayout, false);
        refreshButton = createToolbarButton(R.drawable.navidad_renderer_refresh, toolbarLayout, false);
        closeButton = createToolbarButton(R.drawable.navidad_renderer_close, toolbarLayout, false);

        webView = new WebView(this);
        RelativeLayout.LayoutParams lp;
        // The WebView fills the content layout but sits above the toolbar by the ABOVE rule, so
        // the toolbar stays visible at the bottom.
        lp = MiscAdUtils.createRelativeLayoutParamsWithRules(LinearLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.ABOVE,
                toolbarLayout.getId());
        webView.setLayoutParams(lp);
        contentLayout.addView(webView);

        setContentView(baseLayout);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        final BrowserWebViewClient webViewClient;
        webViewClient = new BrowserWebViewClient(this);

        webView.setWebViewClient(webViewClient);

        // When the OPEN_URL_KEY extra is absent, getStringExtra returns null and that null goes
        // straight to loadUrl.
        String openUrl = getIntent().getStringExtra("OPEN_URL_KEY");

        webView.loadUrl(openUrl);

        // Each listener receives a distinct index in toolbar order, from 0 for back to 3 for
        // close.
        backButton.setOnClickListener(new BrowserNavClickListener(this, 0));
        forwardButton.setOnClickListener(new BrowserNavClickListener(this, 1));
        refreshButton.setOnClickListener(new BrowserNavClickListener(this, 2));
        closeButton.setOnClickListener(new BrowserNavClickListener(this, 3));

        // createInstance has to run before getInstance; onPause and onResume call getInstance, so
        // this call must stay in onCreate.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // super.onDestroy runs first, then the WebView is destroyed and the field cleared; no
        // handler may use webView after this point.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
        // Removing the chrome client stops title and progress updates while the activity is
        // paused; onResume installs a new one.
        webView.setWebChromeClient(null);
        // Loading is stopped and an empty URL is loaded only when the activity is finishing, not
        // on an ordinary pause.
        if (isFinishing()) {
            webView.stopLoading();
            webView.loadUrl("");
        }
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();

        // A new WebChromeClient is attached on every resume, matching its removal in onPause.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // activity's title bar progress will appear until finished
                if (progress == 100) {
                    setTitle(webView.getUrl());
                } else {
                    setTitle("Loading...");
                }

                // The window progress bar counts from 0 to 10000, so WebView's 0 to 100 value is
                // multiplied by 100, for example 45 becomes 4500. The call is skipped on Android N
                // and later, and when the progress feature was not granted.
                if (progressFeatureRequested && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    setProgress(progress * 100);
                }
            }
        });
        webView.onResume();
    }
}
