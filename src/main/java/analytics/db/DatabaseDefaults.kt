package analytics.db

class DatabaseDefaults {

    companion object {
        @JvmField
        val VALUE: Int = 0

        /**
         * Reading Defaults.VALUE forces its companion to initialize before this one finishes.
         */
        init {
            // Makes sure Defaults is initialized first.
            Defaults.VALUE
        }
    }
}
