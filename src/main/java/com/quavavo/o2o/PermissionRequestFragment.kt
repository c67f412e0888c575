/*
 * Shows a list of permission items, lets the user toggle the optional ones, and on the apply
 * button requests the missing runtime permissions of each checked item through EasyPermissions.
 * The list lives in a companion object, so toggles are shared by every instance and last for the
 * whole process. block hands control back to the host, either at once when nothing is missing or
 * when the system returns a permission result. Coroutines run on MainScope, which onDestroy
 * cancels.
 */
package com.quavavo.o2o

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selsavex.decoration.R
import com.quavavo.o2o.common.Toaster
import com.quavavo.o2o.ui.AbsPresenter
import com.quavavo.o2o.ui.BaseFragment
import com.quavavo.o2o.util.LinearItemDecoration
import com.quavavo.o2o.util.log.MyLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.EasyPermissions

/**
 * Delegates CoroutineScope to MainScope, so the launch in requestPermissions runs on the main
 * thread.
 */
class PermissionRequestFragment : BaseFragment<AbsPresenter<*, *>>(), EasyPermissions.PermissionCallbacks, CoroutineScope by MainScope() {

    private var titleTv: TextView? = null
    private var rcy: RecyclerView? = null
    /**
     * Counts checked items, not permissions, that still lacked a grant at the last apply; an item
     * with two permissions counts once.
     */
    private var requestCount = 0
    /**
     * The host assigns this before apply is tapped or a permission result arrives. Otherwise reading
     * it throws.
     */
    lateinit var block: (Fragment) -> Unit

    override fun getContentViewLayoutId(): Int = R.layout.fragment_permission_request

    /**
     * On KITKAT and later, the title's top margin becomes 40dp in pixels plus 42 pixels, which
     * requires the title's layout params to be ConstraintLayout params.
     */
    override fun initViews() {
        titleTv = findViewById(R.id.title_tv) as TextView?
        rcy = findViewById(R.id.recycler_view) as RecyclerView?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (titleTv?.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, JiaApplication.getInstance().resources.displayMetrics).toInt() + 42
        }
        rcy?.hasFixedSize()
        rcy?.apply {
            setHasFixedSize(true)
            addItemDecoration(LinearItemDecoration(resources, R.color.transparent1, R.dimen.dp14, 1))
        }

        // Binds the shared items list directly, so flipping an item's check changes the data this
        // adapter shows.
        val adapter = object : BaseQuickAdapter<PermissionItem, BaseViewHolder>(R.layout.list_row_permission_item_layout, items) {
            override fun convert(helper: BaseViewHolder, item: PermissionItem) {
                helper.run {
                    setImageResource(R.id.row_image, item.iconRes)
                    setText(R.id.row_name, item.title)
                    setText(R.id.row_des, item.description)
                    setChecked(R.id.row_check, item.check)
                }
            }

            // Updates the row's CheckBox in place when its view is found, avoiding a rebind; when
            // the row isn't laid out or has no CheckBox, it falls back to notifyItemChanged so
            // convert applies the new state.
            fun setItemChecked(position: Int) {
                val cb = getViewByPosition(position, R.id.row_check) as? CheckBox
                val handle = cb?.let {
                    val item = getItem(position)
                    it.isChecked = item?.check ?: false
                    true
                } ?: false
                if (!handle) {
                    notifyItemChanged(position)
                }
            }
        }

        // Checkable rows flip their check flag; fixed rows keep it and show a toast instead, so
        // the first three items always stay checked.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                if (it.isCheckable) {
                    it.check = !it.check
                    adapter.setItemChecked(position)
                } else {
                    Toaster.show("基础权限，不可取消")
                }
            }
        }
        adapter.bindToRecyclerView(rcy)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Cancels the MainScope so a pending launch from requestPermissions does not run after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun initData() {

    }

    @OnClick(R.id.apply)
    fun apply() {
        requestPermissions()
    }

    /**
     * Gathers the checked items whose permissions aren't all granted and requests them together
     * under request code 124; when none are missing it calls block directly.
     */
    private fun requestPermissions() {
        launch {
            try {
                val requestPermissions = items.filter {
                    it.check && !EasyPermissions.hasPermissions(requireContext(), *it.permission)
                }
                requestCount = requestPermissions.size
                if (requestCount > 0) {
                    // Flattens each item's permission array, e.g. when only the camera item is
                    // missing this requests CAMERA and READ_EXTERNAL_STORAGE with requestCount 1.
                    EasyPermissions.requestPermissions(this@PermissionRequestFragment, "我们需要使用您选中的权限", 124, *requestPermissions.map {
                        it.permission
                    }.flatMap {
                        it.toMutableList()
                    }.toTypedArray())
                } else {
                    block(this@PermissionRequestFragment)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        MyLogger.d("Denied : $perms")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        MyLogger.d("Granted : $perms")
    }

    /**
     * Calls block for every result, whatever the request code and whether permissions were granted
     * or denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MyLogger.d("onRequestPermissionsResult : $requestCode")
        block(this@PermissionRequestFragment)
    }

    /**
     * permission holds one or more manifest permissions; the item counts as missing unless all of
     * them are granted.
     */
    class PermissionItem(val title: String, val description: String, val iconRes: Int, val isCheckable: Boolean, var check: Boolean, vararg val permission: String)

    companion object {
        /**
         * The first three items are fixed and start checked; only the camera item can be toggled,
         * and it starts unchecked.
         */
        internal val items = mutableListOf<PermissionItem>(
            PermissionItem( "位置权限", "查看或预约装修公司时，会获取您的当前位置",
                R.drawable.ic_location, false, true, ACCESS_FINE_LOCATION),
            PermissionItem( "存储空间权限", "用于缓存常用数据在手机本地，方便写入、查询和删除。",
                R.drawable.ic_storage, false, true, WRITE_EXTERNAL_STORAGE),
            PermissionItem( "电话权限", "在APP内可直接拨打客服电话或装修公司电话",
                R.drawable.ic_phone, false, true, READ_PHONE_STATE),
            PermissionItem( "相机、相册权限", "用于晒家和咨询客服时使用拍照、发送照片功能",
                R.drawable.ic_photograph, true, false, CAMERA, READ_EXTERNAL_STORAGE)

        )
    }

}
