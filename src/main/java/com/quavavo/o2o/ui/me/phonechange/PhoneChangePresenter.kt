/*
 * Passes the requests behind a phone-number change to the presenter's repository and returns
 * results through callbacks. Each method gets a request object from mRepository and hands it, with
 * the caller's callback, to the inherited getRemoteData. The presenter itself keeps no state
 * between calls.
 */
package com.quavavo.o2o.ui.me.phonechange

import com.quavavo.o2o.model.BaseEntity
import com.quavavo.o2o.onkeylogin.SimplePresenter
import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.account.CheckCodePassWordCEntity
import com.quavavo.o2o.onkeylogin.account.VerifyCodeEntity
import com.quavavo.o2o.ui.me.AccountRepository

import java.util.HashMap

class PhoneChangePresenter(view: IPhoneChangeContract.View) : SimplePresenter<AccountRepository, IPhoneChangeContract.View>(view) {

    fun getVerificationCode(
        params: HashMap<String, Any>,
        remoteResult: SimpleRepository.RemoteResult<VerifyCodeEntity?, Error?>
    ) {
        val data = mRepository.getVerifyCode(params)
        getRemoteData(data, remoteResult)
    }

    /**
     * Needs no parameters, because the repository call takes none.
     */
    fun refreshCaptcha(remoteResult: SimpleRepository.RemoteResult<VerifyCodeEntity?, Error?>
    ) {
        val data = mRepository.getCaptcha()
        getRemoteData(data, remoteResult)
    }

    /**
     * Keys are typed Any here and in changePhone, while getVerificationCode takes String keys.
     */
    fun checkCodePassword(
        params: HashMap<Any, Any>,
        remoteResult: SimpleRepository.RemoteResult<CheckCodePassWordCEntity?, Error?>
    ) {
        val data = mRepository.checkCodePassword(params)
        getRemoteData(data, remoteResult)
    }

    /**
     * The callback gets a plain BaseEntity, not a payload type specific to this request.
     */
    fun changePhone(
        params: HashMap<Any, Any>,
        remoteResult: SimpleRepository.RemoteResult<BaseEntity?, Error?>
    ) {
        val data = mRepository.changePhone(params)
        getRemoteData(data, remoteResult)
    }
}
