/*
 * Robolectric tests that pin, by observable results, what TaggedHolder does around an SQLite
 * helper, a context factory, a serializer map, app meta-data, a transport provider, a thread
 * factory, a cancellable task and ad objects.
 */
package app.analytics

import adcache.AdCache
import ads.AdRequest
import android.os.Bundle
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.sqlite.execSQL
import cancellation.CancellableTask
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.inject.Provider
import java.util.concurrent.*
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.builtins.serializer
import module.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pending.PendingAdLoad
import rewarded.*
import schema.SchemaKey
import sessions.SessionPayload
import threads.NamedThreadFactory
import transportimpl.TransportFactoryCore

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun openedConnectionReadsBackItsRows() {
        // Empty callbacks are enough because the test creates its table itself through the opened
        // connection.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        val helper = FrameworkSQLiteOpenHelperFactory()
            .create(SupportSQLiteOpenHelper.Configuration.builder(app).name("data.db").callback(callback).build())
        TaggedHolder(helper).open("data.db").use { c ->
            c.execSQL("CREATE TABLE t(a TEXT, b INTEGER)")
            // The quote in x'y travels as a bound value, so it needs no escaping; bind indexes
            // start at 1, while column reads start at 0.
            c.prepare("INSERT INTO t VALUES(?, ?)").use { it.bindText(1, "x'y"); it.bindLong(2, 2); it.step() }
            c.prepare("SELECT a, b FROM t WHERE b = ?").use {
                it.bindLong(1, 2)
                assertTrue(it.step())
                assertEquals(listOf("x'y", 2L), listOf(it.getText(0), it.getLong(1)))
                assertFalse(it.step())
            }
        }
    }

    @Test
    fun provideWrapsTheContextAndRejectsNull() {
        assertSame(app, (TaggedHolder(ContextFactory(ContextModule(app)), 0).provide() as ContextComponent).context)
        val e = assertThrows(NullPointerException::class.java) { TaggedHolder(ContextFactory(ContextModule(null)), 0).provide() }
        // A null context is refused with a NullPointerException that carries exactly this message.
        assertEquals("Cannot return null from a non-@Nullable @Provides method", e.message)
    }

    @Test
    fun findSerializerNeedsBothLevels() {
        val holder = TaggedHolder(13)
        val d = String.serializer().descriptor
        @Suppress("UNCHECKED_CAST")
        (holder.value as ConcurrentHashMap<Any, Any>)[d] = mapOf(SchemaKey("a") to "entry")
        assertEquals("entry", holder.findSerializer(d, SchemaKey("a")))
        // A miss at either level gives null: first a known descriptor with key b, then an unknown
        // descriptor with key a.
        assertNull(holder.findSerializer(d, SchemaKey("b")))
        assertNull(holder.findSerializer(Int.serializer().descriptor, SchemaKey("a")))
    }

    @Test
    fun sessionSettingsComeFromMetaData() {
        // The meta-data is edited on Robolectric's package info, so a holder built afterwards
        // reads the new values.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        info.metaData = Bundle().apply {
            putInt("firebase_sessions_sessions_restart_timeout", 30)
            putDouble("firebase_sessions_sampling_rate", 0.5)
            putBoolean("firebase_sessions_enabled", false)
        }
        val set = TaggedHolder(app)
        // The int 30 comes back as a Duration of 30 seconds, and the double and boolean come back
        // as given; without a bundle all three read null, not defaults.
        assertEquals(listOf(30.seconds, 0.5, false), listOf(set.sessionRestartTimeout(), set.samplingRate(), set.sessionEnabled()))
        info.metaData = null
        val none = TaggedHolder(app)
        assertEquals(listOf(null, null, null), listOf(none.sessionRestartTimeout(), none.samplingRate(), none.sessionEnabled()))
    }

    @Test
    fun sessionEventsQueueAsJson() {
        val core = TransportFactoryCore()
        // The holder reaches the factory through a Provider that always returns core.
        val holder = TaggedHolder(Provider { core }, 0)
        val ids = listOf("s1", "s2")
        ids.forEach { holder.sendSessionEvent(SessionPayload(it, 5)) }
        val json = ids.map { """{"sessionId":"$it","timestampUs":5}""" }
        // Each payload is queued as JSON with its property names, under
        // FIREBASE_APPQUALITY_SESSION and in send order, s1 then s2.
        assertEquals(json, core.sent["FIREBASE_APPQUALITY_SESSION"]!!.map { String(it) })
    }

    @Test
    fun poolRunsTasksOnNamedThreads() {
        // The test relies on value being an ExecutorService that makes its threads with the given
        // factory.
        val pool = TaggedHolder(NamedThreadFactory("data")).value as ExecutorService
        val both = CountDownLatch(2)
        val names = List(2) {
            // Each task counts down, then waits up to 5 seconds for the other; with a single
            // thread the first would time out and both names would be data-1, failing the check.
            pool.submit(Callable { both.countDown(); both.await(5, TimeUnit.SECONDS); Thread.currentThread().name })
        }.map { it.get() }
        assertEquals(setOf("data-1", "data-2"), names.toSet())
        pool.shutdown()
    }

    @Test
    fun onCancelCancelsTheWork() {
        val work = FutureTask<Unit> {}
        TaggedHolder(CancellableTask(work), 0).onCancel()
        assertTrue(work.isCancelled)
    }

    @Test
    fun loadedAdIsCachedByIdAndRewardReachesListener() {
        val cache = AdCache()
        val second = LoadedAd()
        // Two loads under request id r leave only the later ad in the cache.
        TaggedHolder(PendingAdLoad(cache, AdRequest("r"), LoadedAd()), 0).onAdLoaded()
        TaggedHolder(PendingAdLoad(cache, AdRequest("r"), second), 0).onAdLoaded()
        assertEquals(mapOf("r" to second), cache.loadedAds)
        var rewards = 0
        TaggedHolder(RewardedAdHolder { rewards++ }, 0).onUserEarnedReward(object : RewardItem {})
        assertEquals(1, rewards)
    }
}
