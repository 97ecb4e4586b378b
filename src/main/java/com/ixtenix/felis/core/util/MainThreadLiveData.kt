package com.ixtenix.felis.core.util

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * MutableLiveData that delivers to each observer only the values set after it was registered,
 * and posts values through the given handler.
 */
class MainThreadLiveData<T>(private val handler: Handler = Handler(Looper.getMainLooper())) :
    MutableLiveData<T>() {

    /**
     * Unsynchronized; it is only touched from main-thread methods.
     */
    private val observerWrappers = ArrayList<ObserverWrapper<T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        // The wrapper starts not pending, so the current value isn't replayed to a new observer.
        observerWrappers += wrapper
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        observerWrappers += wrapper
        super.observeForever(wrapper)
    }

    /**
     * Posts a task to the handler's thread to set the given value. So if you have a following code
     * executed in the main thread:
     * ```
     * liveData.postValue("a")
     * liveData.value = "b"
     * ```
     * The value "b" would be set at first and later the main thread would override it with
     * the value "a".
     *
     * @param value The new value
     */
    override fun postValue(value: T) {
        // Each post is queued separately, so no value is dropped, unlike LiveData's postValue,
        // which keeps only the latest pending value.
        handler.post { setValue(value) }
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {

        // Callers may pass the wrapper itself or their own observer; either way the wrapper must
        // leave both lists.
        when (observer) {
            is ObserverWrapper<*> -> {

                // Observer from inherited observer methods.
                observerWrappers.remove(observer)
                super.removeObserver(observer)
            }

            else -> {

                // Observer passed by the caller; remove its wrapper.
                observerWrappers.find { it.observer == observer }?.let {
                    observerWrappers.remove(it)
                    super.removeObserver(it)
                }
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        for (wrapper in observerWrappers) {
            // Marks every registered wrapper before dispatch; an inactive observer stays pending
            // and gets this value once it becomes active.
            wrapper.isPending = true
        }
        super.setValue(value)
    }

    internal class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {
        var isPending: Boolean = false

        override fun onChanged(value: T) {
            if (isPending) {
                // Cleared first so a redelivery on lifecycle reactivation doesn't repeat the same
                // value.
                isPending = false
                observer.onChanged(value)
            }
        }
    }
}
