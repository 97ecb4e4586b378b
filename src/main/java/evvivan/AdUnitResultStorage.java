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
}
