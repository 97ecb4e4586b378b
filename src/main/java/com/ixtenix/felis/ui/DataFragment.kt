/*
 * Base screen that switches between a loading indicator, an error view and the content view;
 * subclasses supply the content view and fill it in bindData.
 */
package com.ixtenix.felis.ui

import android.view.View
import androidx.fragment.app.Fragment

/**
 * A screen that loads its data: a loading indicator while loading, the content view once data is
 * shown. Subclasses own the views: they set [binding] while their view exists and put the data
 * into the content view.
 */
abstract class DataFragment : Fragment() {
    /** The loading indicator and error view of the screen; null while it has no view. */
    var binding: Binding? = null

    /** The view that shows the data; null while the screen has no view. */
    abstract val contentView: View?

    fun setLoading(loading: Boolean) {
        // Does nothing while binding is null, so calls made after the view is gone are ignored.
        binding?.loadingLayout?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Shows [data]: the error view goes away and the content view shows it. */
    fun showData(data: Any) {
        binding?.errorView?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
        // Visibility is set first, so bindData runs with the content view already shown; bindData
        // is called even when there is no view.
        bindData(data)
    }

    /** Puts [data] into the content view. */
    protected abstract fun bindData(data: Any)

    /** The views every data screen has. */
    class Binding(val loadingLayout: LoadingLayout, val errorView: View)

    /** The loading part of a data screen. */
    class LoadingLayout(val loadingIndicator: View)
}
