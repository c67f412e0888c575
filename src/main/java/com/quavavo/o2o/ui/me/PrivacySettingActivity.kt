/*
 * Shows a privacy settings screen: a list of permission rows whose status is read from the system,
 * and a switch that stores a recommendation preference. Tapping a row opens the app's system
 * details page. On return the list is redrawn, so each row checks its permission again. The switch
 * is loaded from DataManager on creation and written back on every change.
 */
package com.quavavo.o2o.ui.me

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selsavex.decoration.R
import com.quavavo.o2o.HeadActivity
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.widget.switchbutton.SwitchButton

import pub.devrel.easypermissions.EasyPermissions

class PrivacySettingActivity : HeadActivity() {

    private var rcy : RecyclerView ?= null


    /**
     * Filled in the constructor with a single location row, and the adapter is given this same
     * list.
     */
    private val items = mutableListOf<PrivacyItem>()

    init {
        items.add(
            PrivacyItem(
                "允许齐家网访问位置信息",
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
    }

    private var checkBox: SwitchButton ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        rcy = findViewById(R.id.recycler_view)

        checkBox = findViewById(R.id.check_box)

        findViewById<FrameLayout>(R.id.click_container)!!.setOnClickListener {
            finish()
        }

        rcy?.setHasFixedSize(true)
        val adapter = object : BaseQuickAdapter<PrivacyItem, BaseViewHolder>(R.layout.list_row_privacy_item_layout, items) {
            override fun convert(helper: BaseViewHolder, item: PrivacyItem) {
                helper.setText(R.id.row_name, item.name)
                // Status text and color are chosen on each bind from hasPermission, which queries
                // the system every time instead of caching.
                helper.setText(R.id.row_tag, if (item.hasPermission) "已开启" else "去设置")
                helper.setTextColor(R.id.row_tag, ContextCompat.getColor(this@PrivacySettingActivity, if (item.hasPermission) R.color.color_848494 else R.color.color_528ef7))
            }
        }
        // Every row opens the same app details page, whatever permission it shows. Below API 23 a
        // toast is shown instead.
        adapter.setOnItemClickListener { _, _, _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", packageName, null)
                }.also {
                    // Request code 125 is matched in onActivityResult to trigger the refresh.
                    startActivityForResult(it, 125)
                }
            } else {
                Toaster.show("当前系统不支持权限动态设置")
            }
        }
        rcy?.adapter = adapter

        // The preference is stored as a string: 1 means on and 2 means off, so any other stored
        // value shows as off.
        checkBox?.isChecked = (DataManager.getRecommendSwitchStatus() == "1")
        checkBox?.setOnCheckedChangeListener { _, isChecked ->
            DataManager.saveRecommendSwitchStatus(if (isChecked) "1" else "2")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored, so any return from the settings page triggers the redraw.
        if (requestCode == 125) {
            rcy?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Inner class so that hasPermission can use the activity as its context.
     */
    inner class PrivacyItem(val name: String, private val permission: String) {

        val hasPermission: Boolean
            get() = EasyPermissions.hasPermissions(this@PrivacySettingActivity, permission)

    }
}
