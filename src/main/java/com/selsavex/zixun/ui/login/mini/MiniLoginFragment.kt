/*
 * A bottom-sheet dialog fragment that shows two login pages, code login and password login, in a
 * ViewPager driven by a SlidingTabLayout. newInstance stores the starting page. initView, run from
 * onCreateView, builds the pages and forbids tracking on the one not shown first. It then swaps
 * page close/begin and tracking whenever the selected page changes, with mPosition holding the
 * page currently tracked. onCreateDialog builds a bottom-sheet dialog that opens fully expanded.
 * show sets DialogFragment's private flags by reflection and commits while allowing state loss,
 * and dismiss hides the keyboard first.
 */
package com.selsavex.zixun.ui.login.mini

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selsavex.decoration.R
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.onkeylogin.KeyboardUtils
import com.quavavo.o2o.onkeylogin.dialog.JiaBottomSheetDialog
import com.quavavo.o2o.onkeylogin.mini.MiniLoginByAccountFragment
import com.quavavo.o2o.onkeylogin.slidingtablayout.JiaViewPager3
import com.quavavo.o2o.onkeylogin.slidingtablayout.SlidingTabLayout
import com.quavavo.o2o.onkeylogin.slidingtablayout.listener.OnTabSelectListener
import com.quavavo.o2o.ui.BaseFragment

import java.lang.reflect.Field

class MiniLoginFragment : AppCompatDialogFragment() {

    /**
     * Index of the page currently tracked: it starts from the "position" argument and is updated
     * in onPageSelected.
     */
    private var mPosition = 0
    private var rootView: View? = null
    /**
     * Falls back to the application context when the fragment is detached, so the context!! in
     * onCreateDialog does not throw.
     */
    override fun getContext(): Context {
        return super.getContext() ?: JiaApplication.getAppContext()
    }
    companion object {

        /**
         * pos 0 opens the code-login page and 1 opens the password page, matching the list order
         * built in initView.
         */
        fun newInstance(pos: Int) = MiniLoginFragment().apply {
            arguments = Bundle().apply {
                putInt("position", pos)
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return JiaBottomSheetDialog(context!!, R.style.BottomSheetDialogStyle).apply {
            //初始化属性
            setOnShowListener {
                // design_bottom_sheet is the Material sheet container, and setting the peek height
                // to its measured height plus the expanded state makes the sheet open fully
                // instead of partly.
                val view = (it as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
                view?.let {
                    BottomSheetBehavior.from(view).apply {
                        //展开高度
                        peekHeight = view.measuredHeight
                        //展开状态
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
            setContentView(LayoutInflater.from(this@MiniLoginFragment.context).inflate(R.layout.fragment_mini_login, null,false))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_mini_login, null, false)
        initView()
        return rootView
    }

    override fun dismiss() {
        // The dialog's focused view, if any, is used to hide the keyboard before the normal
        // dismiss runs.
        val decorView = dialog?.currentFocus
        KeyboardUtils.hideKeyboard(decorView)
        super.dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // These private flags are the ones DialogFragment's own show sets, so a later dismiss
            // behaves as for a normally shown dialog. If a field cannot be set, the exception is
            // printed and the transaction below still runs.
            var field: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(this, false)

            field = DialogFragment::class.java.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw.
        transaction.commitAllowingStateLoss()
    }

    private fun initView() {
        // Missing arguments give 0, and getInt also returns 0 when the key is absent, so the
        // code-login page is the default.
        mPosition = arguments?.getInt("position") ?: 0
        rootView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        val tabLayout = rootView?.findViewById<SlidingTabLayout>(R.id.tab_layout)
        val viewPager = rootView?.findViewById<JiaViewPager3>(R.id.view_pager)

        val fragmentArrayList = ArrayList<BaseFragment<*>>()

        val loginByPhoneFragment = MiniLoginByPhoneFragment.newInstance()
        val loginByAccountFragment = MiniLoginByAccountFragment.newInstance()

        // Only the page not shown first has tracking forbidden. For example, pos 1 forbids the
        // code-login page, and any position other than 0 or 1 forbids neither.
        when (mPosition) {
            0 -> {
                loginByAccountFragment.forbidTrack()
            }
            1 -> {
                loginByPhoneFragment.forbidTrack()
            }
        }

        // Insertion order fixes the indexes: 0 is code login and 1 is password login, matching
        // getPageTitle and the position argument.
        fragmentArrayList.add(loginByPhoneFragment)
        fragmentArrayList.add(loginByAccountFragment)

        viewPager?.adapter = CustomFragmentPagerAdapter(
                this.childFragmentManager,
                fragmentArrayList)

        tabLayout?.setViewPager(viewPager)
        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // The initial page is selected before the page-change listener is added, so this selection
        // does not trigger the close/begin swap.
        viewPager?.currentItem = mPosition

        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                // Reselecting the same page is ignored. Moving from 0 to 1 closes page 0 and
                // forbids its tracking, begins page 1 and allows its tracking, and sets mPosition
                // to 1.
                if (mPosition == i) {
                } else {
                    fragmentArrayList[mPosition].pageClose()
                    fragmentArrayList[mPosition].forbidTrack()

                    fragmentArrayList[i].pageBegin()
                    fragmentArrayList[i].allowTrack()
                    mPosition = i
                }
            }
        })
    }

    /**
     * The pager serves the fragments from the given list in order, and fm!! throws if a null
     * manager is passed.
     */
    class CustomFragmentPagerAdapter(fm: FragmentManager?, private val fragmentList: ArrayList<BaseFragment<*>>) : FragmentPagerAdapter(fm!!) {
        private var mChildCount = 0


        /**
         * Returning POSITION_NONE makes the pager rebuild that page on the next data change, and
         * each such return uses up one count of mChildCount.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (mChildCount > 0) {
                mChildCount--
                return POSITION_NONE
            }
            return super.getItemPosition(`object`)
        }

        @NonNull
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Titles follow the list order from initView, and any position outside 0..2 gets an empty
         * title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "验证码登录"
                1 -> "密码登录"
                2 -> "其他登录"
                else -> ""
            }
        }
    }

    /**
     * Matches the style passed to the dialog constructor in onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogStyle
    }

}
