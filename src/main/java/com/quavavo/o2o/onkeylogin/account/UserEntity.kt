/*
 * Plain holder for a user's id, contact, naming, role and link fields. Every field is mutable and
 * defaults to an empty string, except role_type, which defaults to 0.
 */
package com.quavavo.o2o.onkeylogin.account

class UserEntity(
        var user_id: String? = "",
        var photo_url: String? = "",
        var phone: String? = "",
        var user_name: String? = "",
        var nick_name: String? = "",
        var identity: String? = "",
        var create_time: String? = "",
        var mobile_status: String? = "",
        var role_type:Int? = 0,
        var role_type_name:String? = "",
        var user_link:String? = ""
)
