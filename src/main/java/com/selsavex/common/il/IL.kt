/*
 * Loads bitmaps for URLs on background threads, trying a memory cache, then a disk cache, then an
 * HTTP download. A caller configures a request through ILBuilder and executes it, which puts it in
 * a priority queue and asks the thread pool to resize. Dispatcher runnables poll that queue, let
 * only one task per URL run at a time through objLock, apply filters and report through the
 * request. Results reaching the main-thread handler go to the callback only while the request is
 * still registered in taskMap. Call init before with or diskPath, since the caches and pool read
 * the settings once, on first use.
 */
package com.selsavex.common.il

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.LruCache
import android.widget.ImageView
import java.io.File
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

object IL {

    /**
     * Lower size passed to ThreadPool; init replaces values of zero or less with MIN_DPS.
     */
    internal var dps = 0

    /**
     * Byte budget for MemoryCache, since sizeOf counts bitmap bytes; at 0 Dispatcher neither reads
     * nor writes the memory cache.
     */
    internal var memCacheSize = 10 * 1024 * 1024

    /**
     * init applies its arguments only while this is still empty, so only the first call that sets
     * it has effect.
     */
    internal var dcd = ""

    private var timeOut = 2000

    private var state: ILState = ILState()

    private val MIN_DPS by lazy {
        2
    }

    /**
     * init raises this to dps when smaller, so the upper bound never falls below the lower one.
     */
    internal var maxDps : Int = Runtime.getRuntime().availableProcessors() * 2

    internal val WC by lazy {
        1
    }

    /**
     * Removing the request from taskMap before invoking means a request that was canceled, or
     * never registered, gets no callback. Exceptions thrown by the callback are printed and
     * swallowed so the handler keeps running.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            val result = msg.obj as ILRequest.Result
            val request = synchronized(taskMap) { taskMap.remove(result.id) }
            if(request?.isCanceled == false) {
                try {
                    result.callback?.invoke(result.success, result.from, result.cost, result.bitmap, result.msg)
                } catch (t : Throwable) {
                    t.printStackTrace()
                }
            }
            true
        })
    }

    internal val objLock by lazy {
        ObjectLock()
    }

    private val memCache : MemoryCache by lazy {
        MemoryCache(memCacheSize)
    }

    /**
     * Takes dcd at first access, so an init that runs afterwards does not change its directory.
     */
    private val diskCache : DiskCache by lazy {
        DiskCache(dcd)
    }

    internal val iHurlStack : HurlStack by lazy {
        HurlStack()
    }

    internal val taskQueue : PriorityBlockingQueue<ILRequest> by lazy {
        PriorityBlockingQueue<ILRequest>()
    }

    /**
     * Requests being dispatched, keyed by ID; worker threads and the main thread share it, so
     * every access locks on the map.
     */
    internal val taskMap : HashMap<Int, ILRequest> by lazy {
        HashMap<Int, ILRequest>()
    }

    /**
     * The factory builds a fresh Dispatcher for each runnable, all sharing the same queue, HTTP
     * stack and URL lock.
     */
    private val threadPool : ThreadPool by lazy {
        ThreadPool(dps, maxDps, WC,  object : () -> Runnable {
            override fun invoke(): Runnable {
                return Dispatcher(taskQueue, iHurlStack, objLock)
            }
        })
    }

    /**
     * Example: init(dir, 0, 1, -5, t) yields dps 2, maxDps 2 and memCacheSize 0.
     */
    fun init(dcd : String, dps : Int, maxDps : Int, memCacheSize : Int, timeOut : Int) {
        if (this.dcd.isEmpty()) {
            this.dcd = dcd
            this.memCacheSize = if (memCacheSize <= 0) 0 else memCacheSize
            this.timeOut = timeOut
            this.dps = if(dps > 0) dps else MIN_DPS
            this.maxDps = if(maxDps < this.dps) this.dps else maxDps
            this.threadPool.start()
        }
    }

    fun with(url: String): ILBuilder {
        return ILBuilder(url, diskCache, mHandler)
    }

    fun diskPath(url: String): String {
        return diskCache.localPath(url)
    }

    class ILBuilder(url : String, dcd: DiskCache, handler : Handler) {

        private val iRequest: ILRequest = ILRequest(url, dcd, handler)
        /**
         * Taken from IL when the builder is created, so a later init does not change it.
         */
        private var timeOut = IL.timeOut
        val filters : ArrayList<ILFilter> by lazy {
            ArrayList<ILFilter>()
        }

        /**
         * Counts the request as total and waiting, freezes the filter list, queues it, then
         * resizes the pool from the queue length; pass the returned ID to cancel.
         */
        fun execute(callback : ((success : Boolean, from: From, cost : Long, bitmap : Bitmap?, msg : String?) -> Unit)) : Int {
            state.TR++
            state.WR++
            iRequest.setTimeOut(timeOut)
            iRequest.filters = filters.toTypedArray()
            iRequest.setCallback(callback)
            taskQueue.add(iRequest)
            threadPool.checkStatus(taskQueue.size)
            return iRequest.ID
        }

        fun withMaxWidth(maxWidth : Int) : ILBuilder {
            iRequest.maxWidth = maxWidth
            return this
        }

        fun withMaxHeight(maxHeight : Int) : ILBuilder {
            iRequest.maxHeight = maxHeight
            return this
        }

        fun withScaleType(type : ImageView.ScaleType) : ILBuilder {
            iRequest.scaleType = type
            return this
        }

        fun withBitmapConfig(config : Bitmap.Config) : ILBuilder {
            iRequest.decodeConfig = config
            return this
        }

        fun onWorkThread() : ILBuilder {
            iRequest.setOnUI(false)
            return this
        }
    }

    fun cancel(id : Int) {
        // Drops queued main-thread messages whose what equals the id, then unregisters and flags
        // the request if it is still registered.
        mHandler.removeMessages(id)
        synchronized(taskMap) { taskMap.remove(id) }?.isCanceled = true
    }

    internal fun remove(id : Int) {
        synchronized(taskMap) { taskMap.remove(id) }
    }

    internal class Dispatcher(private val iQueue: PriorityBlockingQueue<ILRequest>,
                              private val iHurlStack: HurlStack,
                              private val objLock: ObjectLock) : Runnable{

        /**
         * Handles at most one request per call, waiting up to one second for it.
         */
        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            val now = SystemClock.elapsedRealtime()
            val request = iQueue.poll(1000, TimeUnit.MILLISECONDS)
            val canceled = request?.isCanceled
            // A timed-out poll and a canceled request both count toward CR.
            if(request == null || canceled == null || canceled) {
                state.CR++
                return
            }
            // Another task with the same URL is running: put this one back in the queue
            if(!objLock.lock(request.url)) {
                println("具有相同URL的任务正在执行,重新入队~~")
                // With nothing else queued, the pause keeps this task from being polled again at
                // once in a tight loop.
                if (iQueue.size == 0) {
                    SystemClock.sleep(100)
                }
                iQueue.add(request)
                return
            }
            state.RR++
            state.WR--
            try {
                // The main-thread handler delivers a result only when this entry exists.
                synchronized(taskMap) { taskMap[request.ID] = request }
                var bitmap: Bitmap? = null
                var source: From = From.OTHER
                if(memCacheSize >= 1) {
                    bitmap = memCache.get(request.cacheKey)
                }
                if (bitmap != null) {
                    source = From.MEM
                    state.MR++
                } else if (diskCache.exists(request.url)) {
                    state.DR++
                    source = From.DISK
                    bitmap = request.parse()
                }
                // A failed disk parse also falls through to the network.
                if(bitmap == null && !request.isCanceled) {
                    state.NR++
                    val startTime = SystemClock.elapsedRealtime()
                    val res = iHurlStack.performRequest(request.request, HashMap<String, String>())
                    // Only status 200 saves and parses; any other status leaves bitmap null and
                    // ends in onFailed.
                    when (res.statusCode) {
                        200 -> {
                            if (res.saveAs(request.localPath) && !request.isCanceled) {
                                bitmap = request.parse()
                                if (bitmap != null) {
                                    source = From.NETWORK
                                }
                            }
                        }
                    }
                    // Network timing feeds the running total, the longest cost and the shortest
                    // cost.
                    val cost = SystemClock.elapsedRealtime() - startTime
                    state.TC += cost
                    if(cost > state.LC) {
                        state.LC = cost
                    }
                    if(state.SC > cost) {
                        state.SC = cost
                    }
                }
                if (bitmap != null) {
                    // Memory hits were stored already filtered, so only disk and network bitmaps
                    // are filtered, then cached.
                    if(source != From.MEM) {
                        bitmap = bitmap.applyFilters(request.filters, source)
                        if(memCacheSize >= 1) {
                            memCache.put(request.cacheKey, bitmap)
                        }
                    }
                    request.onSuccess(bitmap, source, SystemClock.elapsedRealtime() - now)
                } else {
                    request.onFailed("load bitmap failed", SystemClock.elapsedRealtime() - now)
                }
            } catch (e: Exception) {
                request.onFailed(e.message, SystemClock.elapsedRealtime() - now)
            } finally {
                // Released in finally so requeued tasks for the same URL can proceed even after an
                // exception.
                objLock.unlock(request.url)
            }
        }
    }

    class MemoryCache(size: Int) : LruCache<String, Bitmap>(size) {
        /**
         * Measures entries in bytes so the LRU limit matches memCacheSize.
         */
        override fun sizeOf(key: String, value: Bitmap?) : Int {
            return if(value != null) {
                value.byteCount
            } else {
                1
            }
        }
    }

    class DiskCache(private val dcd: String) {
        fun exists(key: String): Boolean {
            // Files are named by the URL's md5, the same naming localPath uses.
            val diskFile = File(dcd, key.md5())
            return diskFile.exists() && diskFile.canRead()
        }

        fun localPath(url: String): String {
            return File(dcd, url.md5()).absolutePath
        }
    }

}
