/*
 * The single method returns nothing, so every result travels through the context.
 */
package matrix

/**
 * One Data Matrix encodation mode: encodes characters from the context's position and sets
 * [MatrixContext.newMode] when the next mode should take over.
 */
interface MatrixStep {
    fun encodeChunk(context: MatrixContext)
}
