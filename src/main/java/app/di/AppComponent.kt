/*
 * One mutable static field holds the component, and every accessor reads the checked instance
 * property. All accessors therefore share its null check and fail the same way while the field is
 * unset.
 */
package app.di

/**
 * The app's DI root. One instance per process: FelisInitProvider builds a [FelisComponentImpl]
 * and sets [component]; com.ixtenix.felis.core.FelisCore points at the same instance.
 * The companion gives the accessors under the names the callers use.
 */
abstract class AppComponent : CoreComponent {

    /**
     * The property getter is renamed requireInstance on the JVM because getInstance() is declared
     * below and would clash with the getter's default name.
     */
    companion object {

        /**
         * The process-wide component; null until FelisInitProvider has run.
         */
        @JvmField
        var component: AppComponent? = null

        /**
         * The component; throws IllegalStateException before FelisInitProvider has set it.
         */
        @get:JvmName("requireInstance")
        @JvmStatic
        val instance: AppComponent
            get() = checkNotNull(component) { "AppComponent is not initialized" }

        /**
         * These aliases differ only in name; each returns the object stored in component.
         */
        @JvmStatic
        fun instance(): AppComponent = instance

        @JvmStatic
        fun get(): AppComponent = instance

        @JvmStatic
        fun getInstance(): AppComponent = instance

        @JvmStatic
        fun getComponent(): AppComponent = instance

        @JvmStatic
        fun getAppGlueComponent(): AppComponent = instance

        /** Returns the existing component; it does not build a new one. */
        @JvmStatic
        fun create(): AppComponent = instance
    }
}
