package app.renderer

interface RendererComponent {
	companion object {
		const val START = 0
	}

	// Holds the shared component instance
	object InstanceHolder {

		/**
		 * Null until the first renderer load sets it; set it before any lookup.
		 */
		@JvmField
		var instance: RendererComponent? = null
	}

}
