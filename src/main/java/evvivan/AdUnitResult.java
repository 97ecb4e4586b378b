/*
 * Mutable per-adapter record kept by AdUnitResultStorageImpl: it starts READY with timestamp 0 and
 * holds the adapter's own active-state and stored-state lists, assigned rather than copied, which
 * the storage checks the current state against when counting results.
 */
package evvivan;

import androidx.annotation.NonNull;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.List;

public class AdUnitResult {
    public final AdAdapter adapter;
    public AdUnitResultStates state;
    public List<AdUnitResultStates> activeStates;
    public List<AdUnitResultStates> inactiveStates;
    public long timestamp;

    public AdUnitResult(AdAdapter adapter) {
        this.adapter = adapter;
        this.state = AdUnitResultStates.READY;
        this.activeStates = adapter.getResultStates();
        this.inactiveStates = adapter.getStoredResultStates();
        this.timestamp = 0L;
    }

    @NonNull
    public String toString() {
        return this.adapter.getAdapterName() + " : " + this.state.name();
    }
}
