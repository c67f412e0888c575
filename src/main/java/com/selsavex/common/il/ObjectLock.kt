/*
 * Keeps a set of currently claimed objects behind a fair read-write lock, of which only the write
 * side is taken.
 */
package com.selsavex.common.il

import java.util.HashSet
import java.util.concurrent.locks.ReentrantReadWriteLock

class ObjectLock {
    val lock: ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock(true)
    }
    val objSet: HashSet<Any> by lazy {
        HashSet<Any>()
    }

    /**
     * Does not wait for obj to be released, and a false return means obj is already claimed.
     */
    fun lock(obj: Any): Boolean {
        try {
            lock.writeLock().lock()
            return objSet.add(obj)
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun unlock(obj: Any) {
        try {
            lock.writeLock().lock()
            objSet.remove(obj)
        } finally {
            lock.writeLock().unlock()
        }
    }
}
