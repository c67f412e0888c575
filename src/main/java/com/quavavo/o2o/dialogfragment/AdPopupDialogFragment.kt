/*
 * Shows an advertising image as a centered popup. newInstance packs the image URL, link, ad id and
 * index into arguments, and initData reads them back. onStart sizes the window but keeps the
 * dialog hidden. The dialog is shown only when the image request returns a usable bitmap, and the
 * image view's height is then set to match the bitmap's aspect ratio. The host context must
 * implement OnFragmentDisplayOrHideStatedListener; it is told when the popup appears.
 */
package com.quavavo.o2o.dialogfragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import butterknife.Optional
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage
import com.selsavex.decoration.R
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.controller.HandleUtil
import com.quavavo.o2o.listener.JiaDataSubscriberListener
import com.quavavo.o2o.listener.OnFragmentDisplayOrHideStatedListener
import com.quavavo.o2o.onkeylogin.dialog.BaseDialogFragment
import com.quavavo.o2o.ui.AbsPresenter
import com.quavavo.o2o.util.ImageRequestUtil

/**
 * 广告弹框
 */
class AdPopupDialogFragment : BaseDialogFragment<AbsPresenter<*, *>>() {
    
    @BindView(R.id.image_view)
    lateinit var mImageView: ImageView
    
    /**
     * Assigned in onAttach and used only after the image loads, so it is set by the time it is
     * read.
     */
    lateinit var mListener: OnFragmentDisplayOrHideStatedListener
    
    private var mLink: String? = null
    
    /**
     * Is -1 only when there are no arguments; a bundle without the key gives 0 from getInt.
     */
    private val mIndex by lazy { arguments?.getInt("AD_INDEX") ?: -1 }
    
    /**
     * Is empty when there are no arguments or the key is absent.
     */
    private val mAdId by lazy { arguments?.getString("AD_ID")?:"" }
    
    companion object {
        /**
         * The bundle keys must match the ones read in initData and by the lazy mIndex and mAdId
         * fields.
         */
        fun newInstance(
                imageUrl: String,
                link: String,
                adId: String,
                index: Int
        ): AdPopupDialogFragment {
            return AdPopupDialogFragment().also {
                val arg = Bundle().apply {
                    putString("imageUrl", imageUrl)
                    putString("link", link)
                    putString("AD_ID", adId)
                    putInt("AD_INDEX", index)
                }
                it.arguments = arg
            }
        }
    }
    
    override fun getContentViewLayoutId(): Int {
        return R.layout.fragment_ad_popup_dialog
    }
    
    override fun initViews() {}
    
    override fun initData() {
        arguments?.apply {
            val imgUrl = getString("imageUrl", "")
            mLink = getString("link", "")
            // Shows the image only from this callback; if the request fails, the dialog is never
            // shown.
            ImageRequestUtil.requestImage(
                    imgUrl,
                    object : JiaDataSubscriberListener {
                        override fun onNewResultImpl(bitmap: Bitmap?) {
                            bitmap?.run {
                                // Skips sizing and display if the bitmap was recycled or the
                                // fragment is no longer attached, but the cache entry below is
                                // still evicted.
                                if (!this.isRecycled && this@AdPopupDialogFragment.isAdded) {
                                    // Uses 288/360 of the device width, the same width onStart
                                    // gives the window; for example, 1080 px gives 864 px.
                                    val width = (
                                            DataManager.getInstance()
                                                    .getDeviceWidth(context) * 288f / 360
                                    ).toInt()
                                    val dW = this.width
                                    val dH = this.height
                                    // Keeps the aspect ratio: a 600x800 bitmap has a ratio of
                                    // 0.75, so 864 / 0.75 gives a height of 1152 px.
                                    val height =
                                            (width / (dW.toFloat() / dH.toFloat())).toInt()
                                    val layoutParams = mImageView.layoutParams
                                    layoutParams.height = height
                                    mImageView.layoutParams = layoutParams
                                    
                                    val drawable =
                                            BitmapDrawable(
                                                    resources,
                                                    Bitmap.createBitmap(
                                                            this,
                                                            0,
                                                            0,
                                                            dW,
                                                            dH
                                                    )
                                            )
                                    mImageView.background = drawable
                                    // Reverses the hide() done in onStart; this is the point where
                                    // the popup first becomes visible.
                                    dialog?.show()
                                    mListener.onStateDisplay(this@AdPopupDialogFragment)
                                }
                                // Evicts the URL from the memory cache once the bitmap has been
                                // handled, whether or not it was displayed.
                                ImageRequestUtil.evictFromMemoryCache(imgUrl)
                            }
                        }
                        
                        // Failure does nothing, so the dialog stays hidden.
                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                        }
                    }
            )
        }
    }
    
    @OnClick(
        R.id.close_icon,
        R.id.image_view
    )
    /**
     * Lets the binding skip either view if the layout does not contain it.
     */
    @Optional
    fun onClick(v: View) {
        when (v.id) {
            R.id.close_icon -> {
                dismiss()
            }
            R.id.image_view -> {
                // Opens the ad link before closing; mLink is an empty string if the argument had
                // no link.
                HandleUtil.handUri(context, mLink)
                dismiss()
            }
            else -> {}
        }
    }
    
    /**
     * Fails fast with a descriptive ClassCastException when the host context does not implement
     * the listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mListener = context as OnFragmentDisplayOrHideStatedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.packageName + "must implement OnFragmentDisplayOrHideStatedListener")
        }
    }
    
    override fun onStart() {
        super.onStart()
        
        // Keeps the window invisible until the bitmap arrives, because onStart runs before the
        // asynchronous image result.
        dialog?.hide()
        
        val window = dialog?.window
        val params =
                window?.attributes
        params?.dimAmount =
                0.4f
        // Uses integer arithmetic, so the window is 80% of the device width rounded down, e.g.
        // 1080 * 288 / 360 = 864.
        params?.width = DataManager.getInstance()
                        .getDeviceWidth(context) * 288 / 360
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setBackgroundDrawable(
                ColorDrawable(
                        Color.TRANSPARENT
                )
        )
        window?.attributes = params
    }
    
    override fun getAnimation(): Int {
        return R.style.DialogFragmentAnimation
    }
}
