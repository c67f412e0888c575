/*
 * Runs a core of worker threads, each looping on tasks taken from factory, plus a daemon thread.
 * When checkStatus reports more than maxWait waiting tasks, the daemon adds workers up to maxSize.
 * Once the pool exceeds coreSize, extra workers retire after their current task. start must be
 * called before use. Workers register in threads under a running index and remove themselves on
 * exit.
 */
package com.selsavex.common.il

import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock

class ThreadPool(val coreSize: Int,
                 val maxSize: Int,
                 val maxWait: Int,
                 val factory: () -> Runnable) {
    private val atomInt: AtomicInteger by lazy {
        AtomicInteger(0)
    }
    private val syncObj = Object()
    private val lock: ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock(true)
    }

    private val threads: MutableMap<Int, Thread> by lazy {
        Collections.synchronizedMap(HashMap<Int, Thread>())
    }
    private val sizeInt = AtomicInteger(0)
    private val state = TPState(coreSize, maxSize, maxWait)
    // Adds a worker when more than maxWait tasks are reported waiting.
    private val daemonThread: Thread by lazy {
        Thread(Runnable {
            while (true)
                synchronized(syncObj) {
                    // Blocks until checkStatus signals, and checkStatus only signals sizes above
                    // maxWait.
                    syncObj.wait()
                    lock.writeLock().lock()
                    if (!isStop() && sizeInt.get() > maxWait) {
                        if (threads.size < maxSize) {
                            println("${threads.size}<->$maxSize")
                            newWorker()
                        }
                    }
                    lock.writeLock().unlock()
                }
        }, "IL-DAEMON")
    }

    private fun isStop() = false

    fun start() {
        daemonThread.isDaemon = true
        daemonThread.start()
        lock.writeLock().lock()
        // The loop runs coreSize times, so a coreSize of zero starts no workers.
        for (i in 1..coreSize) {
            newWorker()
        }
        lock.writeLock().unlock()
    }

    fun checkStatus(size: Int) {
        synchronized(syncObj) {
            if (size > maxWait) {
                sizeInt.set(size)
                syncObj.notifyAll()
            }
        }
    }

    private fun newWorker() {
        val i = atomInt.getAndIncrement()

        val thread = Worker(i, {
            try {
                state.AC++
                // Workers beyond coreSize exit after their current task.
                do {
                    try {
                        // Each pass asks factory for a fresh Runnable, and a throwing task is
                        // logged while the worker keeps looping.
                        factory().run()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                } while (!retire(i))
            } finally {
                state.AC--
                state.DC++
                clearWorker(i)
            }
        })
        state.NC++
        thread.start()
        threads.put(i, thread)
    }

    /**
     * The size check and the removal both run under the map's own monitor, which keeps two workers
     * from both retiring past coreSize.
     */
    private fun retire(i: Int): Boolean = synchronized(threads) {
        threads.size > coreSize && threads.remove(i) != null
    }

    private fun clearWorker(i: Int) {
        lock.writeLock().lock()
        // After a retirement the entry is already gone, so this remove does nothing.
        threads.remove(i)
        lock.writeLock().unlock()
    }

    private class Worker(index: Int, call: () -> Unit) : Thread(Runnable { call() }, "IL-W-$index")
}
