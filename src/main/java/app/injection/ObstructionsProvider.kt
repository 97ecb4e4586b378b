/*
 * Dagger factory that builds a new supplier for the current activity on each get() and casts what
 * it produces, so a product of another type fails the cast with ClassCastException.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import com.app.compliance.core.data.internal.persistence.DispatchingSupplier
import com.ixtenix.felis.ui.obstructions.DisplayObstructions
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The activity's display obstructions, built by the start-up supplier's obstructions kind (18).
 */
class ObstructionsProvider(private val activity: Provider<FragmentActivity>) : Factory<DisplayObstructions> {
    override fun get(): DisplayObstructions = DispatchingSupplier(activity.get(), 18).invoke() as DisplayObstructions
}
