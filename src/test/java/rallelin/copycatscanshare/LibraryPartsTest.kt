/*
 * Checks the app's own copies of library parts, each called directly: ThreadContext's saving and
 * restoring of ThreadLocal values around a coroutine context, MainHandler's async handler, a keyed
 * parcel writer and reader, and the pager's window-insets listener. Each test builds its input by
 * hand and asserts the exact values the part must give back.
 */
package rallelin.copycatscanshare

import android.os.Looper
import android.os.Parcel
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.ViewPager
import app.mainthread.MainHandler
import app.threadcontext.ThreadContext
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.EmptyCoroutineContext

/** The app's own copies of library parts. */
@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    @Test
    fun threadContextUpdatesAndRestoresEveryElement() {
        // An empty context must return zeroMarker, and restoring with that marker must be
        // accepted.
        assertSame(ThreadContext.zeroMarker, ThreadContext.updateThreadContext(EmptyCoroutineContext, null))
        ThreadContext.restoreThreadContext(EmptyCoroutineContext, ThreadContext.zeroMarker)

        val first = ThreadLocal.withInitial { "a" }
        val one = first.asContextElement("b")
        // Updating with one element sets the ThreadLocal to "b"; restoring with the returned state
        // puts back the initial "a".
        val state = ThreadContext.updateThreadContext(one, null)
        assertEquals("b", first.get())
        ThreadContext.restoreThreadContext(one, state)
        assertEquals("a", first.get())

        val second = ThreadLocal.withInitial { 1 }
        // Two elements joined with + must both be set and both restored through the single saved
        // state.
        val several = first.asContextElement("c") + second.asContextElement(2)
        val saved = ThreadContext.updateThreadContext(several, null)
        assertEquals("c", first.get())
        assertEquals(2, second.get())
        ThreadContext.restoreThreadContext(several, saved)
        assertEquals("a", first.get())
        assertEquals(1, second.get())
    }

    @Test
    fun mainHandlerGivesAnAsyncHandlerOnTheLooper() {
        val handler = MainHandler.createHandler(Looper.getMainLooper(), true)
        assertSame(Looper.getMainLooper(), handler.looper)
        // Handler keeps the async flag in the private mAsynchronous field, so reflection reads it
        // for both true and false.
        val async = android.os.Handler::class.java.getDeclaredField("mAsynchronous").apply { isAccessible = true }
        assertTrue(async.getBoolean(handler))
        assertFalse(async.getBoolean(MainHandler.createHandler(Looper.getMainLooper(), false)))
    }

    @Test
    fun keyedParcelFieldsReadBackInKeyOrder() {
        val parcel = Parcel.obtain()
        // Writes key 1 followed by an int and key 2 followed by a string, then calls a() on the
        // writer.
        val writer = e.y.b(parcel)
        writer.l(1)
        parcel.writeInt(10)
        writer.l(2)
        parcel.writeString("two")
        writer.a()

        // Rewinds the parcel so a second wrapper reads from the start; the test expects h(1) and
        // h(2) to return true in that order with their values following, h(3) to return false, and
        // b() to return an object sharing a_4 with its reader.
        parcel.setDataPosition(0)
        val reader = e.y.b(parcel)
        assertTrue(reader.h(1))
        assertEquals(10, parcel.readInt())
        val sub = reader.b() as e.y.b
        assertSame(reader.a_4, sub.a_4)
        assertTrue(reader.h(2))
        assertEquals("two", parcel.readString())
        assertFalse(reader.h(3))
        parcel.recycle()
    }

    @Test
    fun pagerPartsGiveChildrenTheSameInsetsAndKeepTheSmallest() {
        val pager = ViewPager(TestSupport.app())
        // Two children answer with different insets; the incoming left 10, top 20, right 30,
        // bottom 40 are the same for both.
        repeat(2) { index ->
            pager.addView(object : View(TestSupport.app()) {
                @Suppress("DEPRECATION")
                override fun onApplyWindowInsets(insets: android.view.WindowInsets): android.view.WindowInsets {
                    return if (index == 0) insets.replaceSystemWindowInsets(0, 20, 30, 40)
                    else insets.replaceSystemWindowInsets(10, 5, 30, 40)
                }
            })
        }
        val insets = WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build()
        val result = e.z.a.b(pager).onApplyWindowInsets(pager, insets)
        // Each side must be the smaller of the two children's values: left min(0, 10) is 0, top
        // min(20, 5) is 5, and right and bottom stay 30 and 40.
        assertEquals(0, result.systemWindowInsetLeft)
        assertEquals(5, result.systemWindowInsetTop)
        assertEquals(30, result.systemWindowInsetRight)
        assertEquals(40, result.systemWindowInsetBottom)
    }
}
