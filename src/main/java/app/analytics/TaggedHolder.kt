/*
 * Wraps one untyped value with an integer kind and implements many unrelated callback, provider
 * and builder interfaces. Most of these methods cast value to the one type they expect and forward
 * the call to it, so which methods can be called depends on what the chosen constructor stored. A
 * mismatched call fails at the cast. The constructors fix the pairing: most store a given object,
 * while the single Int constructor builds a default through initialValue. onCallBack works
 * differently: it runs a fixed startup sequence that creates, configures and registers analytics,
 * attribution, crash reporting, ad and billing adapters with SdkHub.
 */
package app.analytics

import accessibility.ViewAction
import adcache.AdCache
import ads.AdLoadListener
import ads.AdRequest
import android.content.ClipData
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.RemoteException
import android.support.customtabs.IEngagementSignalsCallback
import android.util.Log
import android.view.ContentInfo
import android.view.View
import androidx.browser.customtabs.EngagementSignalsCallback
import androidx.core.os.HandlerCompat
import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.viewpager2.widget.ViewPager2
import applovin.MaxInitListener
import billing.GooglePayAdapter
import billing.PayAdapter
import callbacks.ForegroundListener
import callbacks.ResultCallback
import cancellation.CancellableTask
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.id3.Id3Decoder
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.ContentDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.UdpDataSource
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.inject.Provider
import com.google.firebase.installations.FirebaseInstallations
import com.nf.activity.ActivityBase
import com.nf.applovin.core.ApplovinMaxMgr
import com.nf.util.debug.NFDebug
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import compat.ContentInfoApi31
import component.HostComponent
import connpool.ConnectionPoolCore
import content.ContentBuilder
import content.ContentPayload
import coroutinestart.UndispatchedStart
import crashlytics.CrashlyticsAdapter
import datachannel.DataChannel
import events.EventType
import fetch.FetchHandler
import firebase.FirebaseAdapter
import firebase.FirebaseBridge
import flowscope.FlowScopeCoroutine
import flowscope.ScopedCollectBlock
import functions.ScopedBlock
import handlers.TaggedHandler
import inject.InstanceProvider
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.descriptors.SerialDescriptor
import listeners.TaggedListener
import module.ContextComponent
import module.ContextFactory
import pangle.PangleTrackAdapter
import pending.PendingAdLoad
import props.GlobalProps
import remoteconfig.ApplySettingsTask
import remoteconfig.ConfigSettings
import remoteconfig.RemoteConfigRegistry
import rewarded.LoadedAd
import rewarded.RewardedAdHolder
import runnables.TaggedRunnable
import schema.SchemaKey
import sessions.SessionPayload
import settings.SessionSettingsSource
import shushu.ShuShuAdapter
import singular.SingularAdapter
import tasks.TaskScheduler
import threads.NamedThreadFactory
import transport.EventPriority
import transport.EventTransportFactory
import transport.PayloadEncoding
import transport.QueuedEvent
import transportimpl.TransportFactoryCore
import util.AppUtil
import util.TextUtil
import wrappers.TaggedWrapper

import java.io.EOFException
import java.io.InterruptedIOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * value is the object the forwarding methods cast and use, and it can be reassigned after
 * construction. kind is fixed, and among the methods here only collect reads it: kind 1 treats
 * value as an Iterable, and every other kind treats it as a ScopedBlock.
 */
class TaggedHolder constructor(var value: Any?, val kind: Int) :
    Flow<Any?>, InstanceProvider, SQLiteDriver, OnCompleteListener<Any?>, SessionSettingsSource, CancellationSignal.OnCancelListener,
    ContentBuilder, ViewAction, ForegroundListener, AdLoadListener, EngagementSignalsCallback,
    OnUserEarnedRewardListener, ResultCallback {

    /**
     * The default value depends on the kind. For example, kind 14 gets a ParsableByteArray sized
     * to one ID3 header, which readMetadata reuses as its peek buffer. Any kind not listed in
     * initialValue gets a FlagSet.Builder for applyFlag to fill.
     */
    constructor(kind: Int) : this(initialValue(kind), kind)

    /**
     * Stores the host itself with kind 0, then constructs a HostBinding over the same host.
     */
    constructor(host: HostComponent) : this(host, 0) {
        HostBinding(host, 3)
    }

    /**
     * Kind 4 holds an open helper, and open wraps that helper's writable database for each
     * connection it returns.
     */
    constructor(openHelper: SupportSQLiteOpenHelper) : this(openHelper, 4)

    /**
     * The executor has no core threads and no thread limit. A SynchronousQueue holds no tasks, so
     * each submit either hands its task to an idle thread or starts a new one. Threads idle for 60
     * seconds are dropped.
     */
    constructor(threadFactory: NamedThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory),
        24
    )

    /**
     * Kind 17 holds a ContentInfo builder made from the clip and its source. setFlags, setLinkUri,
     * setExtras and build all work on that one builder.
     */
    constructor(data: ClipData, source: Int) : this(ContentInfoApi31.newBuilder(data, source), 17)

    /**
     * Kind 15 holds the app's manifest meta-data. It falls back to Bundle.EMPTY when none is
     * declared, so the three session getters always read a non-null Bundle and return null for
     * keys that are absent.
     */
    constructor(context: Context) : this(
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle.EMPTY,
        15
    )

    /**
     * For any kind other than 1, the ScopedBlock in value is wrapped with the collector and run in
     * a new scope coroutine on the caller's context. The coroutine is started undispatched, so the
     * block begins on the calling thread.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        if (kind != 1) {
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                val collectBlock = ScopedCollectBlock(value as ScopedBlock, collector, null)
                val scopeCoroutine = FlowScopeCoroutine(continuation.context, continuation, 0)
                val startUndispatchedOrReturn: Any? = UndispatchedStart
                    .startOrReturn(
                        scopeCoroutine,
                        scopeCoroutine,
                        collectBlock
                    )
                // If the block finished without suspending, collection is done and Unit is
                // returned. Otherwise the suspension marker goes up, and the caller resumes when
                // the scope coroutine completes.
                if (startUndispatchedOrReturn !== COROUTINE_SUSPENDED) Unit else startUndispatchedOrReturn
            }
        } else {
            // Kind 1 requires value to be an Iterable, and any other type fails the cast inside
            // collectFlow.
            return collectFlow(collector)
        }
    }

    // Emits every element of the wrapped iterable in order.
    private suspend fun collectFlow(collector: FlowCollector<Any?>) {
        for (item in value as Iterable<*>) {
            // emit may suspend, so the next item is taken only after the collector has accepted
            // the previous one.
            collector.emit(item)
        }
    }

    /**
     * Nothing is refreshed here. The getters below read the stored Bundle directly, so their
     * results do not change after this call.
     */
    override suspend fun updateSettings() {
    }

    override fun actionForward(view: View) {
        // view must be a ViewPager2, and it only supplies the current index. The scroll itself is
        // applied to the pager held by the PagerAccessibilityProvider in value.
        val index = (view as ViewPager2).currentItem + 1
        val pager = (value as PagerAccessibilityProvider).pager
        // This scrolls only when user input is enabled. The target is the page after the item the
        // view currently shows, so item 2 gives 3.
        if (pager.isUserInputEnabled) {
            // Passing true asks the pager to animate to the next page instead of jumping there.
            pager.setCurrentItem(index, true)
        }
    }

    /**
     * Bridges a Play services Task to a suspended coroutine whose CancellableContinuation is in
     * value. Each completion resolves it exactly one way: cancel, success or failure.
     */
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        val continuation = value as CancellableContinuation<Any?>
        // The exception is checked before isCanceled. A cancelled task with no exception cancels
        // the continuation instead of resuming it with a null result.
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    fun sendSessionEvent(sessionEvent: SessionPayload) {
        // The transport factory is fetched from the provider in value on each call.
        val transportFactory = (value as Provider<*>).get() as EventTransportFactory
        (transportFactory as TransportFactoryCore).transportFor(
            "FIREBASE_APPQUALITY_SESSION",
            PayloadEncoding("json"),
            TaggedHandler(this, 19)
        )
            .schedule(QueuedEvent(sessionEvent, EventPriority.DEFAULT), TaggedListener(16))
    }

    /**
     * Adds the flag only when include is true. False does not remove a flag already added, so
     * applyFlag(3, true) followed by applyFlag(3, false) still leaves 3 in the builder.
     */
    fun applyFlag(flag: Int, include: Boolean) {
        val builder = value as FlagSet.Builder
        if (include) {
            builder.add(flag)
        }
    }

    /**
     * Runs the whole startup sequence in this order: ShuShu, Singular and Pangle adapters, then
     * Firebase with remote config, Crashlytics, Singular init, the ad manager, and billing. Most
     * adapters are singletons created on the first run and registered with SdkHub under fixed
     * names, so a repeated call reuses them.
     */
    override fun onCallBack(
        code: Int,
        dstCur: String
    ) {
        // Creating the ShuShu adapter also sets shuShuEnabled in SdkHub's analytics flags, and
        // this happens only when the instance is first created.
        if (ShuShuAdapter.instance == null) {
            ShuShuAdapter.instance = ShuShuAdapter()
            SdkHub.adapters().addAdapters("nf_shushu", ShuShuAdapter.instance)
            SdkHub.analyticsFlags().shuShuEnabled = true
        }
        val shuShuAdapter: ShuShuAdapter = ShuShuAdapter.instance
        // Any exception in the ShuShu block is logged and swallowed. A bad ShuShu configuration
        // therefore does not stop Singular, Firebase and the later steps from running.
        try {
            run {
                SdkHub.eventBus().subscribe(EventType.ShuShuEvent, shuShuAdapter)
                val shushu_appid: String? =
                    SdkHub.config().getOtherString("lib_shushu_appid")
                // An empty app id is only logged. Setup continues, so TDConfig receives whatever
                // appId the adapter already held.
                if (!TextUtil.isEmpty(shushu_appid)) {
                    shuShuAdapter.appId = shushu_appid
                } else {
                    NFDebug.LogE("nf_shushu", "shushu app id is null")
                }
                // If reading the debug flag from meta-data fails, debug falls back to off instead
                // of aborting ShuShu setup.
                try {
                    run {
                        AppUtil.loadAppInfo()
                        val app = AppUtil.appInfo
                        if (app != null) {
                            shuShuAdapter.debug =
                                app.metaData.getBoolean("lib_shushu_debug")
                        } else {
                            NFDebug.LogE("getMetaData app null")
                            shuShuAdapter.debug = false
                        }
                    }
                } catch (e: Exception) {
                    NFDebug.LogE("nf_common", e)
                    shuShuAdapter.debug = false
                }
                // Both settings are parsed as JSON objects. The country map turns the local region
                // reported by TDAnalytics into a cluster region, and the server map turns that
                // cluster region into a server URL.
                val shushu_CountryString: String =
                    SdkHub.config().getOtherString("lib_shushu_country_config")
                var shushu_Country: JSONObject? = null
                if (!TextUtil.isEmpty(shushu_CountryString)) {
                    shushu_Country = JSON.parseObject(shushu_CountryString)
                }
                val shushu_ServerString: String =
                    SdkHub.config().getOtherString("lib_shushu_server")
                var shushu_Server: JSONObject? = null
                if (!TextUtil.isEmpty(shushu_ServerString)) {
                    shushu_Server = JSON.parseObject(shushu_ServerString)
                }
                val TARegion = TDAnalytics.getLocalRegion()
                var shushu_Region: String? = null
                // A missing country map, or a local region absent from it, falls back to the
                // "Default" key. For example, if local region X is not in the country map, the
                // server map is looked up with "Default".
                if (shushu_Country != null) {
                    shushu_Region = shushu_Country.getString(TARegion)
                }
                if (null == shushu_Region) {
                    shushu_Region = "Default"
                }
                var ServerUrl: String? = null
                if (shushu_Server != null) {
                    ServerUrl = shushu_Server.getString(shushu_Region)
                }
                // A missing server URL is only logged, and TDConfig is still built with a null
                // URL.
                if (null == ServerUrl) {
                    NFDebug.LogE("nf_shushu", "server is null")
                }
                // Both the local region and the resolved cluster region are stored in GlobalProps
                // for other code to read.
                if (GlobalProps.values == null) GlobalProps.values =
                    HashMap()
                GlobalProps.values.put("ta_local_region", TARegion)
                if (GlobalProps.values == null) GlobalProps.values =
                    HashMap()
                GlobalProps.values.put("ta_cluster_region", shushu_Region)

                val ShuShuAppID = shuShuAdapter.appId
                val ShuShuDebug = shuShuAdapter.debug
                val config =
                    TDConfig.getInstance(shuShuAdapter.getActivity(), ShuShuAppID, ServerUrl)
                if (ShuShuDebug) {
                    config.setMode(TDConfig.ModeEnum.DEBUG)
                }

                // The mode and the multiprocess setting go on the config before TDAnalytics.init
                // reads it. login then uses the device id that TDAnalytics reports.
                config.setMutiprocess(true)
                TDAnalytics.init(config)
                TDAnalytics.login(TDAnalytics.getDeviceId())
                // A config value of 1 passes 51 to enableAutoTrack. Any other value passes 63 and
                // also turns on fragment screen tracking.
                if (SdkHub.config()
                        .getOtherStrToInt("lib_shushu_TrackEventType") == 1
                ) {
                    TDAnalytics.enableAutoTrack(51)
                } else {
                    TDAnalytics.enableAutoTrack(63)
                    TDAnalytics.trackFragmentAppViewScreen()
                }

                TDAnalytics.enableLog(ShuShuDebug)

                try {
                    // Dynamic super properties come from the ShuShu adapter through TaggedHandler
                    // tag 1. A failure here is logged on its own.
                    TDAnalytics.setDynamicSuperProperties(TaggedHandler(shuShuAdapter, 1))
                } catch (eDynP: Exception) {
                    NFDebug.LogE("nf_shushu", eDynP)
                }
            }
        } catch (e: Exception) {
            NFDebug.LogE("nf_shushu", e)
        }
        TDAnalytics.getDeviceId()
        if (SingularAdapter.instance == null) {
            SingularAdapter.instance = SingularAdapter()
            SdkHub.adapters().addAdapters("nf_singular", SingularAdapter.instance)
        }
        // The Pangle adapter is reset to uninitialised and initTrack is called on every run, not
        // only when the adapter is first created.
        if (PangleTrackAdapter.instance == null) {
            val created = PangleTrackAdapter()
            created.initialized = false
            created.logVersionName("nf_pangle_track", "com.nf.pangle.track.BuildConfig")
            PangleTrackAdapter.instance = created
            SdkHub.adapters().addAdapters("nf_pangle_track", PangleTrackAdapter.instance)
        }
        val pangleTrackAdapter: PangleTrackAdapter = PangleTrackAdapter.instance
        pangleTrackAdapter.initialized = false
        pangleTrackAdapter.initTrack()
        // Every data channel in this method is created fresh on each call and replaces the one
        // stored by an earlier call.
        val firebaseDataChannel = DataChannel(10)
        if (FirebaseAdapter.instance == null) {
            val created = FirebaseAdapter()
            created.logVersionName("nf_firebase", "com.nf.firebase.core.BuildConfig")
            FirebaseAdapter.instance = created
            SdkHub.adapters().addAdapters("nf_firebase", FirebaseAdapter.instance)
        }
        val firebaseAdapter: FirebaseAdapter = FirebaseAdapter.instance
        SdkHub.eventBus().subscribe(EventType.FirebaseEvent, firebaseAdapter)
        FirebaseBridge.dataChannel = firebaseDataChannel
        //-----Firebase init-----
        FirebaseApp.initializeApp(firebaseAdapter.getActivity())
        firebaseAdapter.timeoutSeconds = SdkHub.config().getOtherInteger("lib_firebase_timeout")
        // A configured timeout of 0 becomes 60 seconds. A negative value is kept, and it later
        // makes the remote config block throw.
        if (firebaseAdapter.timeoutSeconds == 0) firebaseAdapter.timeoutSeconds = 60
        val firebaseAnalytics: FirebaseAnalytics =
            FirebaseAnalytics.getInstance(firebaseAdapter.getActivity())
        firebaseAdapter.analytics = firebaseAnalytics
        // App info is loaded first if it is missing, and only then is AppUtil.channel read for the
        // Channel user property.
        if (AppUtil.appInfo == null) {
            AppUtil.loadAppInfo()
        }
        firebaseAnalytics.setUserProperty(
            "Channel",
            AppUtil.channel
        )
        firebaseAdapter.analytics.setAnalyticsCollectionEnabled(true)
        firebaseAdapter.analytics.setUserProperty("allow_personalized_ads", "true")
        try {
            val collectionDeactivated: Boolean =
                AppUtil.readBool(R.bool.firebase_analytics_collection_deactivated)
            firebaseAdapter.remoteConfig =
                FirebaseApp.getInstance().get(RemoteConfigRegistry::class.java).getDefault()
            // The defaults are a 60 second fetch timeout and the standard minimum fetch interval,
            // which drops to 10 seconds in debug builds. The fetch timeout is then overwritten
            // with the adapter's timeout.
            val builder = ConfigSettings()
            builder.fetchTimeoutSeconds = 60L
            builder.minimumFetchIntervalSeconds = FetchHandler.DEFAULT_MIN_FETCH_INTERVAL
            if (NFDebug.IsDebug()) {
                builder.minimumFetchIntervalSeconds = 10L
            }
            val timeout: Long = firebaseAdapter.timeoutSeconds.toLong()
            // For example, a configured timeout of -5 throws here. The catch below logs it, and
            // applying settings, activate and fetch are all skipped.
            if (timeout < 0L) {
                throw IllegalArgumentException(
                    String.format(
                        "Fetch connection timeout has to be a non-negative number. %d is an invalid argument",
                        timeout
                    )
                )
            }
            builder.fetchTimeoutSeconds = timeout
            val settings = ConfigSettings()
            settings.fetchTimeoutSeconds = builder.fetchTimeoutSeconds
            settings.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds
            val remoteConfig = firebaseAdapter.remoteConfig
            // Settings are applied asynchronously on the remote config executor. activate and
            // fetchRemoteConfig run immediately afterwards without waiting for that task.
            Tasks.call(remoteConfig.executor, ApplySettingsTask(0, remoteConfig, settings))

            firebaseAdapter.remoteConfig.activate()
            firebaseAdapter.fetchRemoteConfig()
            // When the collection-deactivated resource flag is set, an installation token is
            // force-refreshed, and its completion goes to TaggedListener tag 7.
            if (collectionDeactivated) {
                FirebaseInstallations.getInstance().getToken(true)
                    .addOnCompleteListener(TaggedListener(7))
            }
        } catch (e: Exception) {
            NFDebug.LogE(
                "nf_firebase",
                e
            )
        }
        // Firebase is marked ready and onReady is called whether or not the remote config block
        // threw.
        firebaseAdapter.ready = true
        firebaseAdapter.onReady()
        run {
            // crashlytics
            if (CrashlyticsAdapter.instance == null) {
                val created = CrashlyticsAdapter()
                created.initialized = false
                created.logVersionName(
                    "nf_firebase_crashlytics",
                    "com.nf.firebase.core.crashlytics.BuildConfig"
                )
                CrashlyticsAdapter.instance = created
            }

            val firebaseCrashlyticsAdapter: CrashlyticsAdapter = CrashlyticsAdapter.instance
            try {
                // The initialized flag limits this setup to the first run for the singleton. The
                // adapter starts disabled, subscribes to Crashlytics events, and posts further
                // work to SdkHub's worker.
                if (!firebaseCrashlyticsAdapter.initialized) {
                    firebaseCrashlyticsAdapter.initialized = true
                    firebaseCrashlyticsAdapter.enabled = false
                    SdkHub.eventBus().subscribe(EventType.FBCrashlytics, firebaseCrashlyticsAdapter)
                    SdkHub.worker().post(TaggedRunnable(firebaseCrashlyticsAdapter, 15))
                    // The performance class is looked up by name and its static getInstance is
                    // called, but only when the adapter has an activity.
                    if (firebaseCrashlyticsAdapter.getActivity() != null) {
                        AppUtil.invokeStatic("com.nf.firebase.core.perf.FBPerformance", "getInstance")
                    }
                }
            } catch (e: Exception) {
                NFDebug.LogE("nf_firebase_crashlytics", e)
            }
        }
        val singularDataChannel = DataChannel(8)
        val pushDataChannel = DataChannel(9)
        if (SingularAdapter.instance == null) {
            SingularAdapter.instance = SingularAdapter()
            SdkHub.adapters().addAdapters("nf_singular", SingularAdapter.instance)
        }
        val singularAdapter: SingularAdapter = SingularAdapter.instance
        // Deferred links and opened links get separate channels, and both replace any channels
        // from an earlier run.
        singularAdapter.openDeferredLinkData = singularDataChannel
        singularAdapter.openLinkData = pushDataChannel

        //---------begin singular
        val SingularSDKKey: String =
            SdkHub.config().getOtherString("lib_singular_key")
        val SingularSDKSecret: String =
            SdkHub.config().getOtherString("lib_singular_secret")
        // Singular is initialised only when both the key and the secret are non-blank. Otherwise
        // the error is logged, and only the channels assigned above take effect.
        if (TextUtil.isBlank(SingularSDKKey) || TextUtil.isBlank(SingularSDKSecret)) {
            NFDebug.LogE("nf_singular", "sdk_key or sdk_secret is null")
        } else {
            val singularConfig =
                SingularConfig(
                    SingularSDKKey,
                    SingularSDKSecret
                )
            singularConfig.withGlobalProperty(
                "app_version",
                AppUtil.versionName(),
                true
            )
            val TuringId: String = ""
            if (!TextUtil.isBlank(TuringId)) {
                singularConfig.withGlobalProperty("dt_id", TuringId, true)
            }
            // Attribution results go to the adapter through TaggedHandler tag 6.
            // openDeferredLinkData was just set to a new channel, so link handling is also
            // enabled, using the activity's launch intent and a timeout value of 10.
            singularConfig.withSingularDeviceAttribution(TaggedHandler(singularAdapter, 6))
            if (singularAdapter.openDeferredLinkData != null) {
                SingularAdapter.trace("A")
                singularConfig.withSingularLink(
                    singularAdapter.getActivity().getIntent(),
                    TaggedWrapper(singularAdapter, 6),
                    10L
                )
            }
            if (SdkHub.config()
                    .getOtherStrToInt("lib_singular_OAID") == 1
            ) {
                singularConfig.withOAIDCollection()
            }
            Singular.init(singularAdapter.getActivity(), singularConfig)
            // If Singular reports all tracking stopped after init, it is resumed.
            if (Singular.isAllTrackingStopped()) {
                Singular.resumeAllTracking()
            }
        }
        run {
            // The ad manager starts with a fresh MaxInitListener on each run.
            ApplovinMaxMgr.Init(MaxInitListener())
        }
        val iapDataChannel = DataChannel(11)
        if (GooglePayAdapter.instance == null) {
            GooglePayAdapter.instance = GooglePayAdapter()
            SdkHub.adapters().addAdapters("nf_google_pay", GooglePayAdapter.instance)
        }
        val payAdapter: PayAdapter = GooglePayAdapter.instance
        // The billing adapter receives the new IAP channel before initActivity is called.
        payAdapter.iAPDataChannel = iapDataChannel
        if (payAdapter == null) {
            GooglePayAdapter.instance = GooglePayAdapter()
            SdkHub.adapters().addAdapters("nf_google_pay", GooglePayAdapter.instance)
        }
        GooglePayAdapter.instance.initActivity()
    }

    override fun setFlags(flags: Int) {
        // Forwards to the ContentInfo builder in value, which only a holder built with the
        // ClipData constructor has.
        ContentInfoApi31.setFlags(value as ContentInfo.Builder, flags)
    }

    override fun setLinkUri(uri: Uri?) {
        // A null uri is passed through unchanged to the builder.
        ContentInfoApi31.setLinkUri(value as ContentInfo.Builder, uri)
    }

    /**
     * Relays the signal to the remote callback in value. A RemoteException, such as one raised
     * when the other process has died, is logged and dropped, so the caller never sees it.
     */
    override fun onSessionEnded(didUserInteract: Boolean, extras: Bundle) {
        try {
            (value as IEngagementSignalsCallback).onSessionEnded(didUserInteract, extras)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    /**
     * The cache, the request and the ad all come from the one PendingAdLoad in value. The ad is
     * stored in the cache's loadedAds under the request id.
     */
    override fun onAdLoaded() {
        val pendingLoad = value as PendingAdLoad
        (pendingLoad.cache as AdCache).loadedAds.put((pendingLoad.request as AdRequest).id, pendingLoad.ad as LoadedAd)
    }

    /**
     * Uses the same relay and logging as onSessionEnded.
     */
    override fun onGreatestScrollPercentageIncreased(scrollPercentage: Int, extras: Bundle) {
        try {
            (value as IEngagementSignalsCallback).onGreatestScrollPercentageIncreased(scrollPercentage, extras)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    /**
     * The RewardItem is not passed on. The holder's listener is only told that a reward was
     * earned.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (value as RewardedAdHolder).listener.onUserEarnedReward()
    }

    /**
     * Uses the same relay and logging as onSessionEnded.
     */
    override fun onVerticalScrollEvent(isDirectionUp: Boolean, extras: Bundle) {
        try {
            (value as IEngagementSignalsCallback).onVerticalScrollEvent(isDirectionUp, extras)
        } catch (e: RemoteException) {
            Log.e("EngagementSigsCallbkRmt", "RemoteException during IEngagementSignalsCallback transaction")
        }
    }

    /**
     * Forwards to the same ContentInfo builder as setFlags, and a null Bundle is passed through.
     */
    override fun setExtras(extras: Bundle?) {
        ContentInfoApi31.setExtras(value as ContentInfo.Builder, extras)
    }

    /**
     * Every connection wraps the open helper's writable database, whatever fileName is given.
     */
    override fun open(fileName: String): SQLiteConnection {
        return SupportSQLiteConnection((value as SupportSQLiteOpenHelper).writableDatabase)
    }

    override fun provide(): Any {
        // The context module is reached through the ContextFactory in value.
        val context = (value as ContextFactory).contextModule.context
        if (context == null) {
            // A null context throws instead of returning, which keeps the non-null contract of
            // provide.
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return ContextComponent(context)
    }

    @Throws(
        AssetDataSource.AssetDataSourceException::class,
        ContentDataSource.ContentDataSourceException::class,
        FileDataSource.FileDataSourceException::class,
        HttpDataSource.HttpDataSourceException::class,
        RawResourceDataSource.RawResourceDataSourceException::class,
        UdpDataSource.UdpDataSourceException::class,
        EOFException::class,
        InterruptedIOException::class
    )
    /**
     * Peeks through consecutive ID3 tags starting at the input's peek position. Only the first tag
     * is decoded, and the peek position ends just past the last tag. Returns null when the input
     * does not start with a tag.
     */
    fun readMetadata(
        input: ExtractorInput,
        frameFilter: Id3Decoder.FramePredicate?
    ): Metadata? {
        val id3Searcher: ParsableByteArray = (value as ParsableByteArray)
        var foundMetadata: Metadata? = null
        var id3Length: Int = 0
        while (true) {
            try {
                // allowEndOfInput is false, so input ending before a full header throws
                // EOFException, and here that simply ends the scan.
                input.peekFully(id3Searcher.data, 0, Id3Decoder.ID3_HEADER_LENGTH, false)
            } catch (e: EOFException) {
                break
            }
            id3Searcher.setPosition(0)
            // ID3_TAG is "ID3" read as an unsigned 24-bit value.
            if (id3Searcher.readUnsignedInt24() != Id3Decoder.ID3_TAG) {
                break
            }
            // Skips the two version bytes and the flags byte, so the next four bytes are the
            // synchsafe size, which excludes the header.
            id3Searcher.skipBytes(3)
            val bodyLength: Int = id3Searcher.readSynchSafeInt()
            // For example, a body of 1000 bytes gives a 1010 byte tag, and two such tags leave
            // id3Length at 2020.
            val tagLength: Int = bodyLength + Id3Decoder.ID3_HEADER_LENGTH
            // Only the first tag's header and body are copied and decoded. Later tags are only
            // peeked past, so their frames never reach the result.
            if (foundMetadata == null) {
                val tagData: ByteArray =
                    ByteArray(tagLength)
                System.arraycopy(id3Searcher.data, 0, tagData, 0, Id3Decoder.ID3_HEADER_LENGTH)
                input.peekFully(tagData, Id3Decoder.ID3_HEADER_LENGTH, bodyLength, false)
                foundMetadata = Id3Decoder(frameFilter).decode(tagData, tagLength)
            } else {
                input.advancePeekPosition(bodyLength, false)
            }
            id3Length += tagLength
        }
        // Resetting before advancing places the peek position at the first byte after the ID3
        // region. With no tags, id3Length is 0, and the position is only reset.
        input.resetPeekPosition()
        input.advancePeekPosition(id3Length, false)
        return foundMetadata
    }

    /**
     * Reads the meta-data value as whole seconds, so 1800 gives a 30 minute Duration. A missing
     * key returns null instead of zero.
     */
    override fun sessionRestartTimeout(): Duration? {
        val bundle: Bundle = (value as Bundle)
        val sessionsTimeoutKey = "firebase_sessions_sessions_restart_timeout"
        return if (bundle.containsKey(sessionsTimeoutKey)) {
            bundle.getInt(sessionsTimeoutKey).toDuration(DurationUnit.SECONDS)
        } else {
            null
        }
    }

    /**
     * Null means the key is absent. A value stored under this key with another type makes
     * getDouble return its 0.0 default.
     */
    override fun samplingRate(): Double? {
        val bundle: Bundle = (value as Bundle)
        return if (bundle.containsKey("firebase_sessions_sampling_rate")) {
            bundle.getDouble("firebase_sessions_sampling_rate")
        } else {
            null
        }
    }

    /**
     * Returning null for an absent key keeps "not set" distinct from an explicit false.
     */
    override fun sessionEnabled(): Boolean? {
        val bundle: Bundle = (value as Bundle)
        val sessionsEnabledKey = "firebase_sessions_enabled"
        return if (bundle.containsKey(sessionsEnabledKey)) {
            bundle.getBoolean(sessionsEnabledKey)
        } else {
            null
        }
    }

    /**
     * Two-level lookup, first by descriptor and then by key. It returns null when either
     * level has no entry.
     */
    fun findSerializer(descriptor: SerialDescriptor, key: SchemaKey?): Any? {
        // The outer map is the ConcurrentHashMap made for kind 13 and is keyed by descriptor. Each
        // of its values is cast to a Map for the second lookup.
        val map: Map<*, *>? =
            (value as ConcurrentHashMap<*, *>).get(descriptor) as Map<*, *>?
        return if (map != null) {
            map.get(key)
        } else {
            null
        }
    }

    override fun onEnterForeground() {
        val appActivity: ActivityBase =
            value as ActivityBase
        try {
            // The method is looked up once and cached on the activity, so later calls skip the
            // lookup. A null result is not cached, so the next call tries again.
            if (appActivity.foregroundMethod == null) {
                appActivity.foregroundMethod = AppUtil.findMethod(
                    appActivity.foregroundTarget,
                    appActivity.foregroundMethodName,
                    String::class.java
                )
            }
            val method: Method? = appActivity.foregroundMethod
            if (method != null) {
                // Invoked on the activity itself with one String argument. Only the two reflection
                // exceptions below are caught and logged, and any other exception propagates.
                method.invoke(appActivity, "")
            }
        } catch (e: IllegalAccessException) {
            NFDebug.LogE("enterForeground IllegalAccessException error =" + e.message)
        } catch (e: InvocationTargetException) {
            NFDebug.LogE("enterForeground InvocationTargetException error =" + e.message)
        }
    }

    /**
     * Builds the platform ContentInfo and wraps it, so callers receive a ContentPayload rather
     * than the platform type.
     */
    override fun build(): ContentPayload {
        return ContentPayload(
            TaggedWrapper(
                (value as ContentInfo.Builder)
                    .build()
            )
        )
    }

    /**
     * Cancelling the signal cancels the task in value directly.
     */
    override fun onCancel() {
        (value as CancellableTask).cancel()
    }

    companion object {
        private fun initialValue(type: Int): Any? {
            // Kinds 8 and 21 start with null, so every casting method fails for them until value
            // is assigned. Every unlisted kind, including 0 when it comes through the Int
            // constructor, gets a FlagSet.Builder.
            return when (type) {
                8 ->
                    null

                21 ->
                    null

                13 ->
                    ConcurrentHashMap<Any, Any>(16)

                14 ->
                    ParsableByteArray(Id3Decoder.ID3_HEADER_LENGTH)

                // Kind 20 holds a connection pool that runs on the shared task scheduler and uses
                // minutes as its time unit.
                20 ->
                    ConnectionPoolCore(TaskScheduler.shared, TimeUnit.MINUTES)

                // Kind 23 holds an asynchronous Handler on the main looper, whose messages are not
                // held back by sync barriers.
                23 ->
                    HandlerCompat.createAsync(Looper.getMainLooper())

                else ->
                    FlagSet.Builder()
            }
        }
    }
}
