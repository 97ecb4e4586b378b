package matrix

import java.nio.file.FileSystemException
import java.nio.file.Path

/**
 * Holds either a bounded list of collected exceptions or a byte grid filled from the bits of a text.
 */
class Matrix {
    var data: Any? = null
    var storage: Any? = null
    var width: Int = 0
    var maxErrors: Int = 0

    /** Ring buffer view (the type-and-size constructor): the slots are [data]. */
    @Suppress("UNCHECKED_CAST")
    var items: Array<Any?>
        get() = data as Array<Any?>
        set(value) {
            data = value
        }

    /** Ring buffer view: the element class kept in [storage]. */
    val itemClass: Class<*>
        get() = storage as Class<*>

    /** Ring buffer view: the next slot to read. */
    var readIndex: Int = 0

    /** Ring buffer view: the next slot to write. */
    var writeIndex: Int = 0

    /** Placement view (the text constructor): rows of the data region, kept in [maxErrors]. */
    val numRows: Int
        get() = maxErrors

    /** Placement view: columns of the data region, kept in [width]. */
    val numCols: Int
        get() = width

    /** Placement view: the module bytes, kept in [storage]. */
    val bits: Any?
        get() = storage

    fun module(row: Int, col: Int, pos: Int, bit: Int) = embedBit(row, col, pos, bit)

    fun utah(row: Int, col: Int, pos: Int) = embedCornerBits(row, col, pos)

    fun hasBit(col: Int, row: Int): Boolean = get(col, row)

    fun setBit(col: Int, row: Int, bit: Boolean) = set(col, row, bit)

    /**
     * storage keeps the element class; a size of zero or less throws IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(type: Class<*>, size: Int) {
        storage = type
        if (size <= 0)  {
            throw  IllegalStateException()
        }
        data = java.lang.reflect.Array.newInstance(type, size) as Array<Any?>
    }

    /**
     * The grid has width * maxErrors bytes; -1 marks a cell not yet assigned.
     */
    constructor(text : CharSequence, width : Int, maxErrors: Int) {
        data = text
        this.width = width
        this.maxErrors = maxErrors
        storage = ByteArray(width * maxErrors)
        (storage as ByteArray).fill(-1)
    }

    constructor(capacity: Int, flags: Int) {
        // Flag bit 1 caps stored errors at 64 whatever the capacity.
        maxErrors = if ((flags and 1) != 0) 64 else capacity
        data = ArrayList<Exception>()

    }

    /**
     * Counts the exception and, while under the limit, stores it, wrapped with the path when one is set.
     */
    fun addError(e: Exception) {
        // width counts every error, including those dropped past maxErrors.
        width++
        if ((data as MutableList<Any?>).size < maxErrors) {
            var err : Exception? = e
            if ((storage as Path?) != null) {
                // Only when a Path was put in storage; this constructor leaves it null.
                err = (FileSystemException((storage as Path).toString())).initCause(e) as FileSystemException
            }
            (data as MutableList<Any?>).add(err)
        }
    }
    /**
     * Returns true if the cell at x, y has already been assigned.
     */
    operator fun get(x: Int, y: Int): Boolean {
        // Index is y * width + x; with width 10, x 3 and y 2 that is cell 23.
        return (storage as ByteArray)[y * width + x] >= 0
    }

    /**
     * Places one bit of the character at characterIndex at the given position, wrapping negative coordinates.
     */
    fun embedBit(x: Int, y: Int, characterIndex: Int, bitToIterate: Int) {
        var x = x
        var y = y
        // Negative coordinates wrap; with maxErrors 12, x -1 becomes 11 and y shifts by 4 - 16 % 8
        // = 4.
        if (x < 0) {
            x += maxErrors
            y += 4 - (maxErrors + 4) % 8
        }
        if (y < 0) {
            y += width
            x += 4 - (width + 4) % 8
        }
        // swap: set() takes the column first
        x = y.also { y = x }
        set(x, y, (data as CharSequence)[characterIndex].code and (1 shl 8 - bitToIterate) != 0)
    }

    /**
     * Sets the cell at x, y.
     */
    operator fun set(x: Int, y: Int, value: Boolean) {
        (storage as ByteArray)[y * width + x] = (if (value) 1 else 0).toByte()
    }

    /**
     * Writes bits 1 to 8 of one character, most significant first, into the 2x3 block ending at x,
     * y, plus one cell above it.
     */
    fun embedCornerBits(x: Int, y: Int, characterIndex: Int) {
        embedBit(x - 2, y - 2, characterIndex, 1)
        embedBit(x - 2, y - 1, characterIndex, 2)
        embedBit(x - 1, y - 2, characterIndex, 3)
        embedBit(x - 1, y - 1, characterIndex, 4)
        embedBit(x - 1, y, characterIndex, 5)
        embedBit(x, y - 2, characterIndex, 6)
        embedBit(x, y - 1, characterIndex, 7)
        embedBit(x, y, characterIndex, 8)
    }
}
