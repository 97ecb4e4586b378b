package app.renderer

interface RendererComponent {
	companion object {
		const val START = 0
	}

	// Holds the shared component instance
	object InstanceHolder {

		/**
		 * Reading this before assignment throws UninitializedPropertyAccessException; set it
		 * before any lookup.
		 */
		lateinit var instance: RendererComponent
	}

}
