package com.selsavex.decoration.service

import com.igexin.sdk.PushService

/**
 * 用于接收个推消息
 */
class JiaPushService : PushService()
