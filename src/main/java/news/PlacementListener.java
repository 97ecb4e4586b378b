/*
 * A NewsCallback narrowed to placement changes, handed to each manager's start.
 */
package news;

import androidx.annotation.Nullable;

/**
 * Told by a news manager where its placement changed. The plugin hands one to each manager's
 * start; a null info means there is no placement.
 */
public interface PlacementListener extends NewsCallback {
    void onPlacement(@Nullable Object info);
}
