/*
 * Base for bottom-sheet dialogs whose layout is inflated once and reused. It binds views with
 * ButterKnife and closes the dialog on the back key. Subclasses supply the layout, initViews and
 * initData. On the first onViewCreated it subscribes to RxBus events for dealRxBusEvent and then
 * runs the init hooks, and onDestroy unbinds and disposes all registered subscriptions. A positive
 * getPeekHeight fixes the sheet height and opens it expanded.
 */
package com.quavavo.o2o.onkeylogin

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selsavex.decoration.R
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.ui.AbsPresenter
import com.quavavo.o2o.ui.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseBottomSheetDFragment<P: AbsPresenter<*,*>> : AbsBottomSheetDFragment<P>(), BaseView {

    /**
     * Is kept across onCreateView calls so a recreated view reuses the same inflated layout and
     * ButterKnife binding.
     */
    private var mViewContent: View? = null
    private var mUnBinder: Unbinder? = null
    /**
     * Guards the subscription and the init hooks so they run once per fragment instance, even if
     * the view is created again.
     */
    private var mHasCreate = false
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Is always false, so the sheet is made non-hideable and cannot be swiped away.
     */
    protected val isHideSwipeDown: Boolean
        get() = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseSheetBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // Inflates and binds only the first time; later calls return the cached view.
        if (mViewContent == null) {
            mViewContent = inflater.inflate(getContentViewLayoutId(), container, false)
            mViewContent?.apply {
                mUnBinder = ButterKnife.bind(this@BaseBottomSheetDFragment, this)
            }
        }
        // Consumes the back key for every key action and closes the dialog.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }

        (mViewContent?.parent as? ViewGroup)?.removeView(mViewContent)


        // Posted so that the dialog's bottom-sheet container exists by the time it is looked up.
        mViewContent?.post {
            // make the sheet container transparent and apply the swipe-to-hide setting
            val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.isHideable = isHideSwipeDown
            }
        }
        // Falls back to the superclass view only if inflation produced nothing.
        return mViewContent ?: super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the RxBus subscription before initViews and initData, so events sent during
        // initialisation reach dealRxBusEvent.
        if (!mHasCreate) {
            this.register(this.subscribeEvents())
            this.initViews()
            this.initData()
            this.mHasCreate = true
        }
    }



    override fun onStart() {
        super.onStart()
        // With a peek height of 800, for example, the sheet is made 800 px tall with an 800 px
        // peek and then expanded; 0 or less leaves the default behaviour.
        if (getPeekHeight() > 0) {
            val bottomSheet = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val layoutParams = bottomSheet.layoutParams as? CoordinatorLayout.LayoutParams
                layoutParams?.height = getPeekHeight()
                bottomSheet.layoutParams = layoutParams
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.peekHeight = getPeekHeight()
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds views and disposes every registered subscription, nulling each so repeat calls
        // do nothing.
        try {
            mUnBinder?.unbind()
            mUnBinder = null
            mCompositeDisposable?.dispose()
            mCompositeDisposable = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected open fun dealRxBusEvent(`object`: Any?) {}

    /**
     * Subclasses return a positive pixel height to enable the sizing done in onStart.
     */
    open fun getPeekHeight(): Int {
        return 0
    }

    protected abstract fun getContentViewLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun initData()

    /**
     * Null disposables are ignored, and the container is created on first use; all added
     * disposables are disposed together in onDestroy.
     */
    protected fun register(disposable: Disposable?) {
        if (disposable == null) {
            return
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable?.apply {
            add(disposable)
        }
    }

    /**
     * Delivers every RxBus event on the main thread to dealRxBusEvent.
     */
    private fun subscribeEvents(): Disposable {
        return RxBus.getInstance().toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { o ->
                    o?.apply {
                        dealRxBusEvent(o)
                    }
                }
    }

    /**
     * Falls back to the application context when the fragment has none, such as before attach or
     * after detach.
     */
    override fun getContext(): Context {
        var tmp: Context? = super.getContext()
        if (tmp == null) {
            tmp = JiaApplication.getAppContext()
        }

        return tmp
    }

}
