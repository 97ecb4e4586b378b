package evvivan;

import androidx.annotation.Nullable;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.List;

import adsorting.AdFilter;

/**
 * Store of ad unit results, one per added adapter. findAll is nullable, so callers must check
 * before iterating.
 */
public interface AdUnitResultStorage
{
    int countActive();

    int countForAdapter(AdAdapter adapter);

    int countByState(AdUnitResultStates state);

    AdUnitResult findFirst(AdFilter filter);

    @Nullable
    List<AdUnitResult> findAll(AdFilter filter);

    void update(AdUnitResult result);

    void expire(long jobId, String adapterId);

    void add(AdAdapter adapter);

    /** The adapter's priority for its next request: its results in storage. */
    default int getPriority(AdAdapter adapter) {
        return countForAdapter(adapter);
    }

    /** [getPriority] under the name the renderer processor uses. */
    default int getAdapterPriority(AdAdapter adapter) {
        return getPriority(adapter);
    }

    /** Expires the adapter's results of the selection its current request belongs to. */
    default void remove(AdAdapter adapter) {
        if (adapter.getListener() != null) {
            expire(adapter.getListener().getId(), adapter.getAdapterName());
        }
    }

    /** [remove] under the name the renderer processor uses. */
    default void release(AdAdapter adapter) {
        remove(adapter);
    }
}
