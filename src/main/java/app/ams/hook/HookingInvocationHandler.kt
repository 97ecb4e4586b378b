/*
 * Forwards every proxied call to target unchanged, except that registerReceiverWithFeature has its
 * trailing flags argument rewritten first.
 */
package app.ams.hook

import android.annotation.SuppressLint
import android.content.Context
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

@SuppressLint("WrongConstant")
class HookingInvocationHandler(
    val target: Any,
) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        if (method.name == "registerReceiverWithFeature") {
            val exportedFlag = args!!.last() as Int
            // For example, flags of 0 become RECEIVER_EXPORTED, while flags that already hold
            // either export bit pass through untouched.
            val flagsFlag = exportedFlag and (Context.RECEIVER_EXPORTED or Context.RECEIVER_NOT_EXPORTED)
            // Receivers registered without an explicit export flag are marked as exported
            if (flagsFlag == 0) {
                args[args.lastIndex] = exportedFlag or Context.RECEIVER_EXPORTED
            }
        }
        // Null args mean the method takes no arguments.
        val modifiedArgs = args ?: emptyArray()

        return method.invoke(target, *modifiedArgs)
    }
}
