package com.selsavex.common.il

/**
 * Declared from low to high, so ordinal grows with priority.
 */
enum class Priority {
    /**
     * Lowest priority level.
     */
    LOW,

    /**
     * Normal priority level.
     */
    DEFAULT,

    /**
     * High priority level.
     */
    HIGH,
    VERY_HIGH
}
