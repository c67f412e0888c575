/*
 * Plain mutable holder of seven Int and three Long counters, all starting at zero.
 */
package com.selsavex.common.il

class ILState {
    var TR = 0
    var RR = 0
    var WR = 0
    var NR = 0
    var DR = 0
    var MR = 0
    var CR = 0
    var LC = 0L
    var SC = 0L
    var TC = 0L
}
