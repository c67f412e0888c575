/*
 * Feeds a RecyclerView laid out by StaggeredGridLayoutManager with GalleryEntity items, plus an
 * optional header view at adapter position 0. getNowPosition shifts adapter positions to data
 * indices, and getItemViewType picks header (0), normal (1) or full-width (4) rows.
 * onBindViewHolder sizes each image from the screen width and the entity's own width and height
 * before loading it. Clicks go to the onChangeListener with the holder, the bound entity, its data
 * index and its gallery type.
 */
package com.quavavo.o2o.ui.imgs.tuku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selsavex.decoration.R;
import com.quavavo.o2o.adapter.SimpleRecyclerAdapter;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;

import java.util.List;

public class GalleryWaterfallsAdapter extends SimpleRecyclerAdapter<GalleryEntity> {
    /**
     * onChangeListener.
     */
    private onChangeListener onChangeListener;
    //layout inflater.
    private final LayoutInflater from;
    //头部布局
    private View headView;
    //头部头部标示默认为0
    private int headViewSize = 0;
    //是否添加头部
    private boolean isAddHead = false;

    /**
     * Instantiates a new gallery waterfalls adapter.
     *
     * @param context context.
     * @param data    datas.
     */
    public GalleryWaterfallsAdapter(Context context, List<GalleryEntity> data) {
        super(context, data);
        from = LayoutInflater.from(context);
    }

    /**
     * 添加头部
     *
     * @param headView
     */
    public void addHeadView(View headView) {
        // Calling this again replaces the header view, but the count still grows by one only.
        this.headView = headView;
        headViewSize = 1;
        isAddHead = true;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headViewSize;
    }

    @Override
    public int getItemViewType(int position) {
        int status = 1;
        //去除头部头部占用position
        if (headViewSize == 1 && position == 0) {
            status = 0;
        }
        if (status == 1) {
            // Without a header getNowPosition returns the position unchanged; with one, adapter
            // position 1 maps to data index 0.
            GalleryEntity galleryEntity = data.get(getNowPosition(position));
            // Only state-3 items outside the MT type become full-width type 4; state-3 MT items
            // stay type 1 and are bound as waterfall cells.
            if (galleryEntity != null && galleryEntity.getImg_state() == 3) {
                if (galleryEntity.getGalleryType() != IGalleryModel.GalleryType.MT) {
                    status = 4;
                }
            }
        }
        return status;
    }

    @Override
    public ViewHolder<GalleryEntity> onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;

        // Every non-header type inflates the same item layout, and type 0 reuses the single header
        // view passed to addHeadView.
        switch (viewType) {
            case 0:
                view = headView;
                break;
            case 1:
                view = from.inflate(R.layout.item_image_waterfalls, parent, false);
                break;
            case 2:
                view = from.inflate(R.layout.item_image_waterfalls, parent, false);
                break;
            case 3:
                view = from.inflate(R.layout.item_image_waterfalls, parent, false);
                break;
            case 4:
                view = from.inflate(R.layout.item_image_waterfalls, parent, false);
                break;
            default:
                view = from.inflate(R.layout.item_image_waterfalls, parent, false);
                break;
        }

        final ViewHolder<GalleryEntity> viewHolder = new ViewHolder<GalleryEntity>(view);

        // The click reads the holder's entity and index at click time, so it follows whatever was
        // bound last; the gallery type is null when no entity is set, as for the header.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onChangeListener) {
                    onChangeListener.click(viewHolder, viewHolder.getEntity(), viewHolder.getIndex(),
                            viewHolder.getEntity() == null ? null : viewHolder.getEntity().getGalleryType());
                }
            }
        });

        return viewHolder;
    }

    public int getNowPosition(int position) {
        return isAddHead ? position - headViewSize : position;
    }

    @Override
    public void onBindViewHolder(ViewHolder<GalleryEntity> holder, int position) {
        // For the header this gives -1 (position 0 minus one), which becomes the header holder's
        // index.
        position = getNowPosition(position);
        holder.setIndex(position);
        if (holder.getItemViewType() == 0) {
            // The header spans all columns of the staggered grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    holder.getRootView().getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
            }
        } else if (holder.getItemViewType() == 4) {
            bindViewHolderFull(holder, data.get(position));
        } else {
            GalleryEntity galleryEntity = data.get(position);
            holder.setEntity(galleryEntity);
            // States other than 0 and 3 are bound the same way as state 0, so a recycled holder
            // never keeps its previous image and title.
            switch (galleryEntity.getImg_state()) {
                default:
                case 0:
                    if (galleryEntity.getGalleryType() == IGalleryModel.GalleryType.MT) {
                        bindViewHolderWaterfall(holder, galleryEntity);
                    } else {
                        bindViewHolderGrid(holder, galleryEntity);
                    }
                    break;
                case 3:
                    bindViewHolderWaterfall(holder, galleryEntity);
                    break;
            }
        }
    }

    private void bindViewHolderGrid(ViewHolder<GalleryEntity> holder, GalleryEntity entity) {
        ImageView netImg = holder.getView(R.id.item_image_wate_netimg);

        // Grid cells are square at half the screen width, for example 540 by 540 pixels on a
        // 1080-pixel-wide screen, whatever the image's own ratio.
        int wh = context.getResources().getDisplayMetrics().widthPixels / 2;
        ViewGroup.LayoutParams layoutParams = netImg.getLayoutParams();
        layoutParams.height = wh;
        netImg.setLayoutParams(layoutParams);

        try {
            ImageLoader.loadImage(context, entity.getImg_url(), netImg, R.drawable.ic_default, R.drawable.image_fail, wh, wh, null);
        } catch (Exception e) {
            Log.e("GalleryWaterfallsAdapter", e.getMessage(), e);
            netImg.setImageResource(R.drawable.image_fail);
        }
        TextView title = holder.getView(R.id.item_image_wate_tv);
        title.setText("" + entity.getTitle());
        title.setVisibility(View.VISIBLE);
    }

    private void bindViewHolderFull(ViewHolder<GalleryEntity> holder, GalleryEntity entity) {
        holder.setEntity(entity);
        ImageView netImg = holder.getView(R.id.item_image_wate_netimg);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // The height keeps the image's aspect ratio at full screen width: a 1600 by 900 image on a
        // 1080-pixel screen gives rate 0.675 and height round(607.5) = 608.
        float screenRate = screenWidth * 1f / entity.getWidth();
        int dstImgHeight = Math.round(screenRate * entity.getHeight());

        ViewGroup.LayoutParams layoutParams = netImg.getLayoutParams();
        layoutParams.height = dstImgHeight;

        netImg.setLayoutParams(layoutParams);

        try {
            ImageLoader.loadImage(context, entity.getImg_url(), netImg, R.drawable.ic_default, R.drawable.image_fail, screenWidth, dstImgHeight, null);
        } catch (Exception e) {
            Log.e("GalleryWaterfallsAdapter", e.getMessage(), e);
            netImg.setImageResource(R.drawable.image_fail);
        }

        View title = holder.getView(R.id.item_image_wate_tv);
        title.setVisibility(View.GONE);
        // Full span makes this item take every column instead of one staggered cell.
        StaggeredGridLayoutManager.LayoutParams layoutParam =
                (StaggeredGridLayoutManager.LayoutParams) holder.getRootView().getLayoutParams();
        if (layoutParam != null) {
            layoutParam.setFullSpan(true);
        }
    }

    private void bindViewHolderWaterfall(ViewHolder<GalleryEntity> holder, GalleryEntity entity) {
        ImageView netImg = holder.getView(R.id.item_image_wate_netimg);

        // Uses a half-screen column width and scales the height by the image ratio: on a
        // 1080-pixel screen an 800 by 1200 image gets width 540, rate 0.675 and height 810.
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        float rate = width * 1f / entity.getWidth();
        int height = Math.round(rate * entity.getHeight());

        ViewGroup.LayoutParams layoutParams = netImg.getLayoutParams();
        layoutParams.height = height;
        netImg.setLayoutParams(layoutParams);

        try {
            ImageLoader.loadImage(context, entity.getImg_url(), netImg, R.drawable.ic_default, R.drawable.image_fail, width, height, null);
        } catch (Exception e) {
            Log.e("GalleryWaterfallsAdapter", e.getMessage(), e);
            netImg.setImageResource(R.drawable.image_fail);
        }

        TextView title = holder.getView(R.id.item_image_wate_tv);

        title.setText("" + entity.getTitle());
        // MT items show only the image, while other types show the title below it.
        title.setVisibility(entity.getGalleryType() == IGalleryModel.GalleryType.MT ? View.GONE : View.VISIBLE);
    }

    // setOnChangeListener.
    public void setOnChangeListener(com.quavavo.o2o.ui.imgs.tuku.adapter.GalleryWaterfallsAdapter.onChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * The interface On change listener.
     */
    public interface onChangeListener {
        void click(ViewHolder holder, GalleryEntity entity, int index, IGalleryModel.GalleryType type);
    }
}
