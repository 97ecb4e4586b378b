/*
 * Stores one AdUnitResult per add call and answers counts and lookups over them, with each pass
 * over the list done while holding a single lock. add wraps an adapter in a READY result and
 * notifies the observer. update expires COMPLETED results when a result is displayed or null is
 * passed. expire marks one listener's results EXPIRED. findAll and findFirst return the
 * non-expired results in comparator order.
 */
package evvivan;

import androidx.annotation.Nullable;

import app.logging.LoggerProvider;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions;
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver;

import adsorting.AdFilter;
import adsorting.AdResultComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdUnitResultStorageImpl implements AdUnitResultStorage
{
    /**
     * Guarded by lock for every iteration and append; entries are only appended here and later
     * marked EXPIRED, never removed by this class.
     */
    public List<AdUnitResult> results = new ArrayList();
    public Lock lock = new ReentrantLock();
    /**
     * Shared across calls: findAll assigns its filter just before sorting, so the comparator keeps
     * whichever filter the latest sorting call supplied.
     */
    public AdResultComparator comparator = new AdResultComparator();
    public LifecycleObserver observer;

    public AdUnitResultStorageImpl(LifecycleObserver observer) {
        this.observer = observer;
    }

    /**
     * Notifies the observer when given null or when nothing counts as active, then, for null or a
     * DISPLAYED result, turns every COMPLETED result into EXPIRED. Other states of the argument
     * only reach the observer check.
     */
    public void update(AdUnitResult adUnitResult) {
        LoggerProvider.getLogger();
        if (adUnitResult != null && adUnitResult.adapter != null) {
            adUnitResult.adapter.getAdapterName();
        }
        // countActive takes the lock itself, so this check runs before update acquires it.
        if (adUnitResult == null || this.countActive() == 0) {
            this.observer.updateLifecycle(AdObserverActions.AD_UNIT_RESULT_STATE_CHANGED);
        }

        if (adUnitResult == null || adUnitResult.state == AdUnitResultStates.DISPLAYED) {
            this.lock.lock();

            try {
                Iterator iterator = this.results.iterator();

                while(iterator.hasNext()) {
                    AdUnitResult result = (AdUnitResult)iterator.next();
                    if (result.state == AdUnitResultStates.COMPLETED) {
                        LoggerProvider.getLogger();
                        result.state = AdUnitResultStates.EXPIRED;
                        // Passes the argument's timestamp when one was given, otherwise each
                        // expired result's own timestamp; e.g. update(null) reports every result
                        // with its own value.
                        this.onResultExpired(result.adapter, adUnitResult != null ? adUnitResult.timestamp : result.timestamp);
                    }
                }
            } finally {
                this.lock.unlock();
            }
        }

        LoggerProvider.getLogger();
    }

    /**
     * Counts results whose current state appears in that result's own activeStates list, so each
     * adapter defines what active means for its results.
     */
    public int countActive() {
        int num = 0;
        this.lock.lock();

        try {
            Iterator iterator = this.results.iterator();

            while(iterator.hasNext()) {
                AdUnitResult result = (AdUnitResult)iterator.next();
                if (result.activeStates.contains(result.state)) {
                    ++num;
                }
            }
        } finally {
            this.lock.unlock();
        }

        return num;
    }

    /**
     * Matches only non-expired results whose adapter has a listener with this id; a null adapterId
     * selects all of that listener's adapters, otherwise the adapter name must equal it. The
     * adapter is cleaned up before its result is marked EXPIRED.
     */
    public void expire(long listenerId, String adapterId) {
        this.lock.lock();

        try {
            Iterator iterator = this.results.iterator();

            while(iterator.hasNext()) {
                AdUnitResult result = (AdUnitResult)iterator.next();
                if (result.state != AdUnitResultStates.EXPIRED && result.adapter.getListener() != null && listenerId == result.adapter.getListener().getId()) {
                    boolean adapterIdMatches = true;
                    if (adapterId != null) {
                        adapterIdMatches = adapterId.equals(result.adapter.getAdapterName());
                    }

                    if (adapterIdMatches) {
                        result.adapter.cleanup();
                        result.state = AdUnitResultStates.EXPIRED;
                        LoggerProvider.getLogger();
                    }
                }
            }
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Builds the record that add stores; a subclass can return a different AdUnitResult here.
     */
    public AdUnitResult createAdUnitResult(AdAdapter adapter) {
        return new AdUnitResult(adapter);
    }

    /**
     * Returns the head of findAll's sorted list, or null when storage is empty or every result has
     * expired.
     */
    public AdUnitResult findFirst(@Nullable AdFilter filter) {
        LoggerProvider.getLogger();
        List<AdUnitResult> results = this.findAll(filter);
        AdUnitResult result = null;
        if (results != null && !results.isEmpty()) {
            result = results.get(0);
        }

        LoggerProvider.getLogger();
        if (result != null && result.adapter != null) {
            result.adapter.getAdapterName();
        }
        return result;
    }

    public int countByState(AdUnitResultStates state) {
        int num = 0;
        this.lock.lock();

        try {
            Iterator iterator = this.results.iterator();

            while(iterator.hasNext()) {
                AdUnitResult result = (AdUnitResult)iterator.next();
                if (result.state == state) {
                    ++num;
                }
            }
        } finally {
            this.lock.unlock();
        }

        return num;
    }

    public void add(AdAdapter adapter) {
        LoggerProvider.getLogger();
        adapter.getAdapterName();
        AdUnitResult result = this.createAdUnitResult(adapter);
        LoggerProvider.getLogger();
        if (result != null && result.adapter != null) {
            result.adapter.getAdapterName();
        }
        this.lock.lock();

        try {
            this.results.add(result);
        } finally {
            this.lock.unlock();
        }

        this.observer.updateLifecycle(AdObserverActions.AD_UNIT_RESULT_ADDED_TO_STORAGE);
        LoggerProvider.getLogger();
        LoggerProvider.getLogger();
    }

    public int countForAdapter(AdAdapter adapter) {
        int num = 0;
        this.lock.lock();

        try {
            Iterator iterator = this.results.iterator();

            while(iterator.hasNext()) {
                AdUnitResult result = (AdUnitResult)iterator.next();
                // Excludes results whose state is in their inactiveStates, and compares adapter
                // ids ignoring case, so ids "AbC" and "abc" count as the same adapter.
                if (!result.inactiveStates.contains(result.state) && result.adapter.getAdapterId().equalsIgnoreCase(adapter.getAdapterId())) {
                    ++num;
                }
            }
        } finally {
            this.lock.unlock();
        }

        return num;
    }

    /**
     * Copies the list under the lock, then sorts and filters the copy outside it. Returns null
     * when storage holds no results at all, but an empty list when every result is EXPIRED.
     * Sorting is skipped for a single result, so the filter is not applied to the comparator then.
     */
    @Nullable
    public List<AdUnitResult> findAll(@Nullable AdFilter filter) {
        LoggerProvider.getLogger();
        List<AdUnitResult> copy = null;
        this.lock.lock();

        try {
            copy = new ArrayList(this.results);
        } finally {
            this.lock.unlock();
        }

        List<AdUnitResult> allResults = null;
        int resultsSize = copy.size();
        if (resultsSize > 0) {
            if (resultsSize > 1) {
                this.comparator.filter = filter;
                Collections.sort(copy, this.comparator);
            }

            allResults = new ArrayList();
            Iterator iterator = copy.iterator();

            while(iterator.hasNext()) {
                AdUnitResult result = (AdUnitResult)iterator.next();
                if (result != null && result.state != AdUnitResultStates.EXPIRED) {
                    allResults.add(result);
                }
            }
        }

        LoggerProvider.getLogger();
        if (allResults != null) {
            allResults.toArray();
        }
        return allResults;
    }

    /**
     * Called by update once for each result it moves from COMPLETED to EXPIRED, with the timestamp
     * chosen there.
     */
    public void onResultExpired(AdAdapter adapter, long timestamp) {
    }
}
