package com.selsavex.common.il

/**
 * One HTTP response header.
 */
class Header(val name: String, val value: String?)
