/*
 * Shows whether push notifications are enabled and lets the user jump to the system push settings.
 * The status label is refreshed in onResume, so it reflects changes made in system settings once
 * the user comes back.
 */
package com.quavavo.o2o.ui.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selsavex.decoration.R
import com.quavavo.o2o.HeadActivity
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.util.SettingUtils

class SettingMsgNoticeActivity : HeadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gray status bar with light mode kept on, set before the layout is inflated.
        StatusBarUtils.colorBgBlackText(this, R.color.quavavo_gray, false)
        setContentView(R.layout.activity_setting_msg_notice)
        initBar()
        titleBar.setText(R.string.txt_msg_notice)
        val appName = getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_notice_hint)!!.text =
            "要开启或者停用【齐家装修】的消息通知，请在Android的【设置】-【通知】-【齐家装修】中进行设置"
        findViewById<ConstraintLayout>(R.id.cl_new_msg_notice)!!.setOnClickListener {
            SettingUtils.gotoPushSetting(this)
        }
    }

    override fun onResume() {
        super.onResume()
        checkNoticeStatus()
    }

    private fun checkNoticeStatus() {
        val tvNoticeStatus = findViewById<TextView>(R.id.tv_notice_status)
        val isOpen = SettingUtils.isOpenPush(JiaApplication.getAppContext())
        // Shows the enabled text or a prompt to enable, based on SettingUtils.isOpenPush.
        tvNoticeStatus!!.text = if (isOpen) "已开启" else "去开启"
    }

    companion object {

        /**
         * Builds an explicit intent, and callers start the activity with it.
         */
        fun newIntent(ctx: Context): Intent {
            return Intent(ctx, SettingMsgNoticeActivity::class.java)
        }

    }
}
