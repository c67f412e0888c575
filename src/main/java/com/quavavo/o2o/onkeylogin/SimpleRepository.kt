/*
 * Repository base that defines a callback for a remote call's success result or typed error.
 */
package com.quavavo.o2o.onkeylogin

import com.selsavex.zixun.source.AbsRepository

open class SimpleRepository : AbsRepository() {

    interface RemoteResult<Result, Error> {

        fun onRemoteResultSuccess(result: Result)

        fun onRemoteResultFail(error: Error)
    }

}
