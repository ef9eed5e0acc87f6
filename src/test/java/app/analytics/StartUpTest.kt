/*
 * Checks that launching AppActivity under Robolectric starts the SDK adapters once each, that the
 * region settings choose the ShuShu server, and that a failing start step is logged while the
 * later steps still run. reset clears every static singleton and the hub's registry, so each test
 * starts from an empty state. The tests that build the activity call reset again after setup. The
 * start callback they fire then runs against the config values they set, not against what the
 * activity's own start left behind. drain and errors let assertions wait for queued work and read
 * logged failures.
 */
package app.analytics

import billing.GooglePayAdapter
import cn.thinkingdata.analytics.TDAnalytics
import com.kb.CSR.AppActivity
import com.singular.sdk.Singular
import crashlytics.CrashlyticsAdapter
import firebase.FirebaseAdapter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pangle.PangleTrackAdapter
import props.GlobalProps
import shushu.ShuShuAdapter
import singular.SingularAdapter

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @Before
    fun reset() {
        // Static instances outlive a test in the same process, so each one is nulled; otherwise a
        // later test would see the adapters and config of an earlier one.
        ShuShuAdapter.instance = null
        SingularAdapter.instance = null
        PangleTrackAdapter.instance = null
        FirebaseAdapter.instance = null
        CrashlyticsAdapter.instance = null
        GooglePayAdapter.instance = null
        GlobalProps.values = null
        Singular.config = null
        // Emptying the registry keeps names registered by an earlier test out of the key-set
        // assertions.
        SdkHub.adapters().byName.clear()
    }

    /**
     * Queues a latch countdown behind whatever the executor already holds, then waits up to 5
     * seconds; on a serial executor, tasks queued before it have finished once it returns.
     */
    private fun drain(executor: Executor) = CountDownLatch(1).also { l -> executor.execute { l.countDown() } }.await(5, TimeUnit.SECONDS)

    /**
     * For each log entry under the tag, it gives the throwable's toString when one is logged, else
     * the message, so assertions can match an exception class name or a plain text.
     */
    private fun errors(tag: String) = ShadowLog.getLogsForTag(tag).map { it.throwable?.toString() ?: it.msg }

    @Test
    fun appActivityStartsEveryAdapterOnce() {
        val activity = buildActivity(AppActivity::class.java).setup().get()
        val firebase = FirebaseAdapter.instance
        // A copy, so the comparison after the second callback is against a snapshot and not the
        // live map.
        val registered = HashMap(SdkHub.adapters().byName)
        // Exactly these five names; Crashlytics is checked through its instance, not through
        // registration.
        assertEquals(setOf("nf_shushu", "nf_singular", "nf_pangle_track", "nf_firebase", "nf_google_pay"), registered.keys)
        assertEquals(60, firebase.timeoutSeconds)
        assertTrue(firebase.ready && PangleTrackAdapter.instance.initialized)
        // Settings are read only after remote config's executor has run what was queued on it.
        drain(firebase.remoteConfig.executor)
        assertEquals(60L, firebase.remoteConfig.settings.fetchTimeoutSeconds)
        // Wraps the worker's post as an Executor, so drain waits for the worker queue before
        // Crashlytics and Google Pay are checked.
        drain { SdkHub.worker().post(it) }
        assertTrue(CrashlyticsAdapter.instance.enabled)
        assertEquals(emptyList<Any>(), GooglePayAdapter.instance.iAPDataChannel.data)
        // With no Singular key or secret configured, Singular gets no config and the reason is
        // logged under nf_singular.
        assertNull(Singular.config)
        assertTrue("sdk_key or sdk_secret is null" in errors("nf_singular"))

        // A second run of the start callback must leave the registry equal to the snapshot, with
        // no adapter added or dropped.
        TaggedHolder(activity, 2).onCallBack(AppActivity.stateCode, "")
        assertEquals(registered, SdkHub.adapters().byName)
    }

    @Test
    fun regionPicksTheClusterServer() {
        val activity = buildActivity(AppActivity::class.java).setup().get()
        reset()
        val values = SdkHub.config().values
        values["lib_shushu_server"] = """{"us":"https://us.example","Default":"https://any.example"}"""
        values["lib_singular_key"] = "k"
        values["lib_singular_secret"] = "s"
        // Case one: the country map sends US to "us", so that cluster and its URL are used. Case
        // two has no US entry, so the cluster falls back to "Default" and its URL.
        for ((countries, cluster, url) in listOf(
            Triple("""{"US":"us"}""", "us", "https://us.example"),
            Triple("""{"DE":"us"}""", "Default", "https://any.example")
        )) {
            // Cleared each round, so the second case builds a fresh ShuShu adapter instead of
            // keeping the first case's one.
            ShuShuAdapter.instance = null
            values["lib_shushu_country_config"] = countries
            TaggedHolder(activity, 2).onCallBack(0, "")
            assertEquals("US", GlobalProps.values["ta_local_region"])
            assertEquals(cluster, GlobalProps.values["ta_cluster_region"])
            assertEquals(url, TDAnalytics.config!!.serverUrl)
        }
        assertEquals("k", Singular.config!!.apiKey)
    }

    @Test
    fun failedStepsAreLoggedAndTheRestRuns() {
        val activity = buildActivity(AppActivity::class.java).setup().get()
        reset()
        // Invalid JSON and a negative timeout make two separate steps fail; the assertions then
        // require both failures to be logged and Firebase and Google Pay still to be set up.
        SdkHub.config().values["lib_shushu_country_config"] = "{not json"
        SdkHub.config().values["lib_firebase_timeout"] = -1
        TaggedHolder(activity, 2).onCallBack(0, "")
        assertTrue(errors("nf_shushu").any { "JSONException" in it })
        assertTrue(errors("nf_firebase").any { "non-negative" in it })
        assertTrue(FirebaseAdapter.instance.ready)
        assertNotNull(GooglePayAdapter.instance.iAPDataChannel.data)
    }
}
