/*
 * Static helpers that set the status bar color and switch its light mode through StatusBarCompat.
 * Every helper returns without effect for a null activity.
 */
package com.quavavo.o2o.ui.me

import android.app.Activity

import androidx.core.content.ContextCompat

import qiu.niorgai.StatusBarCompat

class StatusBarUtils {

    companion object {

        /**
         * 状态栏白色背景、黑色字体
         */
        fun whiteBgBlackText(activity: Activity?) {
            colorBgBlackText(activity, android.R.color.white, false)
        }

        /**
         * 状态栏自定义背景
         *
         * @param colorRes 颜色资源
         * @param cancelLight true:取消浅色状态栏模式
         */
        fun colorBgBlackText(activity: Activity?, colorRes: Int, cancelLight: Boolean) {
            if (activity == null) return
            StatusBarCompat.setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes))
            if (cancelLight) {
                StatusBarCompat.cancelLightStatusBar(activity)
            } else {
                StatusBarCompat.changeToLightStatusBar(activity)
            }
        }

        /**
         * 状态栏文字变色
         */
        fun blackText(activity: Activity?) {
            // Only switches to light mode and leaves the background color unchanged.
            if (activity == null) return
            StatusBarCompat.changeToLightStatusBar(activity)
        }
    }
}
