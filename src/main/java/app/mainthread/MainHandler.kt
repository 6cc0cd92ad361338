/*
 * Builds Android Handlers for a looper, asynchronous when asked, and keeps one dispatcher on the
 * main looper that is created the first time this object is used.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper

object MainHandler {
    val dispatcher: HandlerDispatcher? = run {
        // a failure while creating the main dispatcher yields no dispatcher
        runCatching { HandlerDispatcher(createHandler(Looper.getMainLooper(), true), "Main", false) }
            .getOrNull()
    }

    fun createHandler(looper: Looper, async: Boolean) : Handler {
        return if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, the static Handler.createAsync is called through reflection, so
            // a null receiver is passed to invoke.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }
        else {
            if(async) {
                try {
                    // On older versions an async handler comes from the hidden constructor taking
                    // looper, callback and async flag; the callback is null and the flag is true.
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)

                } catch (e: NoSuchMethodException) {
                    // Hidden constructor absent. Fall back to non-async constructor.
                    Handler(looper)
                }
            } else {
                Handler(looper)
            }
        }
    }
}
