/*
 * Binds each BannerDetailBean to a hover-icon row by loading its image_url into the drawee view.
 * Any item whose closed field is 0 has its whole row hidden. Taps on the close icon go to the
 * adapter's child-click listener.
 */
package com.quavavo.o2o.adapter

import android.graphics.drawable.Animatable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.selsavex.decoration.R
import com.quavavo.o2o.common.model.BannerDetailBean
import com.quavavo.o2o.widget.JiaSimpleDraweeView

class HoverAdapter : BaseQuickAdapter<BannerDetailBean, BaseViewHolder>(R.layout.layout_hover_icon) {

    override fun convert(helper: BaseViewHolder, item: BannerDetailBean) {
        helper.getView<JiaSimpleDraweeView>(R.id.hover_icon).setImageUrl(item.image_url, null, object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imgInfo: ImageInfo?, anim: Animatable?) {
                // Runs only once the final image is set, so the close icon stays in its layout
                // state until the image has loaded.
                helper.setGone(R.id.iv_hover_icon_close, item.closed == 0)
            }
        }, true)

        helper.addOnClickListener(R.id.iv_hover_icon_close)
        // When closed is 0 the row is gone; any other value shows it.
        helper.setGone(R.id.hover_icon_root, item.closed == 0)
    }
}
