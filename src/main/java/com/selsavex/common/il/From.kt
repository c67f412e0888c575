package com.selsavex.common.il

/**
 * Where a loaded bitmap came from; ImageLoader hands the ordinal on to its listeners.
 */
enum class From {
    OTHER, MEM, DISK, NETWORK
}
