/*
 * Groups small stateless helpers under the JVM class name CommonUtils: TextView styling,
 * null-parameter checks, string concatenation and StringBuilder helpers, and a loader for
 * AdManager instances. Each function takes all it needs as arguments and none calls another. The
 * check helpers run Kotlin's Intrinsics checks in argument order and throw on the first null
 * value, naming it with its paired string before any later step runs.
 */
@file:JvmName("CommonUtils")

package app

import adlisteners.AdManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixtenix.inventory.navidad.O7AdsNavidad
import decoding.strings.runtime.StringDecoder
import java.util.Arrays
import java.util.ServiceConfigurationError
import kotlin.jvm.internal.Intrinsics

/**
 * The sum wraps on overflow, so 2147483647 and 1 give -2147483648 to the callback.
 */
fun applySum(a: Int, b: Int, callback: (Int) -> Unit) {
    callback(a + b)
}

fun TextView.styleTextView(
    ellipsize: TextUtils.TruncateAt,
    maxLines: Int,
    color: String,
    unit: Int,
    size: Float
) {
    this.ellipsize = ellipsize
    this.maxLines = maxLines
    // Color.parseColor throws IllegalArgumentException for an unparseable color, after ellipsize
    // and maxLines are already applied.
    setTextColor(Color.parseColor(color))
    // unit is a TypedValue.COMPLEX_UNIT_* constant, so 14f with COMPLEX_UNIT_SP means 14sp.
    setTextSize(unit, size)
}

fun checkNotNullParams(
    p1: CharSequence?, n1: String,
    p2: CharSequence?, n2: String,
    p3: CharSequence?, n3: String,
) {
    // The first null parameter decides which name ends up in the thrown exception.
    Intrinsics.checkNotNullParameter(p1, n1)
    Intrinsics.checkNotNullParameter(p2, n2)
    Intrinsics.checkNotNullParameter(p3, n3)
}

fun appendDecoded(subject: ByteArray, encryptedString: String?, builder: StringBuilder, suffix: String?) {
    builder.append(StringDecoder.decode(subject, encryptedString))
    // StringBuilder.append writes a null suffix as the text "null".
    builder.append(suffix)
}

/**
 * With offset 10, scale 2 and base 5, the value 15f gives (15 - 10) * 2 + 5 = 15.
 */
fun Float.scaleOffset(offset: Float, scale: Float, base: Float) = (this - offset) * scale + base

fun sumInts(a: Int, b: Int, c: Int, d: Int) = a + b + c + d

inline fun Context.createLayout(id: Int): RelativeLayout = RelativeLayout(this).apply { this.id = id }

/**
 * String concatenation turns a null s into "null", so concatChar(null, 'a') returns "nulla".
 */
fun concatChar(s: String?, c: Char): String = s + c

fun concatInt(s: String?, i: Int): String = s + i

fun concatLong(s: String?, l: Long): String = s + l

fun concatUri(s: String?, uri: Uri?): String = s + uri

fun concatObject(s: String?, o: Any?): String = (s + o).toString()

fun concatTwo(s: String?, s1: String?): String = s + s1

fun concatThree(s: String?, s1: String?, s2: String?): String = s + s1 + s2

/**
 * Mutates the receiver and returns its whole text, not only the appended part.
 */
fun StringBuilder.appendCharChecked(char: Char, expression: String): String {
    append(char)
    val result = toString()
    Intrinsics.checkNotNullExpressionValue(result, expression)
    return result
}

/**
 * Called on a builder holding "x" with 3 and ';', this returns "x3;" and the builder keeps that
 * text.
 */
fun StringBuilder.appendIntChar(int: Int, char: Char): String {
    append(int).append(char)
    return toString()
}

fun StringBuilder.appendIntString(int: Int, string: String?): String {
    append(int).append(string)
    return toString()
}

fun StringBuilder.appendLongString(long: Long, string: String?): String {
    append(long).append(string)
    return toString()
}

fun StringBuilder.appendTwoStrings(a: String?, b: String?): String {
    append(a).append(b)
    return toString()
}

fun buildDecoded(subject: ByteArray, encryptedString: String?, builder: StringBuilder): String {
    builder.append(StringDecoder.decode(subject, encryptedString))
    return builder.toString()
}

fun buildDecodedWithSuffix(subject: ByteArray, encryptedString: String?, builder: StringBuilder, suffix: String?): String {
    builder.append(StringDecoder.decode(subject, encryptedString))
    builder.append(suffix)
    return builder.toString()
}

/**
 * Java callers see this as newBuilderWithChar; the builder starts with the receiver char.
 */
@JvmName("newBuilderWithChar")
fun Char.newBuilder() = StringBuilder().append(this)

/**
 * All named values, the function included, are checked before the builder is made; p4 is not
 * checked and may be null.
 */
fun builderCheckingThreeAndFunction(
    p1: CharSequence?, n1: String,
    p2: CharSequence?, n2: String,
    p3: CharSequence?, n3: String,
    block: Function2<*, *, *>?, n: String,
    p4: CharSequence?
): StringBuilder {
    Intrinsics.checkNotNullParameter(p1, n1)
    Intrinsics.checkNotNullParameter(p2, n2)
    Intrinsics.checkNotNullParameter(p3, n3)
    Intrinsics.checkNotNullParameter(block, n)
    return StringBuilder().append(p4)
}

fun builderCheckingFourAndFunction(
    p1: CharSequence?, n1: String,
    p2: CharSequence?, n2: String,
    p3: CharSequence?, n3: String,
    p4: CharSequence?, n4: String,
    block: Function2<*, *, *>?, n: String,
    p5: CharSequence?
): StringBuilder {
    Intrinsics.checkNotNullParameter(p1, n1)
    Intrinsics.checkNotNullParameter(p2, n2)
    Intrinsics.checkNotNullParameter(p3, n3)
    Intrinsics.checkNotNullParameter(p4, n4)
    Intrinsics.checkNotNullParameter(block, n)
    return StringBuilder().append(p5)
}

/**
 * Same as builderCheckingFourAndFunction without the function check; only p5 is appended.
 */
fun builderCheckingFour(
    p1: CharSequence?, n1: String,
    p2: CharSequence?, n2: String,
    p3: CharSequence?, n3: String,
    p4: CharSequence?, n4: String,
    p5: CharSequence?
): StringBuilder {
    Intrinsics.checkNotNullParameter(p1, n1)
    Intrinsics.checkNotNullParameter(p2, n2)
    Intrinsics.checkNotNullParameter(p3, n3)
    Intrinsics.checkNotNullParameter(p4, n4)
    return StringBuilder().append(p5)
}

@JvmName("newBuilder")
fun newStringBuilder(s: String?): StringBuilder = StringBuilder().append(s)

fun builderWithInt(s: String?, i: Int, s1: String?): StringBuilder = StringBuilder().append(s).append(i).append(s1)

fun builderOfTwo(s: String?, s1: String?): StringBuilder = StringBuilder().append(s).append(s1)

fun builderOfThree(s: String?, s1: String?, s2: String?): StringBuilder =
    StringBuilder().append(s).append(s1).append(s2)

/**
 * The iterator comes from a fixed one-item list holding a new O7AdsNavidad; any Throwable while
 * building it is rethrown as ServiceConfigurationError with the same message and cause.
 */
fun loadServices(): Iterator<AdManager> = try {
    Arrays.asList<AdManager>(O7AdsNavidad()).iterator()
} catch (error: Throwable) {
    throw ServiceConfigurationError(error.message, error)
}
