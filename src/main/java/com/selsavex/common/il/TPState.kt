package com.selsavex.common.il

/**
 * The constructor arguments are not stored, and the counters are updated without synchronization.
 */
class TPState(coreSize: Int, maxSize: Int, maxWait: Int) {
    // running workers
    var AC = 0
    // created workers
    var NC = 0
    // finished workers
    var DC = 0
}
