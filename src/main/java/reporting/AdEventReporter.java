/*
 * Turns adapter and ad callbacks into analytics events sent through the services' analytics
 * service, and forwards some of them to a selection processor or an adapter listener. Many events
 * are reported at most once per cycle, each guarded by a boolean flag. One flag, shown, is shared
 * by impressions, custom events and revenue, and another, reported, by load failures, adapter
 * errors and interaction errors, so the first event of each group suppresses the rest. Most
 * reports take identity and timing from the adapter's current selection request, measuring
 * durations as differences of its recorded times. cleanup resets every flag and drops the
 * processor and listener, so the next cycle reports again.
 */
package reporting;

import androidx.annotation.UiThread;

import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbPayloadSource;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;
import com.ixtenix.inventory.navidad.core.events.types.AdInfoEventData;
import com.ixtenix.inventory.navidad.core.events.types.AdInfoKt;
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent;
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest;
import com.ixtenix.inventory.navidad.core.selection.processors.BaseAdSelectorProcessor;
import com.ixtenix.inventory.navidad.logging.LogMarkers;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.ad.loader.AdConfig2;
import ads.display.AbstractAdListener;
import errors.LoadError;
import errors.ShowError;
import app.filter.AdapterFilter;
import app.ads.json.AdEventJsonBuilder;
import app.logging.LoggerProvider;
import ads.mediation.AdAdapterBase;
import ads.mediation.AdAdapterCallbackDispatcherParams;
import ads.mediation.AdapterListener;
import ads.mediation.SelectionProcessor;
import app.HelperUtils;

public class AdEventReporter implements AdEventListener
{
    /**
     * Set by the first of onAdImpression, onAdapterCustomEvent or onAdapterRevenue; once it is
     * true, the other two stop reporting, and isShown returns it.
     */
    public boolean shown;
    /**
     * Receives load errors and finish events; both forwards cast it to BaseAdSelectorProcessor, so
     * it must be of that type. cleanup clears it under the lock.
     */
    public SelectionProcessor processor;
    /**
     * Notified of display outcomes; while it is null, the on-screen callbacks neither report nor
     * forward, yet still set their flags. onAdDisplayed requires it to be an AbstractAdListener.
     */
    public AdapterListener selectionHandler;
    /**
     * Held while forwarding to the processor and while cleanup clears it, so a forward never sees
     * the processor change between its null check and its call.
     */
    public Lock lock = new ReentrantLock();

    /**
     * Becomes true after the first onAdStarted; later starts send no report, and are ignored
     * entirely unless the adapter is ready.
     */
    public boolean hasQueried = false;
    /**
     * Shared once-only guard for onAdapterLoadFailed, onAdapterError and onAdInteractionError.
     */
    public boolean reported = false;
    /**
     * Set when the reporting call of onAdStarted sees a ready adapter.
     */
    public boolean finishedFlag = false;
    /**
     * displayedFlag guards onAdDisplayed, closedFlag onAdShowFailed, startedFlag onAdCompleted,
     * expiredFlag onAdClicked and dismissedFlag onAdDismissed; the first call sets each one, and
     * only cleanup clears it.
     */
    public boolean displayedFlag = false;
    public boolean closedFlag = false;
    public boolean startedFlag = false;
    public boolean expiredFlag = false;
    public boolean dismissedFlag = false;

    public AppServices services;

    public AdEventReporter(AppServices pServices) {
        services = pServices;
    }

    /**
     * Reports a successful load on every call, with no once-only guard. cid receives the bid's
     * creative id and crid its campaign id, which is what getBidIdentifier returns for true and
     * false. Nothing is sent when the adapter has no selection request, and every
     * callback-parameter field becomes null when pKvt is null.
     */
    @Override
    public void onAdapterLoaded(AdAdapter pAdapter, AdAdapterCallbackDispatcherParams pKvt)
    {
        String adapterName = pAdapter.getAdapterName();
        LoggerProvider.getLogger();
        AdSelectionRequest request = pAdapter.getListener();
        if (request==null) return;
        request.getStartTime();
        String cid = getBidIdentifier(true, pAdapter);
        String crid = getBidIdentifier(false, pAdapter);
        // The revenue-partner flag is null when pKvt or its partner is null, true for a non-empty
        // partner and false for an empty one.
        services.analyticsService.onEvent(
                new NavidadAdEvent(
                        request.adUnits, adapterName,
                        request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                        pKvt != null && pKvt.revenuePartner != null ? !pKvt.revenuePartner.isEmpty() : null,
                        pKvt != null ? pKvt.revenuePartner : null,
                        pKvt != null ? pKvt.kvtT : null,
                        AdEventJsonBuilder.getInstance(),
                        cid,
                        crid,
                        pKvt != null ? pKvt.score : null,
                        pKvt != null ? pKvt.adjustedScoreFactor : null
                )
        );
    }

    /**
     * Reports only the first failure since cleanup. The duration is load time minus start time, so
     * 1200 minus 1000 gives 200. Revenue partner, creative id and campaign id come from the
     * request's context params, and each is null when those params are null.
     */
    @Override
    public void onAdapterLoadFailed(AdAdapter pAdapter, LoadError pError, AdAdapterCallbackDispatcherParams pKvt)
    {
        String adapterName = pAdapter.getAdapterName();
        LoggerProvider.getLogger();
        AdSelectionRequest request = pAdapter.getListener();
        if (request==null) return;
        if (!reported) {
            reported = true;
            services.analyticsService.onEvent(
                    new NavidadAdEvent(
                            request.adUnits, adapterName,
                            request.getTimeout(), request.typeId, pError.error.getReason(), request.requestKey, request.requestNumber,
                            request.getLoadTime() - request.getStartTime(),
                            pKvt != null ? pKvt.kvtT : null,
                            AdEventJsonBuilder.getInstance(),
                            pError.message,
                            pError.errorCode,
                            pError.errorDetail,
                            request.getContextParams() != null ? (String) request.getContextParams().get("revenuePartner") : null,
                            request.getContextParams()!=null ? (String) request.getContextParams().get("creativeId") : null,
                            request.getContextParams()!=null ? (String) request.getContextParams().get("campaignId") : null,
                            pKvt != null ? pKvt.creativeType : null
                    )
            );
        }
        else LoggerProvider.getLogger();
    }


    /**
     * Reports the filter name as the reason the adapter was not shown. A no-connection filter
     * first goes through handleNoConnection, which may stop the report.
     */
    @Override
    public void onAdapterShowFailed(AdAdapter pAdapter, AdapterFilter pFilter)
    {
        String adapterName = pAdapter.getAdapterName();
        LoggerProvider.getLogger();
        AdSelectionRequest request = pAdapter.getListener();
        if (request==null) return;
        boolean isNoConnection = handleNoConnection(pFilter.getFilterName(), request, pAdapter);
        if (isNoConnection) return;
        services.analyticsService.onEvent(
                new NavidadAdEvent(
                        request.adUnits, adapterName,
                        request.getTimeout(), pFilter.getFilterName(), request.requestKey, request.requestNumber,
                        request.typeId,
                        AdEventJsonBuilder.getInstance()
                )
        );
    }

    // On a lost connection the request is retried once with an active config
    public final boolean handleNoConnection(String reason, AdSelectionRequest request, AdAdapter pAdapter) {
        // Returns true only when the reason is no-connection and the request's config is already
        // active; the caller then sends nothing. Any other reason returns false and changes
        // nothing.
        boolean isNoConnection = "no-connection".equals(reason);
        if (isNoConnection) {
            if (request.request.active) {
                LoggerProvider.getLogger();
                return true;
            }

            // With an inactive config, the adapter's selection request is rebuilt around a copy of
            // the config with active set, and returning false still lets the caller report. A
            // second no-connection for that adapter then finds the config active and returns true.
            AdConfig2.Builder configBuilder = new AdConfig2.Builder(request.request);
            configBuilder.active = true;
            AdConfig2 newRequest = configBuilder.build();
            AdSelectionRequest.Builder selectionBuilder = new AdSelectionRequest.Builder(request);
            selectionBuilder.request = newRequest;
            pAdapter.setListener(selectionBuilder.build());
        }
        return false;
    }

    /**
     * Reports a filter decision but skips three cases: a no-connection filter on an already active
     * config, a ready adapter filtered as already-in-storage, and any header-bidding data filter.
     */
    @Override
    public void onAdapterInfo(AdAdapter pAdapter, AdapterFilter pFilter)
    {
        AdSelectionRequest request = pAdapter.getListener();
        if (request==null) return;
        boolean isNoConnection = handleNoConnection(pFilter.getFilterName(), request, pAdapter);
        if (isNoConnection) return;

        if (pAdapter.isReady() && "already-in-storage".equals(pFilter.getFilterName())) {
            LoggerProvider.getLogger();
            return;
        }

        if (pFilter.getFilterType()==AdapterFilters.HB_DATA_FILTER) {
            LoggerProvider.getLogger();
            return;
        }

        services.analyticsService.onEvent(
                new NavidadAdEvent(
                        request.adUnits, pAdapter.getAdapterName(),
                        request.getTimeout(), request.typeId, pFilter.getFilterName(), request.requestKey, request.requestNumber,
                        AdEventJsonBuilder.getInstance()
                )
        );
    }

    /**
     * Reports every call, with no once-only guard; only a missing selection request suppresses it.
     */
    @Override
    public void onAdapterShown(AdAdapter pAdapter)
    {
        String adapterName = pAdapter.getAdapterName();
        LoggerProvider.getLogger();
        AdSelectionRequest request = pAdapter.getListener();
        if (request==null) return;
        services.analyticsService.onEvent(
                new NavidadAdEvent(
                        request.adUnits, adapterName,
                        request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                        AdEventJsonBuilder.getInstance()
                )
        );
    }

    // listening and reporting on various events
    @Override
    public void onAdLoadError(AdAdapterBase fromAdapter, LoadError pError) {
        // Forwards only while a processor is set; holding the lock keeps cleanup from clearing it
        // mid-forward.
        lock.lock();
        try {
            if (processor!=null) ((BaseAdSelectorProcessor) processor).onAdLoadError(fromAdapter, pError);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Claims the shared reported flag, so after an interaction error neither onAdapterLoadFailed
     * nor onAdapterError reports until cleanup. It sends no analytics event of its own.
     */
    @Override
    public void onAdInteractionError(AdAdapterBase fromAdapter, LoadError pError) {
        LoggerProvider.getLogger();
        if (reported) {
            LoggerProvider.getLogger();
            return;
        }
        reported = true;
        LoggerProvider.getLogger();
        lock.lock();
        try {
            LoggerProvider.getLogger();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Updates the store on every call, repeats included, setting the impression position true and
     * copying the current flags into the other positions. The first impression sets shown, which
     * then suppresses onAdapterCustomEvent and onAdapterRevenue.
     */
    @Override
    public void onAdImpression(AdAdapterBase from) {
        LoggerProvider.getLogger();
        from.getStore().updateState(true, displayedFlag, dismissedFlag, hasQueried, startedFlag);
        if (shown) {
            LoggerProvider.getLogger();
            return;
        }
        shown = true;
        lock.lock();
        try {
            LoggerProvider.getLogger();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses the same forwarding pattern as onAdLoadError: under the lock, and only to a processor
     * that is present.
     */
    @Override
    public void onAdFinished(AdAdapterBase fromAdapter){
        lock.lock();
        try {
            if (processor != null) {
                ((BaseAdSelectorProcessor) processor).onAdFinished(fromAdapter);
            } else LoggerProvider.getLogger();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Updates the store on every call, then acts only on the first display of the cycle. It
     * reports the display, using fill time minus load time as the duration, and calls onAdReward
     * on the listener wrapped by the AbstractAdListener.
     */
    @Override
    @UiThread
    public void onAdDisplayed(AdAdapterBase from, Integer rewardIndex){
        LoggerProvider.getLogger();
        from.getStore().updateState(shown, true, dismissedFlag, hasQueried, startedFlag);
        if (displayedFlag) {
            LoggerProvider.getLogger();
            return;
        }
        displayedFlag = true;
        if (selectionHandler!=null) {
            AdSelectionRequest request = from.getListener();
            services.analyticsService.onEvent(
                    new NavidadAdEvent(
                            request.adUnits, from.getAdapterName(),
                            request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                            request.getFillTime() - request.getLoadTime(),
                            AdEventJsonBuilder.getInstance(),
                            (String) null
                    )
            );
            // The cast requires the listener set through setListener to be an AbstractAdListener;
            // any other type throws ClassCastException here.
            AbstractAdListener listener = (AbstractAdListener)selectionHandler;
            listener.tracker.checkMainThread();
            LoggerProvider.getLogger();
            LogMarkers.getFor(listener.getAdUnit());
            adlisteners.AdEventListener adListener = listener.listener;
            if (adListener != null) {
                adListener.onAdReward(listener.getAdUnit(), from.getAdapterName(), from.getCallbackParameters());

                // Records the adapter id and the revenue partner per ad type; a missing partner is
                // stored as the string "null".
                HelperUtils.addAdMetadata("lastShownAdProviderFor",
                        from.getAdapterId(), listener.getAdUnit().getType());
                HelperUtils.addAdMetadata("lastShownAdBidderFor",
                        from.getCallbackParameters().get("revenuePartner") != null ? from.getCallbackParameters().get("revenuePartner") : "null", listener.getAdUnit().getType());
            }
            // Ad types in the supported set dispatch ad info here on display, and onAdDismissed
            // dispatches for the rest, so each type is dispatched by only one of the two.
            if (AdInfoKt.getSupportedAdTypes().contains(request.adUnits.getType())) {
                LoggerProvider.getLogger();
                AdInfoKt.dispatchWithWait(services, from);
            }
        }
        else LoggerProvider.getLogger();
    }

    /**
     * Reports only the first click of the cycle. Unlike the other on-screen callbacks, it reports
     * even without a listener and leaves the store untouched.
     */
    @Override
    @UiThread
    public void onAdClicked(AdAdapterBase from){
        LoggerProvider.getLogger();
        if (expiredFlag) {
            LoggerProvider.getLogger();
            return;
        }
        expiredFlag = true;
        AdSelectionRequest request = from.getListener();
        // the click time is recorded only once
        if (request.clickTime == 0L) {
            request.clickTime = System.currentTimeMillis();
        }
        // The duration is click time minus fill time, so a fill at 1000 and a click at 4000 give
        // 3000. Because clickTime is kept once set, a repeat on the same request still measures
        // from the first click.
        services.analyticsService.onEvent(
                new NavidadAdEvent(
                        request.adUnits, from.getAdapterName(),
                        request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                        request.clickTime - request.getFillTime(),
                        AdEventJsonBuilder.getInstance(),
                        1
                )
        );
    }

    /**
     * Reports the first show failure of the cycle with its reason and message, then tells the
     * listener the adapter failed for that reason. Without a listener nothing is sent, but
     * closedFlag is still set, so a later call does not report either.
     */
    @Override
    @UiThread
    public void onAdShowFailed(AdAdapterBase from, ShowError pError){
        LoggerProvider.getLogger();
        if (closedFlag) {
            LoggerProvider.getLogger();
            return;
        }
        closedFlag = true;
        if (selectionHandler!=null) {
            AdSelectionRequest request = from.getListener();
            services.analyticsService.onEvent(
                    new NavidadAdEvent(
                            request.adUnits, from.getAdapterName(),
                            request.getTimeout(), pError.error.getReason(), request.requestKey, request.requestNumber,
                            request.typeId,
                            request.getFillTime() - request.getLoadTime(),
                            AdEventJsonBuilder.getInstance(),
                            pError.message
                    )
            );
            selectionHandler.onAdapterFailed(from, pError.error.getReason());
        }
        else LoggerProvider.getLogger();
    }

    /**
     * The first completion of the cycle is reported for every ad type except banner and MREC, with
     * the adapter's last event attached when it has one. Every type, banners included, then
     * notifies the listener, and a null isRewarded is passed on as false.
     */
    @Override
    @UiThread
    public void onAdCompleted(AdAdapterBase from, Boolean isRewarded){
        LoggerProvider.getLogger();
        from.getStore().updateState(shown, displayedFlag, dismissedFlag, hasQueried, true);
        if (startedFlag) {
            LoggerProvider.getLogger();
            return;
        }
        startedFlag=true;
        if (selectionHandler!=null) {
            AdSelectionRequest request = from.getListener();
            if (!request.adUnits.getType().equals(AdTypes.BANNER)
                && !request.adUnits.getType().equals(AdTypes.MREC))
            {
                if (from.lastEvent!=null) {
                    services.analyticsService.onEvent(
                            new NavidadAdEvent(
                                    request.adUnits, from.getAdapterName(),
                                    request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                                    request.getStopTime() - request.getFillTime(),
                                    AdEventJsonBuilder.getInstance(),
                                    isRewarded,
                                    from.lastEvent
                            )
                    );
                }
                else {
                    services.analyticsService.onEvent(
                            new NavidadAdEvent(
                                    request.adUnits, from.getAdapterName(),
                                    request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                                    request.getStopTime() - request.getFillTime(),
                                    AdEventJsonBuilder.getInstance(),
                                    isRewarded
                            )
                    );
                }
            }
            selectionHandler.onAdapterStateChanged(from, isRewarded != null && isRewarded);
        }
        else {
            LoggerProvider.getLogger();
        }
    }

    /**
     * Reports the whole LoadError with the load duration, but only if no failure has claimed the
     * shared reported flag since cleanup.
     */
    @Override
    public void onAdapterError(AdAdapter pAdapter, LoadError pError)
    {
        String adapterName = pAdapter.getAdapterName();
        LoggerProvider.getLogger();
        AdSelectionRequest request = pAdapter.getListener();
        if (request==null) return;
        if (!reported) {
            reported = true;
            services.analyticsService.onEvent(
                    new NavidadAdEvent(
                            request.adUnits, adapterName,
                            request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                            request.getLoadTime()-request.getStartTime(), AdEventJsonBuilder.getInstance(),
                            pError
                    )
            );
        }
        else LoggerProvider.getLogger();
    }

    @Override
    public void setSelectionProcessor(SelectionProcessor p) {
        processor = p;
    }
    @UiThread
    @Override
    public void setListener(AdapterListener p) {
        selectionHandler = p;
    }

    /**
     * Updates the store on every call with the dismissed position set true, then reports only the
     * first dismissal of the cycle, using fill time minus load time as the duration.
     */
    @UiThread
    @Override
    public void onAdDismissed(AdAdapterBase from) {
        LoggerProvider.getLogger();
        from.getStore().updateState(shown, displayedFlag, true, hasQueried, startedFlag);
        if (dismissedFlag) {
            LoggerProvider.getLogger();
            return;
        }
        dismissedFlag = true;
        if (selectionHandler!=null) {
            AdSelectionRequest request = from.getListener();
            services.analyticsService.onEvent(
                    new NavidadAdEvent(
                            request.adUnits, from.getAdapterName(),
                            request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                            request.getFillTime()-request.getLoadTime(),
                            AdEventJsonBuilder.getInstance(),
                            (String)null
                    )
            );
            // Only ad types outside the supported set dispatch ad info here; supported types
            // already did so in onAdDisplayed.
            if (!AdInfoKt.getSupportedAdTypes().contains(request.adUnits.getType())) {
                LoggerProvider.getLogger();
                AdInfoKt.dispatchWithWait(services, from);
            }
        }
        else LoggerProvider.getLogger();
    }

    /**
     * True from the first impression, custom event or revenue report until cleanup.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    /**
     * Returns the creative id of the adapter's first bid when isCrIdType is true,
     * else its campaign id, or null if there is none.
     * **/
    public final String getBidIdentifier(Boolean isCrIdType, AdAdapter pAdapter) {
        // The selection request's first RTB context is tried first, and it is used only if its
        // first bid has the requested id; otherwise an adapter that is an RtbPayloadSource is
        // tried through its own context. For example, a first bid with a creative id but no
        // campaign id answers true with that creative id, while false falls through to the payload
        // source.
        if (pAdapter.getListener() != null &&
            pAdapter.getListener().rtbContexts != null && pAdapter.getListener().rtbContexts.size() >0 &&
            pAdapter.getListener().rtbContexts.get(0) != null &&
            pAdapter.getListener().rtbContexts.get(0).seatBid != null &&
            pAdapter.getListener().rtbContexts.get(0).seatBid.getBid().size() > 0 &&
            pAdapter.getListener().rtbContexts.get(0).seatBid.getBid().get(0) != null &&
            (((RtbResponseBody.SeatBid.Bid) pAdapter.getListener().rtbContexts.get(0).seatBid.getBid().get(0)).getCrId()!=null && isCrIdType
            || ((RtbResponseBody.SeatBid.Bid) pAdapter.getListener().rtbContexts.get(0).seatBid.getBid().get(0)).getCId()!=null && !isCrIdType)) {
                RtbResponseBody.SeatBid.Bid bid = (RtbResponseBody.SeatBid.Bid) pAdapter.getListener().rtbContexts.get(0).seatBid.getBid().get(0);
                return isCrIdType ? bid.getCrId() : bid.getCId();
        }
        if (pAdapter instanceof RtbPayloadSource) {
            RtbPayloadSource payloadSource = (RtbPayloadSource) pAdapter;
            if (payloadSource.getRtbContext() != null && payloadSource.getRtbContext().seatBid != null &&
           payloadSource.getRtbContext().seatBid.getBid().size() > 0 &&
           payloadSource.getRtbContext().seatBid.getBid().get(0) != null &&
           (((RtbResponseBody.SeatBid.Bid) payloadSource.getRtbContext().seatBid.getBid().get(0)).getCrId()!=null && isCrIdType
           || ((RtbResponseBody.SeatBid.Bid) payloadSource.getRtbContext().seatBid.getBid().get(0)).getCId()!=null && !isCrIdType)) {
                RtbResponseBody.SeatBid.Bid bid = (RtbResponseBody.SeatBid.Bid) payloadSource.getRtbContext().seatBid.getBid().get(0);
                return isCrIdType ? bid.getCrId() : bid.getCId();
            }
        }
        return null;
    }

    /**
     * Resets all nine flags and drops the processor under the lock, then drops the listener
     * outside it. Afterwards every once-only report can fire again, and the on-screen callbacks
     * stop forwarding until setListener is called again.
     */
    @Override
    public void cleanup() {
        LoggerProvider.getLogger();
        lock.lock();
        try {
            processor = null;
            hasQueried = false;
            reported = false;
            displayedFlag = false;
            closedFlag = false;
            startedFlag = false;
            expiredFlag = false;
            dismissedFlag = false;
            finishedFlag = false;
            shown = false;
        } finally {
            lock.unlock();
        }
        selectionHandler = null;
    }

    /**
     * Updates the store on every call with the queried position set true. After the first call, a
     * call on an adapter that is not ready returns at once, while a call on a ready adapter sends
     * no report and only notifies the listener again.
     */
    @UiThread
    @Override
    public void onAdStarted(AdAdapterBase from)
    {
        LoggerProvider.getLogger();
        from.getStore().updateState(shown, displayedFlag, dismissedFlag, true, startedFlag);
        if (hasQueried && !from.isReady()) {
            LoggerProvider.getLogger();
            return;
        }
        if (selectionHandler!=null) {
            AdSelectionRequest request = from.getListener();
            // The report fires only while hasQueried is false, that is, on the first call since
            // cleanup, and then only if the adapter is not ready or finishedFlag is still false.
            // Since cleanup leaves finishedFlag false, that first call reports either way.
            if (!hasQueried && !from.isReady() || !hasQueried && !finishedFlag) {
                // the start time is recorded only once
                if (request.timeoutTime == 0L) {
                    request.timeoutTime = System.currentTimeMillis();
                }
                // The duration is start time minus fill time, so a fill at 2000 and a start at
                // 2500 give 500.
                services.analyticsService.onEvent(
                        new NavidadAdEvent(
                                request.adUnits, from.getAdapterName(),
                                request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                                request.timeoutTime - request.getFillTime(),
                                AdEventJsonBuilder.getInstance(),
                                0
                        )
                );
                if (from.isReady()) finishedFlag = true;
            }
            selectionHandler.onAdapterLoaded(from);
        }
        else LoggerProvider.getLogger();
        // Set even without a listener, so a listener attached later never receives the first-call
        // report.
        hasQueried = true;
    }

    /**
     * Reports the first custom event's data with the load duration and bid ids, but only if no
     * impression or revenue report has set the shared shown flag first.
     */
    @Override
    public void onAdapterCustomEvent(AdAdapter fromAdapter, Map<String, String> data) {
        String adapterName = fromAdapter.getAdapterName();
        LoggerProvider.getLogger();
        AdSelectionRequest selection = fromAdapter.getListener();
        if (selection == null) return;
        if (!shown) {
            shown = true;
            // As in onAdapterLoaded, cid receives the creative id and crid the campaign id.
            String cid = getBidIdentifier(true, fromAdapter);
            String crid = getBidIdentifier(false, fromAdapter);
            services.analyticsService.onEvent(
                    new NavidadAdEvent(
                            selection.adUnits, adapterName,
                            selection.getTimeout(), selection.typeId, selection.requestKey, selection.requestNumber,
                            selection.getLoadTime() - selection.getStartTime(),
                            data,
                            AdEventJsonBuilder.getInstance(),
                            cid,
                            crid
                    )
            );
        }
        else LoggerProvider.getLogger();
    }

    /**
     * Reports revenue only while shown is still false, then sets shown, which suppresses later
     * custom events and makes later impressions stop after their store update.
     */
    @Override
    public void onAdapterRevenue(AdAdapter fromAdapter, AdAdapterCallbackDispatcherParams pCallbackDispatcherParams) {
        String adapterName = fromAdapter.getAdapterName();
        LoggerProvider.getLogger();
        AdSelectionRequest request = fromAdapter.getListener();
        // The cast requires fromAdapter to be an AdAdapterBase, and it runs before the
        // null-request check.
        AdAdapterBase adapter = (AdAdapterBase)fromAdapter;
        if (request==null) return;
        if (shown) {
            LoggerProvider.getLogger();
            return;
        }
        // The revenue partner from the callback parameters takes precedence. When the parameters
        // or that partner are null, the request's context params supply it, and it is null if
        // those are absent too.
        String revenuePartner = pCallbackDispatcherParams != null ? pCallbackDispatcherParams.revenuePartner : null;
        AdInfoEventData.PricePrecision.fromValue(pCallbackDispatcherParams != null ? pCallbackDispatcherParams.revenuePrecision : null);
        shown = true;
        services.analyticsService.onEvent(
                new NavidadAdEvent(
                        request.adUnits, adapterName,
                        request.getTimeout(), request.typeId, request.requestKey, request.requestNumber,
                        request.getLoadTime()-request.getStartTime(),
                        null,
                        pCallbackDispatcherParams != null ? pCallbackDispatcherParams.kvtT : null,
                        pCallbackDispatcherParams != null ? pCallbackDispatcherParams.score : null,
                        revenuePartner != null ? revenuePartner : (request.getContextParams() != null ? (String) request.getContextParams().get("revenuePartner") : null),
                        request.getContextParams()!=null ? (String) request.getContextParams().get("creativeId") : null,
                        request.getContextParams()!=null ? (String) request.getContextParams().get("campaignId") : null,
                        pCallbackDispatcherParams != null ? pCallbackDispatcherParams.creativeType : null,
                        AdEventJsonBuilder.getInstance()
                )
        );
    }
}
