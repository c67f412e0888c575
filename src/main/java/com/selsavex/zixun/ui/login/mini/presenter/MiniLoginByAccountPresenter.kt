/*
 * Runs account login: it asks the view for parameters, hands the repository's Flowable to
 * getRemoteData, and routes the outcome back to the view. The progress indicator is shown before
 * the request and dismissed on both success and failure, so it never stays up after a result
 * arrives.
 */
package com.selsavex.zixun.ui.login.mini.presenter

import com.quavavo.o2o.onkeylogin.SimplePresenter
import com.quavavo.o2o.onkeylogin.SimpleRepository
import com.quavavo.o2o.onkeylogin.account.LoginEntity

class MiniLoginByAccountPresenter(view: ImplMiniLoginByAccount.View)
    : SimplePresenter<MiniLoginByAccountRepository, ImplMiniLoginByAccount.View>(view) {

    fun apiUserLoginAccount() {
        this.mView.showProgress()
        // Parameters are read once, when this is called, so the view must have them ready
        // beforehand.
        getRemoteData(mRepository.apiUserLoginAccount(mView.getUserLoginAccountParams()), object : SimpleRepository.RemoteResult<LoginEntity, Error> {
            override fun onRemoteResultSuccess(entity: LoginEntity) {
                mView.dismissProgress()
                mView.updateUIUserLoginAccount(entity)
            }

            override fun onRemoteResultFail(e: Error) {
                mView.dismissProgress()
                mView.updateUIUserLoginAccountFail(e)
            }
        })
    }

}
