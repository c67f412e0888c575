package com.selsavex.common.il

import java.util.concurrent.atomic.AtomicInteger

/**
 * Request id generator: each ILRequest takes the current value and decrements it.
 */
internal val IDG = AtomicInteger(Int.MAX_VALUE)
