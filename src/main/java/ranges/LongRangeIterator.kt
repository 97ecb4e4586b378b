/*
 * Walks from start to last by step, returning last once and then stopping.
 */
package ranges

import java.util.NoSuchElementException

internal class LongRangeIterator(start: Long, private val last: Long, private val step: Long) : LongIterator() {
  private var remaining: Boolean = if (step > 0) start <= last else start >= last
  /**
   * When empty, nextValue is last, so the first nextLong throws.
   */
  private var nextValue: Long = if (remaining) start else last

  override fun hasNext(): Boolean = remaining

  override fun nextLong(): Long {
    val previous = nextValue
    // Iteration stops only on equality, so last must be whole steps from start, e.g. 1, 3, 5.
    if (previous == last) {
      if (!remaining) throw NoSuchElementException()
      remaining = false
    } else {
      nextValue += step
    }
    return previous
  }
}
