package legislation

data class UiSafeArea(
    val top: Int = 0,
    val bottom: Int = 0,
    val left: Int = 0,
    val right: Int = 0
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy. The total horizontal
     * inset (DispatchingSupplier kind 20, written here as the lambda it stands for).
     */
    val deferredValue by lazy { left + right }
}
