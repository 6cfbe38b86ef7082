/*
 * Implements a reward-video ad listener whose five untyped fields are cast to different types
 * depending on which constructor filled them. The companion factories build a Node, a chain of
 * pipeline stages, a DownloadTarget and a listener map, and pass them to the four-argument
 * constructor, which adds a single-thread scheduler. start() then brings up the node's DHT,
 * announcer, timer, worker, maintenance and loop, runs the pipeline, and always ends in stop().
 * The ad callbacks instead expect adapter to hold a GdtRewardAd, activity an AdController and
 * executor the request id string. handleEvent and flushPending share a pending list kept in
 * activity, guarded by a lock on adapter.
 */
package ads

import adconfig.AdLoader
import adconfig.AdScene
import adevents.AdEventType
import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import callback.FailureCallback
import com.qq.e.ads.LiteAbstractAD
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import core.BatchEvent
import core.Defaults
import core.Event
import core.Listener
import core.Node
import core.SingleEvent
import dht.BootstrapAction
import fallback.LoadFallback
import fonts.LookupKey
import net.lanvirel.tls.MessageMap
import logging.Logger
import maintenance.Maintenance
import network.NodeInfo
import network.PeriodicTask
import p6.ReceiveLoop
import peer.extension.Collector
import pipeline.DownloadTarget
import pipeline.EndStage
import pipeline.EventType
import pipeline.ListFactory
import pipeline.PeerStage
import pipeline.Pipeline
import pipeline.ProcessingStage
import pipeline.RemoteStage
import pipeline.StartStage
import pipeline.WrappingStage
import reward.GdtRewardAd
import shared.AdController
import torrent.model.Torrent
import transport.DhtServer
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

class GdtRewardVideoListener : RewardVideoADListener {
    /**
     * adapter serves two roles: the lock object for the pending list, and the GdtRewardAd read by
     * the ad callbacks. The constructor that filled it decides which role applies.
     */
    @JvmField
    val adapter: Any?

    @JvmField
    val executor: Any?

    @JvmField
    val al: Any?

    @JvmField
    var activity: Any?

    @JvmField
    val callbacks: Any?

    constructor(adapter: Any?, al: Any?, callbacks: Any?, activity: Any?, executor: Any?) {
        // Stores every argument unchanged. The ad callbacks later cast executor to the request id
        // String and activity to AdController, so a caller must pass those types here.
        this.adapter = adapter
        this.al = al
        this.callbacks = callbacks
        this.activity = activity
        this.executor = executor
    }

    /**
     * Starts with empty lists and maps and a fresh lock object, then hands each element of
     * collection to ForEachAction together with this instance.
     */
    constructor(collection: Collection<*>) {
        al = ArrayList<Any?>()
        executor = HashMap<Any?, Any?>()
        callbacks = ArrayList<Any?>()
        activity = ArrayList<Any?>()
        adapter = Any()
        collection.forEach(ForEachAction(this, 0))
    }

    constructor(adapter: Node, al: Pipeline, activity: DownloadTarget, callbacks: MessageMap) {
        // This scheduler carries the one-second tick that start() schedules, and stop() shuts it
        // down.
        executor = Executors.newSingleThreadScheduledExecutor()
        this.adapter = adapter
        this.al = al
        this.activity = activity
        this.callbacks = callbacks
    }

    /**
     * Assets are taken from the view's context only when callback is a View. Otherwise a warning
     * is logged and callbacks stays null.
     */
    constructor(callback: Drawable.Callback?) {
        adapter = LookupKey()
        executor = HashMap<Any?, Any?>()
        al = HashMap<Any?, Any?>()
        // In this mode activity holds the font file extension string, not a list.
        activity = ".ttf"
        if (callback !is View) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.")
            callbacks = null
        } else {
            callbacks = callback.context.assets
        }
    }

    /**
     * Runs each pending item through InvokeAction and then empties the list, both under the
     * adapter lock, so handleEvent cannot add an item between the run and the clear. It needs
     * activity to be an ArrayList, as the collection constructor sets it. An empty list is left
     * untouched.
     */
    fun flushPending() {
        synchronized(adapter!!) {
            val pending = activity as ArrayList<Any?>
            if (pending.isNotEmpty()) {
                pending.forEach(InvokeAction(0))
                pending.clear()
            }
        }
    }

    /**
     * Nothing runs here; work is only queued onto the pending list that flushPending drains. A
     * BatchEvent's items are split by Collector into a valid list and a rejected map, and one
     * TwoArgTask carrying both is queued. A SingleEvent is wrapped in a one-element list and
     * queued. A null event or any other type is ignored.
     */
    fun handleEvent(event: Event?) {
        if (event is BatchEvent) {
            val deferred = event.items
            val validDeferred = ArrayList<Any?>()
            val rejectedDeferred = HashMap<Any?, Any?>()
            deferred.forEach(Collector(3, validDeferred, rejectedDeferred))
            // The lists are built before the lock is taken, so only the add itself is done under
            // the lock.
            synchronized(adapter!!) {
                (activity as ArrayList<Any?>).add(androidx.work.impl.TwoArgTask(this, validDeferred, rejectedDeferred, 2))
            }
        }
        if (event is SingleEvent) {
            val wrapped = ArrayList<Any?>()
            wrapped.add(EventWrapper(event))
            synchronized(adapter!!) {
                (activity as ArrayList<Any?>).add(androidx.constraintlayout.motion.widget.a_2(9, this, wrapped))
            }
        }
    }

    /**
     * Does not return until the pipeline finishes. Before running the pipeline it schedules the
     * tick, starts and bootstraps the DHT, then starts the announcer, timer, worker, maintenance
     * task, registry entries and receive loop, in that order.
     */
    fun start(block: Consumer<Any?>?) {
        val scheduler = executor as ScheduledExecutorService
        val tick = androidx.constraintlayout.motion.widget.a_2(10, this, block)
        val unit = TimeUnit.MILLISECONDS
        // With a fixed delay, a slow tick pushes the next one back instead of overlapping it. The
        // first run comes 1000 ms after scheduling.
        scheduler.scheduleWithFixedDelay(tick, 1000L, 1000L, unit)
        val node = adapter as Node
        val dht = node.dht
        try {
            (dht.server as DhtServer).start(dht.nodeInfo as NodeInfo, dht.port)
            // Each default bootstrap node is handed to BootstrapAction with the DHT, after the
            // server has started.
            Defaults.bootstrapNodes.forEach(BootstrapAction(dht, 1))
        } catch (e: Throwable) {
            // A failure in starting the server or in any bootstrap step stops the node and the
            // tick and surfaces as one RuntimeException; the steps after it do not run.
            stop()
            throw RuntimeException("Failed to start DHT", e)
        }
        val announcer = node.announcer
        // The announcer first runs 1 ms after scheduling and then repeats at
        // Defaults.announceInterval.
        announcer.executor.scheduleWithFixedDelay(
            androidx.constraintlayout.helper.widget.TargetRunnable(announcer, 22), 1L,
            Defaults.announceInterval.toMillis(), unit
        )
        // The timer's PeriodicTask runs after one second and then every second.
        val timer = node.timer
        (timer.executor as ScheduledExecutorService).scheduleWithFixedDelay(PeriodicTask(timer, 0), 1L, 1L, TimeUnit.SECONDS)
        // execute returns at once; the ReceiveLoop keeps running on the worker's own executor.
        val worker = node.worker
        (worker.executor as ExecutorService).execute(worker.task as ReceiveLoop)
        val maintenance = node.maintenance
        val maintenanceScheduler = maintenance.scheduler
        val maintenanceTask = PeriodicTask(maintenance, 2)
        val interval = Maintenance.INTERVAL
        // Unlike the announcer and timer, maintenance waits one full INTERVAL before its first
        // run.
        maintenanceScheduler.scheduleWithFixedDelay(maintenanceTask, interval.toMillis(), interval.toMillis(), unit)
        val registry = node.peerManager.registry
        (registry.entries as HashSet<Any?>).forEach(ForEachAction(registry, 24))
        val loop = node.loop
        (loop.executor as ExecutorService).execute(loop)
        // These casts need the four-argument constructor. The other constructors leave al,
        // activity and callbacks holding other types, and the casts would throw
        // ClassCastException.
        val pipeline = al as Pipeline
        val target = activity as DownloadTarget
        val listeners = callbacks as MessageMap
        // stop() runs once process returns or throws, so the node and the tick scheduler stay up
        // for the whole pipeline run, and start() does not return before it.
        try {
            pipeline.process(pipeline.firstStage, target, listeners)
        } finally {
            stop()
        }
    }

    /**
     * Synchronized, so the failure path in start() and a call from another thread cannot
     * interleave close and shutdownNow. shutdownNow runs even when close throws. A second call
     * runs both steps again.
     */
    @Synchronized
    fun stop() {
        try {
            (adapter as Node).close()
        } catch (e: Throwable) {
            // failures while closing the node are ignored; the scheduler is shut down still
        } finally {
            (executor as ScheduledExecutorService).shutdownNow()
        }
    }

    /**
     * Reports a CLICK for the reward-video scene, using the ad's slot id and the request id held
     * in executor.
     */
    override fun onADClick() {
        Log.d("TAds", "gdt reward onADClick")
        val controller = activity as AdController
        val ad = adapter as GdtRewardAd
        val slotId = ad.slotId as String?
        val requestId = executor as String?
        controller.adsManager.reporter.trackAdEvent(AdScene.REWARD_VIDEO, AdEventType.CLICK, slotId, requestId, "gdt")
    }

    /**
     * Tells the controller the ad closed, then clears ad.rewardAd. After that, onADExpose skips
     * its response report and onADLoad takes the fallback path.
     */
    override fun onADClose() {
        Log.d("TAds", "gdt reward onADClose")
        val controller = activity as AdController
        val ad = adapter as GdtRewardAd
        controller.onAdClosed(AdLoader.GDT, ad.slotId as String?, executor as String?)
        ad.rewardAd = null
    }

    /**
     * Reports SUCCESS here; SHOW is reported separately by onADShow. When the ad object is still
     * held, it also reports the eCPM and the server request id.
     */
    override fun onADExpose() {
        Log.d("TAds", "gdt reward onADExpose")
        val controller = activity as AdController
        val ad = adapter as GdtRewardAd
        val slotId = ad.slotId as String?
        val requestId = executor as String?
        controller.adsManager.reporter.trackAdEvent(AdScene.REWARD_VIDEO, AdEventType.SUCCESS, slotId, requestId, "gdt")
        val rewardAd: LiteAbstractAD? = ad.rewardAd as RewardVideoAD?
        if (rewardAd != null) {
            val currentSlotId = ad.slotId as String?
            val ecpm = rewardAd.getECPM().toString()
            val extraInfo = rewardAd.getExtraInfo()
            // If extraInfo is null or has no request_id entry, calling toString on null yields the
            // text "null", and that text is what gets reported.
            val serverRequestId = (extraInfo?.get("request_id")).toString()
            controller.adsManager.reporter.trackAdResponse("gdt", currentSlotId, ecpm, serverRequestId, "reward_video", requestId)
        }
    }

    /**
     * Shows the ad at once on the Activity held in al when the ad is present and valid. Otherwise
     * it calls the LoadFallback in callbacks.
     */
    override fun onADLoad() {
        Log.d("TAds", "gdt reward onADLoad")
        val ad = adapter as GdtRewardAd
        val rewardAd: LiteAbstractAD? = ad.rewardAd as RewardVideoAD?
        if (rewardAd != null && rewardAd.isValid()) {
            (ad.rewardAd as RewardVideoAD?)?.showAD(al as Activity?)
            return
        }
        (callbacks as LoadFallback).invoke()
    }

    override fun onADShow() {
        Log.d("TAds", "gdt reward onADShow")
        val controller = activity as AdController
        val ad = adapter as GdtRewardAd
        val slotId = ad.slotId as String?
        val requestId = executor as String?
        controller.adsManager.reporter.trackAdEvent(AdScene.REWARD_VIDEO, AdEventType.SHOW, slotId, requestId, "gdt")
    }

    /**
     * The ad.failed flag means only the first error is reported and triggers onFailed. Later
     * errors are only logged.
     */
    override fun onError(adError: AdError?) {
        Log.d("TAds", "gdt reward onError: ${adError?.errorCode} ${adError?.errorMsg}")
        val ad = adapter as GdtRewardAd
        val errorCode = adError?.errorCode
        val errorMsg = adError?.errorMsg
        if (!ad.failed) {
            ad.failed = true
            // With no controller the report is skipped, but onFailed still runs and the ad is
            // still cleared.
            val controller = ad.controller as AdController?
            if (controller != null) {
                // A null requestId throws here, before the report and before onFailed, while
                // failed has already been set to true.
                val slotId = ad.slotId as String?
                val requestId = ad.requestId as String?
                    ?: throw UninitializedPropertyAccessException("lateinit property requestId has not been initialized")
                controller.adsManager.reporter.trackAdError(
                    AdScene.REWARD_VIDEO, AdEventType.FAIL, errorCode, errorMsg, slotId, requestId, "gdt"
                )
            }
            (ad.onFailed as FailureCallback).invoke()
            ad.rewardAd = null
        }
    }

    /**
     * Only logs; the reward map is not read.
     */
    override fun onReward(map: MutableMap<String, Any>?) {
        Log.d("TAds", "gdt reward onReward")
    }

    override fun onVideoCached() {
        Log.d("TAds", "gdt reward onVideoCached")
    }

    override fun onVideoComplete() {
        Log.d("TAds", "gdt reward onVideoComplete")
    }

    /**
     * Both factories build the same node and listener map. Each stage takes the previous stage as
     * its first argument, and EndStage is passed to the Pipeline separately. The factories differ
     * in the middle stages and in what the DownloadTarget is built from.
     */
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun create(router: File, state: RouterState): GdtRewardVideoListener {
            val node = Node(router)
            val listeners = MessageMap()
            val onComplete = Listener(0)
            val factory = ListFactory(0)
            (listeners.computeIfAbsent(EventType.DOWNLOAD_COMPLETE, factory) as MutableCollection<Any?>).add(onComplete)
            val nodeState = node.state
            val stats = node.stats
            val startStage = StartStage(nodeState, stats)
            val wrappingStage = WrappingStage(startStage, nodeState, 0)
            val store = node.store
            val storage = node.storage
            val timer = node.timer
            // Here the chain runs StartStage, WrappingStage, PeerStage, RemoteStage,
            // ProcessingStage.
            val peerStage = PeerStage(wrappingStage, timer, nodeState, store, storage, stats)
            val announcer = node.announcer
            val remoteStage = RemoteStage(peerStage, nodeState, announcer, stats)
            val worker = node.worker
            val handlers = node.handlers
            val peerManager = node.peerManager
            val processingStage = ProcessingStage(remoteStage, nodeState, stats, peerManager, worker, handlers)
            val endStage = EndStage(nodeState, stats)
            val pipeline = Pipeline(processingStage, endStage)
            val settings = node.settings
            // The target is built from the RouterState here, and from a Torrent in
            // createWithConfig.
            val target = DownloadTarget(state, settings)
            return GdtRewardVideoListener(node, pipeline, target, listeners)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createWithConfig(router: File, config: Torrent): GdtRewardVideoListener {
            val node = Node(router)
            val listeners = MessageMap()
            val onComplete = Listener(0)
            val factory = ListFactory(0)
            (listeners.computeIfAbsent(EventType.DOWNLOAD_COMPLETE, factory) as MutableCollection<Any?>).add(onComplete)
            val nodeState = node.state
            val stats = node.stats
            val startStage = StartStage(nodeState, stats)
            val wrappingStage = WrappingStage(startStage, nodeState, 0)
            val store = node.store
            val storage = node.storage
            val timer = node.timer
            // In place of PeerStage and RemoteStage, this chain uses a ProcessingStage built with
            // PeerStage's arguments, followed by a WrappingStage over stats.
            val firstProcessing = ProcessingStage(wrappingStage, timer, nodeState, store, storage, stats)
            val statsStage = WrappingStage(firstProcessing, stats, 1)
            val worker = node.worker
            val handlers = node.handlers
            val peerManager = node.peerManager
            val processingStage = ProcessingStage(statsStage, nodeState, stats, peerManager, worker, handlers)
            val endStage = EndStage(nodeState, stats)
            val pipeline = Pipeline(processingStage, endStage)
            val settings = node.settings
            val target = DownloadTarget(config, settings)
            return GdtRewardVideoListener(node, pipeline, target, listeners)
        }
    }
}
