/*
 * Robolectric tests of objects built through TaggedHolder, from an object plus an int or from an
 * int alone. They cover a ViewPager2 forward action, a ContentInfo builder, an engagement-signals
 * callback forwarder and a handler of kind 23. They also test ActivityBase's foreground hook,
 * which is found by name and cached. idle is called after each step that posts to the main looper,
 * so page changes and posted runnables have run before the assertions read them.
 */
package app.analytics

import android.app.Activity
import android.content.ClipData
import android.net.Uri
import android.os.*
import android.support.customtabs.IEngagementSignalsCallback
import android.view.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.nf.activity.ActivityBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Records each argument passed to onEnterForeground, so the test can count the calls and see their
 * values.
 */
class ForegroundActivity : ActivityBase() {
    val calls = mutableListOf<String>()
    fun onEnterForeground(arg: String) { calls += arg }
}

@RunWith(RobolectricTestRunner::class)
class ViewTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun forwardGoesToNextPageOnlyWithUserInput() {
        val activity = buildActivity(Activity::class.java).setup().get()
        val pager = ViewPager2(activity)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 5
            override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        activity.setContentView(pager)
        idle()
        // Without smooth scroll the pager jumps straight to page 2 of 0–4.
        pager.setCurrentItem(2, false)
        // Trace: with input enabled, forward moves 2 to 3; with it disabled, forward does nothing
        // and the page stays at 3. Both rounds therefore expect 3.
        for (enabled in listOf(true, false)) {
            pager.isUserInputEnabled = enabled
            TaggedHolder(PagerAccessibilityProvider(pager), 0).actionForward(pager)
            idle()
            assertEquals(3, pager.currentItem)
        }
    }

    @Test
    fun payloadCarriesFlagsLinkAndExtras() {
        // TaggedHolder with a ClipData and a source acts as a builder; the test checks that flags,
        // link and extras all reach the built ContentInfo.
        val builder = TaggedHolder(ClipData.newPlainText("l", "t"), ContentInfo.SOURCE_APP)
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        builder.setLinkUri(Uri.parse("https://a.example/"))
        builder.setExtras(Bundle().apply { putString("k", "v") })
        val info = builder.build().wrapper.value as ContentInfo
        assertEquals(listOf(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, "https://a.example/", "v"),
            listOf(info.flags, info.linkUri.toString(), info.extras!!.getString("k")))
    }

    @Test
    fun engagementSignalsReachRemoteAndRemoteExceptionStaysThere() {
        val calls = mutableListOf<Any>()
        val b = Bundle()
        // The first round records three calls. In the second round every method throws
        // RemoteException, and the forwarder must absorb it; an escaping exception would fail the
        // test, and nothing more is recorded.
        for (fail in listOf(false, true)) {
            val callback = TaggedHolder(object : IEngagementSignalsCallback.Stub() {
                // Arguments are stored as a list, so the assertion compares them by value together
                // with the same Bundle instance.
                fun call(vararg a: Any) { if (fail) throw RemoteException() else calls.add(a.toList()) }
                override fun onVerticalScrollEvent(up: Boolean, e: Bundle) = call(up, e)
                override fun onGreatestScrollPercentageIncreased(p: Int, e: Bundle) = call(p, e)
                override fun onSessionEnded(used: Boolean, e: Bundle) = call(used, e)
            }, 0)
            callback.onVerticalScrollEvent(true, b)
            callback.onGreatestScrollPercentageIncreased(40, b)
            callback.onSessionEnded(false, b)
        }
        assertEquals(listOf(listOf(true, b), listOf(40, b), listOf(false, b)), calls)
    }

    @Test
    fun foregroundCallsTargetOnceWithCachedLookup() {
        val controller = buildActivity(ForegroundActivity::class.java).setup()
        val activity = controller.get()
        controller.pause().stop().restart()
        // From setup through one stop and restart, the target runs exactly once, with an empty
        // argument.
        assertEquals(listOf(""), activity.calls)
        // The cached method still runs under a changed name; once cleared, none is found.
        activity.foregroundMethodName = "absent"
        controller.stop().restart()
        activity.foregroundMethod = null
        controller.stop().restart()
        // Trace: one call from the first return to foreground, one from the cached method after
        // the rename, and none once the cache is cleared and "absent" matches nothing.
        assertEquals(listOf("", ""), activity.calls)
    }

    @Test
    fun kind23HandlerRunsOnMainLooper() {
        var ranOn: Looper? = null
        (TaggedHolder(23).value as Handler).post { ranOn = Looper.myLooper() }
        idle()
        assertEquals(Looper.getMainLooper(), ranOn)
    }
}
