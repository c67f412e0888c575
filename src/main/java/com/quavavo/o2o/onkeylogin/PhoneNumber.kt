package com.quavavo.o2o.onkeylogin

/**
 * A mainland mobile number: 11 digits starting with 1.
 */
fun CharSequence?.checkPhoneNumberValid(): Boolean {
    return this != null && Regex("1\\d{10}").matches(this.trim())
}
