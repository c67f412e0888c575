/*
 * Opens notification-related system screens and reports whether notifications are enabled.
 * gotoPushSetting asks for the POST_NOTIFICATIONS runtime permission on API 33 and above unless
 * enforced is true. Otherwise it calls enableNotification, which opens the app's notification
 * settings. If that launch throws, enableNotification falls back to gotoSystemSettingAppDetail. A
 * non-null integer is used as the request code for startActivityForResult, and null means a plain
 * startActivity.
 */
package com.quavavo.o2o.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

class SettingUtils {
    companion object {
        /**
         * Shared mutable timestamp in milliseconds that stays 0 until the first permission
         * request. Only the API 33+ branch of gotoPushSetting sets it.
         */
        var LAST_REQUEST_PERMISSION_TIME = 0L

        private fun isSdkVersion33orMore(): Boolean {
            return Build.VERSION.SDK_INT >= 33
        }

        /**
         * 打开推送设置开关页面
         */
        fun gotoPushSetting(activity: Activity?, integer: Int? = null) {
            gotoPushSetting(activity, integer, false)
        }

        // Android 13+ 且未强制时先请求通知权限，否则直接打开通知设置页
        fun gotoPushSetting(activity: Activity?, integer: Int?, enforced: Boolean) {
            // A null activity makes the call do nothing, with no fallback.
            activity ?: return
            if (!enforced && isSdkVersion33orMore()) {
                LAST_REQUEST_PERMISSION_TIME = System.currentTimeMillis()
                // The outcome arrives in the activity's onRequestPermissionsResult under request
                // code 1005. The integer argument is ignored on this path.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1005
                )
            } else {
                enableNotification(activity, integer)
            }
        }

        /**
         * 关闭通知时启用通知的函数-它将启动Android设置以允许启用通知。
         *
         * @param activity 请求活动。
         */
        fun enableNotification(activity: Activity, integer: Int?) {
            try {
                val packageName = activity.applicationContext.packageName
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.applicationInfo?.uid)

                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", activity.applicationInfo?.uid)

                // With a request code, the settings screen's result returns to the activity's
                // onActivityResult under that code.
                if (integer == null) {
                    activity.startActivity(intent)
                } else {
                    activity.startActivityForResult(intent, integer)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, such as no activity handling the action, leads to the app details
                // page with the same request code.
                gotoSystemSettingAppDetail(activity, integer)
            }
        }

        // 查看 app 系统设置页
        fun gotoSystemSettingAppDetail(activity: Activity?, integer: Int?) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A null activity yields a null package name, and the safe calls below then launch
            // nothing.
            intent.data = Uri.fromParts("package", activity?.applicationContext?.packageName, null)

            if (integer == null) {
                activity?.startActivity(intent)
            } else {
                activity?.startActivityForResult(intent, integer)
            }
        }

        /**
         * 是否开启推送通知
         **/
        fun isOpenPush(ctx: Context): Boolean {
            val notificationManagerCompat = NotificationManagerCompat.from(ctx)
            // Reports the app-wide notification switch only.
            return notificationManagerCompat.areNotificationsEnabled()
        }
    }
}
