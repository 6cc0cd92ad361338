package app.threadcontext

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object ThreadContext {
    /**
     * Counts ThreadContextElements in a fold starting at 0: none leaves 0, exactly one yields that
     * element itself, more yield their count (three elements: 0, element, 2, 3). Other elements
     * pass prev through.
     */
    private object ThreadCountFold : ( /* thread count or thread context element */ Any?, CoroutineContext.Element) -> Any? {
        override fun invoke(prev: Any?, element: CoroutineContext.Element): Any? {
            if (element !is ThreadContextElement<*>) return prev
            // An element held in prev means one was already seen, so it counts as 1.
            val count = prev as? Int ?: 1
            return if (count == 0) element else count + 1
        }
    }

    private object ThreadElementFold : (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {
        override fun invoke(prev: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
            return prev ?: (element as? ThreadContextElement<*>)
        }
    }

    private class ThreadStateFold private constructor(private val kind: Int) :
        (ThreadState, CoroutineContext.Element) -> ThreadState {
        /**
         * Both folds walk the context in the same order, so index i pairs each element's restore
         * with the value saved for it on update.
         */
        override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
            var el: CoroutineContext.Element?= element
            if (el is ThreadContextElement<*>) {
                // restore i-th context element
                @Suppress("UNCHECKED_CAST")
                if (kind == 0) (el as ThreadContextElement<Any?>).restoreThreadContext(state.context, state.values[state.index++])
                // update i-th context element and save its previous value in the thread state & increment the index
                else state.values[state.index++] = el.updateThreadContext(state.context)
            }
            return state
        }

        companion object {
            val restoreFold = ThreadStateFold(0)
            val appendFold = ThreadStateFold(1)
        }
    }

    val zeroMarker = ThreadMarker("ZERO")

    fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        // A non-null oldState must be an earlier initialThreadState result for this same context;
        // it skips the counting fold.
        val state = oldState ?: initialThreadState(context)
        // Fast-path: the context has no thread context elements
        if (state == 0) { return zeroMarker } // fast-path
        // several thread context elements: their previous values are kept in a thread state
        if (state is Int) {
            return context.fold(ThreadState(context, state), appendThreadState)
        }
        // With one element, its own previous value is the returned state, with no ThreadState
        // around it.
        @Suppress("UNCHECKED_CAST") // a single thread context element
        return (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }

    val countThreadState: (Any?, CoroutineContext.Element) -> Any? = ThreadCountFold
    val findThreadElement: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = ThreadElementFold
    val appendThreadState: (ThreadState, CoroutineContext.Element) -> ThreadState = ThreadStateFold.appendFold
    val restoreThreadState: (ThreadState, CoroutineContext.Element) -> ThreadState = ThreadStateFold.restoreFold

    fun initialThreadState(context: CoroutineContext): Any =
        context.fold(0, countThreadState)!!

    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        @Suppress("UNCHECKED_CAST")
        when {
            // nothing was updated
            oldState === zeroMarker -> return // fast-path
            // restore thread state
            oldState is ThreadState -> {
                // Reset so restoring reads saved values from the first slot again.
                oldState.index = 0
                context.fold(oldState, restoreThreadState)
            }
            // restore individual thread element inside context
            else -> {
                // Any other oldState, null included, came from the single-element path; the first
                // ThreadContextElement is that element.
                val el = context.fold(null, findThreadElement) as ThreadContextElement<Any?>
                el.restoreThreadContext(context, oldState)
            }
        }
    }
}

/** Marks a context without thread context elements, so restoring has nothing to do. */
class ThreadMarker(private val name: String) {
    override fun toString() = name
}

/** The previous values of several thread context elements, in the context's fold order. */
class ThreadState(val context: CoroutineContext, size: Int) {
    val values = arrayOfNulls<Any?>(size)
    var index = 0
}
