/*
 * Bottom-sheet dialog fragment base that disposes its held presenter, if any, when the fragment is
 * destroyed.
 */
package com.quavavo.o2o.onkeylogin

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavavo.o2o.ui.AbsPresenter

open class AbsBottomSheetDFragment<P: AbsPresenter<*,*>>: BottomSheetDialogFragment(){


    private var mPresenter: P? = null

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.apply{
            dispose()
        }
    }
}
