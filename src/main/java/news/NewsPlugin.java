/*
 * Coordinates three news managers (the auto one, the manual one and the config requester), which
 * share one data proxy, one payload and one listener, and shows their views inside a fullscreen
 * dialog through three page objects. setCallback has to run before anything else works: it builds
 * and wires every object, resets the stored grid time when the app version rises, starts the
 * managers and then replays any refresh, preload or show asked for while not ready. Pages put a
 * manager's view into the dialog with addNewsView, and onNewsClosed undoes this and tells the view
 * callback. showPlacement picks the manual button handler and sends its button impression.
 */
package news;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.news.AutoNewsEventHandler;
import app.news.AutoNewsManager;
import app.news.AutoNewsType;
import app.news.NewsConfigFactory;
import app.news.NewsCreativeParser;
import app.data.Payload;
import analytics.events.PromoEvent;
import app.ad.interstitial.ConfigRequester;
import app.ad.interstitial.InterstitialSelector;
import app.ad.interstitial.InterstitialShowAdapter;
import app.debug.LogFormats;
import app.news.promo.LifecycleTask;
import app.news.promo.PromoNewsView;
import resolver.CreativeResolver;
import ui.FullscreenDialog;
import app.window.WindowInsetsHelper;
import app.vast.VastTracker;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.compat.CompatExecutors;
import com.ixtenix.felis.core.compat.PreferencesCompat;
import com.ixtenix.felis.core.session.Session;
import com.ixtenix.hankislands.mi.R;
import com.ixtenix.promo.news.manual.TalbeVioPlacementPolicy;
import talbevio.TalbeVioButtonHandler;
import talbevio.TalbeVioContext;
import talbevio.TalbeVioCreativeData;
import talbevio.TalbeVioData;
import talbevio.TalbeVioDataFactory;
import talbevio.TalbeVioManager;
import talbevio.TalbeVioPolicy;
import talbevio.TalbeVioProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class NewsPlugin implements NewsListener, Session.SessionListener, NewsController {

    public static final Marker marker = MarkerFactory.getMarker("NewsPlugin");
    public FragmentActivity activity;
    public Dialog dialog;
    /**
     * False until setCallback has started the managers; until then onEvent, preloadNews and
     * scheduleShow only set the matching pending flag below.
     */
    public boolean ready;
    /**
     * Each pending flag is replayed once at the end of setCallback; pendingPreload is cleared by
     * preloadNews itself.
     */
    public boolean pendingRefresh;
    public boolean pendingShowNews;
    public boolean pendingPreload;
    /**
     * One proxy shared by all three managers and their trackers; its prefs are loaded in
     * setCallback.
     */
    public NewsGridDataProxy store;
    /**
     * The pager view that addNewsView puts into the dialog; onNewsClosed removes it from its
     * parent and clears it along with promoNewsView.
     */
    public View newsView;
    public PromoNewsView promoNewsView;
    public AutoNewsManager autoNewsManager;
    public AutoNewsEventHandler autoEventHandler;
    public AutoNewsType autoNewsType;
    public NewsConfigFactory configFactory;
    public NewsCreativeParser autoCreativeParser;
    public TalbeVioManager talbeVioManager;
    public TalbeVioDataFactory manualDataFactory;
    public NewsCreativeParser manualCreativeParser;
    public TalbeVioPolicy manualPolicy;
    public TalbeVioProvider manualProvider;
    /**
     * The handler last chosen by showPlacement; a new choice equal to it changes nothing.
     */
    public TalbeVioButtonHandler manualButtonHandler;
    public ConfigRequester configRequester;
    public NewsConfigFactory secondConfigFactory;
    public NewsCreativeParser secondCreativeParser;
    public InterstitialSelector interstitialSelector;
    public InterstitialShowAdapter interstitialAdapter;
    public VastTracker vastTracker;
    public PromoViewCallback callback;
    /**
     * Given to every manager as pendingManagers, with vastTracker as its aux.
     */
    public Payload payload;
    /**
     * All three pages use the same container, R.id.news_view_pager, and handleBackPressed asks
     * them in this order.
     */
    public HideablePromo topPage;
    public ViewHidingPromo allPage;
    public ClosablePromo openPage;
    /**
     * TopNewsPage marks it active with the current manual request when its view is added.
     */
    public final NewsSession session = new NewsSession();

    public NewsPlugin(FragmentActivity activity) {
        this.activity = activity;
        ready = false;
        pendingPreload = false;

        // Registers for session events at once, so onEvent can arrive before setCallback; in that
        // case it only sets pendingRefresh.
        FelisCore.session().addListener(this);
    }

    @Override
    public void onEvent() {
        if (FelisCore.session().isStarted()) {
            return;
        }
        if (ready) {
            if (autoNewsManager != null) {
                Payload pendingItem = autoNewsManager.pendingItem;

                if (pendingItem != null) {
                    autoNewsManager.applyCreative(pendingItem, null);
                }
            }
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onNewsClosed(NewsManager manager) {
        LogFormats.getLogger();
        boolean talbeVio = false;
        if (manager instanceof TalbeVioManager) {
            // Read before the page is hidden; when the manual policy is enabled, the callback
            // below is delayed.
            talbeVio = manualPolicy.enabled;
            topPage.hide();
            // With noInfoInManager true, showPlacement takes its second branch and picks the
            // button from the manual manager's current request.
            showPlacement(null, true);
        } else if (manager instanceof AutoNewsManager) {
            allPage.hide();
        } else if (manager instanceof ConfigRequester) {
            openPage.hide();
        }

        if (newsView != null && newsView.getParent() != null) {
            ViewGroup root = (ViewGroup) newsView.getParent();
            root.removeView(newsView);
        }

        promoNewsView = null;
        newsView = null;

        if (dialog != null) {
            // A failed dismiss is only logged, so the state below is still reset.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogFormats.getLogger();
            }
        }

        // These throw NullPointerException if setCallback has not created the pages.
        Objects.requireNonNull(topPage);
        Objects.requireNonNull(allPage);
        Objects.requireNonNull(openPage);

        dialog = null;

        // Counterpart of addNewsView, which switches the scene to CrossPromo.
        FelisCore.session().setScene(Session.Scene.Gameplay);

        if (talbeVio) {
            // The Handler binds to the calling thread's looper, so this needs a thread with a
            // Looper. The callback runs 250 ms later and reads the callback field at that time,
            // not now.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PromoViewCallback promoViewCallback = callback;
                    if (promoViewCallback != null) {
                        promoViewCallback.onCreativeReady(manager);
                    }
                }
            }, 250L);
        } else {
            PromoViewCallback promoViewCallback = callback;
            if (promoViewCallback != null) {
                promoViewCallback.onCreativeReady(manager);
            }
        }
    }

    /**
     * Builds and wires every manager, tracker and page, so it must run before showing, back
     * handling or placements do anything; a second call replaces all of them. It also checks the
     * stored app version, starts the three managers with the shared listener, marks the plugin
     * ready and replays pending requests.
     */
    public void setCallback(PromoViewCallback promoViewCallback) {
        callback = promoViewCallback;

        LogFormats.getLogger();
        // Each call creates fresh objects, which drops any earlier managers and their state.
        store = new NewsGridDataProxy();
        autoNewsManager = new AutoNewsManager();
        // Each chain gets its own number: the auto pair uses 0, the manual parser 2 and the config
        // requester's pair 1.
        configFactory = new NewsConfigFactory(0);
        autoCreativeParser = new NewsCreativeParser(0);
        autoEventHandler = new AutoNewsEventHandler();
        autoNewsType = new AutoNewsType();
        talbeVioManager = new TalbeVioManager();
        manualDataFactory = new TalbeVioDataFactory();
        manualCreativeParser = new NewsCreativeParser(2);
        manualPolicy = new TalbeVioPolicy();
        manualProvider = new TalbeVioProvider();
        configRequester = new ConfigRequester();
        secondConfigFactory = new NewsConfigFactory(1);
        secondCreativeParser = new NewsCreativeParser(1);
        interstitialSelector = new InterstitialSelector();
        interstitialAdapter = new InterstitialShowAdapter();
        vastTracker = new VastTracker(8, null);
        payload = new Payload(6);

        LogFormats.getLogger();

        // Set before the prefs are read below, because getLegacyPreferences takes this context.
        store.context = activity.getApplicationContext();

        // The three managers are wired the same way: shared store and payload, their own factory
        // as holder, their tracker as listener, and the application context. Each handler then
        // points back at its manager and tracker.
        autoNewsManager.config = store;
        autoNewsManager.holder = configFactory;
        autoNewsManager.listener = autoNewsType;
        autoNewsManager.pendingManagers = payload;
        autoNewsManager.context = activity.getApplicationContext();
        if (callback != null) {
            // Left at its default when the callback passed in is null.
            autoNewsManager.resetOnStart = callback.isShowing();
        }
        configFactory.creativeFactory = autoCreativeParser;
        autoEventHandler.manager = autoNewsManager;
        autoEventHandler.creativeTracker = autoNewsType;
        autoNewsType.gridDataProxy = store;

        talbeVioManager.config = store;
        talbeVioManager.holder = manualDataFactory;
        talbeVioManager.listener = manualProvider;
        talbeVioManager.pendingManagers = payload;
        talbeVioManager.context = activity.getApplicationContext();
        manualDataFactory.creativeFactory = manualCreativeParser;
        manualPolicy.manager = talbeVioManager;
        manualPolicy.creativeTracker = manualProvider;
        manualProvider.gridDataProxy = store;
        configRequester.config = store;
        configRequester.holder = secondConfigFactory;
        configRequester.listener = interstitialAdapter;
        configRequester.pendingManagers = payload;
        // The config requester also uses its factory as its parser.
        configRequester.parser = secondConfigFactory;
        configRequester.context = activity.getApplicationContext();
        secondConfigFactory.creativeFactory = secondCreativeParser;
        interstitialSelector.manager = configRequester;
        interstitialSelector.creativeTracker = interstitialAdapter;
        interstitialAdapter.gridDataProxy = store;
        payload.aux = vastTracker;

        LogFormats.getLogger();

        topPage = new TopNewsPage(this, activity, R.id.news_view_pager);
        allPage = new AllNewsPage(this, activity, R.id.news_view_pager);
        openPage = new OpenNewsPage(this, activity, R.id.news_view_pager);

        FelisCore.analytics().track(new PromoEvent(14));

        NewsGridDataProxy dataProxy = store;
        Objects.requireNonNull(dataProxy);
        LogFormats.getLogger();

        dataProxy.prefs = PreferencesCompat.getLegacyPreferences(dataProxy.context);

        // A value of -1 means no version was stored yet. For example, stored 5 with current 6
        // clears Grid.LastTime, stores 6 and sets isLoading. Nothing stored with current 6 clears
        // and stores but leaves isLoading false. Stored 6 with current 6 changes nothing.
        int lastVersion = dataProxy.prefs.getInt("NewsGridDataProxy.App.LastVersion", -1);
        int currentVersion = (int) FelisCore.appInfo().getVersionCode();
        boolean isLoading = false;

        if (lastVersion < currentVersion) {
            SharedPreferences.Editor editor = dataProxy.prefs.edit();
            editor.remove("NewsGridDataProxy.Grid.LastTime");
            editor.putInt("NewsGridDataProxy.App.LastVersion", currentVersion);
            editor.apply();

            // Only an update from an earlier stored version counts, not a first run.
            if (lastVersion != -1) {
                LogFormats.getLogger();
                isLoading = true;
            }
        }

        dataProxy.isLoading = isLoading;

        // listener is a field initialiser, so it is set before the constructor body and is
        // non-null here; all three managers share it.
        autoNewsManager.start(listener);
        talbeVioManager.start(listener);
        configRequester.start(listener);

        LogFormats.getLogger();
        // ready is set only after the managers have started, so the replays below and any later
        // calls see a wired plugin.
        ready = true;

        // Replays run in this order: refresh, preload, show. onEvent now takes its ready branch.
        if (pendingRefresh) {
            pendingRefresh = false;
            onEvent();
        }
        if (pendingPreload) {
            // When ready, preloadNews clears pendingPreload itself.
            preloadNews();
        }
        if (pendingShowNews) {
            pendingShowNews = false;
            scheduleShow();
        }

        // The static listener points at the most recently set-up plugin.
        VastTracker.sharedListener = this;
    }

    /**
     * Acts on the current promo view. If its host has a creative, the view is closed; otherwise,
     * in video mode, the item container is disabled. When ready, it also tracks a promo event
     * whose value is 1 for an app start and 0 otherwise.
     */
    public void refresh(boolean isAppStart) {
        if (promoNewsView != null) {
            NewsInteractionHandler host = promoNewsView.host;

            if (host != null) {
                LogFormats.getLogger();
                if (host.hasCreative) {
                    promoNewsView.close();
                } else {
                    Payload adState = promoNewsView.adState;
                    if (adState != null && ((NewsData) adState.data).videoMode) {
                        promoNewsView.getItemState().container.setEnabled(false);
                    }
                }
            }
        }

        if (ready) {
            FelisCore.analytics().track(new PromoEvent(isAppStart ? 1L : 0L));
        }
    }

    /**
     * Gives the back press to the first running page, in the order top, all, open, by calling its
     * update and returning true. It returns false when not ready or when no page is running. The
     * dialog's onBackPressed calls this and drops the result, so back does not dismiss the dialog
     * itself.
     */
    public boolean handleBackPressed() {
        if (ready) {
            LifecycleTask tmp = topPage;
            if (tmp != null && tmp.running) {
                LogFormats.getLogger();
                topPage.update();
                return true;
            }
            tmp = allPage;
            if (tmp != null && tmp.running) {
                LogFormats.getLogger();
                allPage.update();
                return true;
            }
            tmp = openPage;
            if (tmp != null && tmp.running) {
                LogFormats.getLogger();
                openPage.update();
                return true;
            }
        }
        LogFormats.getLogger();
        return false;
    }

    /**
     * Decides which manual button handler, if any, the view callback shows. A null object with
     * noInfoInManager false clears it. Otherwise the manual manager's current request is used:
     * placement policies without DEFAULT hide the button, a request not yet opened whose handler
     * is not done gives no handler, and an unchanged handler does nothing. A new handler sets the
     * button text to its cached file path or "default", and may send its button impression.
     */
    public void showPlacement(Object object, boolean noInfoInManager) {
        // Null before setCallback, so placements that arrive early are dropped.
        if (manualPolicy == null) {
            return;
        }
        if (object == null && !noInfoInManager) {
            manualButtonHandler = null;
            if (callback != null) {
                callback.setButtonText(null);
            }
        } else {
            Payload payload = manualPolicy.manager.currentRequest;
            TalbeVioData talbeVioData = payload == null ? null : (TalbeVioData) ((NewsData) payload.data);
            if (talbeVioData != null) {

                List<TalbeVioPlacementPolicy> placementPolicy = talbeVioData.placementPolicies;
                // A null list counts as allowed. A list without DEFAULT hides the button but
                // leaves manualButtonHandler as it was.
                if (placementPolicy != null && !placementPolicy.contains(TalbeVioPlacementPolicy.DEFAULT)) {
                    LogFormats.getLogger();
                    if (callback != null) {
                        callback.setButtonText(null);
                    }
                    return;
                }
            }

            TalbeVioButtonHandler buttonHandler = null;
            if (payload != null) {
                buttonHandler = manualPolicy.findHandler(payload);
                // Example: openCount 0 with a handler whose state is not done gives null, so the
                // button is cleared below unless it already was.
                TalbeVioContext context = (TalbeVioContext) payload;
                if (context.openCount <= 0 && !buttonHandler.state.done) {
                    buttonHandler = null;
                }
            }

            // This is a reference comparison: the same handler, or null twice, skips both the
            // button update and the impression.
            if (buttonHandler == manualButtonHandler) {
                LogFormats.getLogger();
            } else {
                manualButtonHandler = buttonHandler;

                LogFormats.getLogger();

                if (manualButtonHandler == null) {
                    if (callback != null) {
                        callback.setButtonText(null);
                    }
                } else {
                    LogFormats.getLogger();
                    String path = "default";
                    // Only a handler with a cached file path is checked. If its data no longer
                    // resolves, the handler is removed from the request and the button falls back
                    // to "default" with no impression. Exceptions and errors from resolving are
                    // logged and the path is kept.
                    if (manualButtonHandler.state != null && manualButtonHandler.state.getCache().filePath != null) {
                        path = manualButtonHandler.state.getCache().filePath;
                        try {
                            if (CreativeResolver.resolve(manualButtonHandler.state.data) == null) {
                                manualPolicy.removeHandler(payload, manualButtonHandler);
                                if (callback != null) {
                                    callback.setButtonText("default");
                                }
                                return;
                            }
                        } catch (Exception e) {
                            LogFormats.getLogger();
                        } catch (Error e) {
                            LogFormats.getLogger();
                        }
                    }
                    // The impression is sent only when a view callback exists to show the button.
                    if (callback != null) {
                        callback.setButtonText(path);

                        NewsInteractionHandler interactionHandler = manualPolicy;
                        TalbeVioButtonHandler handler = manualButtonHandler;
                        Objects.requireNonNull(interactionHandler);

                        TalbeVioCreativeData creativeData = handler.creative;
                        String impressionUrl = creativeData.buttonImpressionUrl;
                        // A creative without a button impression URL sends nothing.
                        if (impressionUrl == null) {
                            return;
                        }
                        TalbeVioManager manager = (TalbeVioManager) interactionHandler.manager;
                        // A button impression is sent at most once per creative id. The ids are
                        // saved under TalbeVioManager.ButtonImpressions so that this holds
                        // across restarts.
                        Set<String> set = manager.buttonImpressions;
                        boolean allowed;
                        if (set != null && set.contains(creativeData.id)) {
                            allowed = false;
                        } else {
                            if (manager.buttonImpressions == null) {
                                // Created on the first impression; 5 is only the initial capacity.
                                manager.buttonImpressions = new HashSet<>(5);
                            }

                            manager.buttonImpressions.add(handler.creative.id);
                            // The whole set is written back after each addition; apply writes it
                            // to disk asynchronously.
                            manager.preferences.edit().putStringSet("TalbeVioManager.ButtonImpressions", manager.buttonImpressions).apply();
                            allowed = true;
                        }
                        if (allowed) {
                            impressionUrl = handler.creative.buttonImpressionUrl;
                            LogFormats.getLogger();
                            // The request runs on the default executor, off the calling thread.
                            CompatExecutors.getDefaultExecutor().execute(new ImpressionTask(
                                    interactionHandler,
                                    impressionUrl,
                                    "Error in impression response"
                            ));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNewsAction(NewsInteractionHandler source, Payload target, DefaultNewsCreative creative) {
        source.onClick(target, creative, activity);
    }

    /**
     * Once ready, this only tracks a promo event; before ready, it sets pendingShowNews, which
     * setCallback clears and replays.
     */
    public void scheduleShow() {
        if (ready) {
            FelisCore.analytics().track(new PromoEvent(16));
        } else {
            pendingShowNews = true;
        }
    }

    /**
     * Before ready, this only sets pendingPreload. Once ready, it clears the flag and hands the
     * data proxy to a task on the network executor.
     */
    public void preloadNews() {
        if (ready) {
            pendingPreload = false;
            LogFormats.getLogger();
            NewsGridDataProxy dataProxy = store;
            Objects.requireNonNull(dataProxy);
            CompatExecutors.getNetworkExecutor().execute(new androidx.constraintlayout.helper.widget.a_2(dataProxy, 26));
        } else {
            LogFormats.getLogger();
            pendingPreload = true;
        }
    }

    /**
     * Returns true only when the manager is non-null and ready and the pager view was inflated,
     * wrapped in a PromoNewsView and added to the dialog's window; the scene then becomes
     * CrossPromo. Any exception, including a null dialog when showDialog has not run, gives false.
     * The calling page then reports the manager to the callback and closes it.
     */
    public boolean addNewsView(NewsManager manager, NewsInteractionHandler interactionHandler) {
        boolean flag = false;
        if (manager != null && manager.ready) {
            try {
                LogFormats.getLogger();
                View v = newsView = activity.getLayoutInflater().inflate(R.layout.news_view_pager, null);
                promoNewsView = new PromoNewsView(activity, this, v, interactionHandler);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                dialog.getWindow().addContentView(newsView, layoutParams);
                FelisCore.session().setScene(Session.Scene.CrossPromo);
                flag = true;
                LogFormats.getLogger();
            } catch (Exception e) {
                LogFormats.getLogger();
            }
        } else {
            LogFormats.getLogger();
        }
        return flag;
    }


    /**
     * Creates and shows the fullscreen dialog unless one is already showing. If that fails, it
     * dismisses the dialog and returns false. addNewsView adds views to this dialog, so the dialog
     * has to exist first.
     */
    public boolean showDialog() {
        boolean v = true;
        try {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new FullscreenDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                    @Override
                    public void onBackPressed() {
                        // Back presses go to the pages through handleBackPressed instead of
                        // closing the dialog.
                        NewsPlugin.this.handleBackPressed();
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // Insets are reapplied each time the window regains focus while it has an
                        // owner activity.
                        if (hasFocus && getOwnerActivity() != null) {
                            Window v = getWindow();
                            WindowInsetsHelper.configureWindowInsets(v, v.getDecorView());
                        }
                    }
                };
                dialog.setContentView(R.layout.soft_view_placeholder);

                // Not cancelable, so back presses and outside touches do not dismiss it on their
                // own.
                dialog.setCancelable(false);
                dialog.setOwnerActivity(activity);
                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Consumes the first press of the search key but not its repeats; every
                        // other key passes on.
                        return keyCode == KeyEvent.KEYCODE_SEARCH && keyEvent.getRepeatCount() == 0;
                    }
                };
                dialog.setOnKeyListener(keyListener);
                // Colour 0 is fully transparent, so only the added content is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.show();
            }
        } catch (Exception e) {
            LogFormats.getLogger();
            if (dialog != null) {
                dialog.dismiss();
            }
            v = false;
        }
        return v;
    }

    /**
     * The shared listener given to all three managers in setCallback; as a field initialiser, it
     * exists before the constructor body runs.
     */
    public PlacementListener listener = new ManagerListener();

    /**
     * The one callback the managers get: NewsManager casts it to NewsController.ManagerCallback,
     * AutoNewsManager to PluginListener.
     */
    public class ManagerListener implements PlacementListener, NewsController.ManagerCallback, PluginListener {
        @Override
        public void onPlacement(@Nullable Object info) {
            // Passes noInfoInManager false, so a null info clears the manual button.
            LogFormats.getLogger();
            showPlacement(info, false);
        }

        @Override
        public NewsController getController() {
            return NewsPlugin.this;
        }

        @Override
        public void notifyFullscreenChanged(boolean fullscreen) {
            // Forwarded only when a view callback is set.
            PromoViewCallback promoViewCallback = callback;
            if (promoViewCallback != null) {
                promoViewCallback.onFullscreenChanged(fullscreen);
            }
        }
    }

    /**
     * Told by the auto news manager when the visibility of its item changes.
     */
    public interface PluginListener extends NewsCallback {
        void notifyFullscreenChanged(boolean fullscreen);
    }

    /**
     * Readiness is reported for the auto news manager; the manual one is reported as its state.
     */
    @Override
    public NewsManager getNewsManager() {
        return autoNewsManager;
    }

    @Override
    public NewsManager getTalbeVioManager() {
        return talbeVioManager;
    }

    /**
     * The view callback, when it also listens for readiness; otherwise none.
     */
    @Override
    public NewsController.Listener getListener() {
        return callback instanceof NewsController.Listener ? (NewsController.Listener) callback : null;
    }
}
