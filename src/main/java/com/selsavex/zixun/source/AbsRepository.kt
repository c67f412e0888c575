/*
 * Base for repositories: each instance takes its api from Injection, then calls provideContext.
 */
package com.selsavex.zixun.source

import com.selsavex.zixun.api.RESTFulApiService
import com.quavavo.o2o.onkeylogin.api.Injection

open class AbsRepository {
    val api: RESTFulApiService = Injection.provideRESTfulApi()

    init {
        Injection.provideContext()
    }

}
