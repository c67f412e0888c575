/*
 * Backs a swipeable image pager with a list of GalleryEntity items, choosing each page's view by
 * the item's image state: a zoomable PhotoView for loaded images and plain views for loading,
 * failed and state-4 images. upDate replaces or appends data and keeps a sentinel entity at the
 * tail to show a load-more or failure page. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all live pages, and destroyItem simply removes the page view that
 * instantiateItem added.
 */
package com.quavavo.o2o.ui.imgs.tuku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CollectionViewPageAdapter extends PagerAdapter {
    private static final String TAG = CollectionViewPageAdapter.class.getSimpleName();
    private Context context;
    private List<GalleryEntity> list = new ArrayList<GalleryEntity>();
    /**
     * Tail sentinel created in state 1; upDate takes it out and re-adds it at the end with the
     * requested state, so the same object is reused rather than stacked.
     */
    private GalleryEntity nullEntity = new GalleryEntity(1);
    private OnLongClickListener onLongClickListener;
    private View.OnClickListener mClickListener;

    public CollectionViewPageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final GalleryEntity entity = list.get(position);
        String imgUrl = entity.getImg_url();
        View imageView = null;

        // State 1 shows the loading drawable, 2 the failure image and 4 a non-zoomable image from
        // the URL; any other state, including 0 and 3, gets a zoomable PhotoView.
        switch (entity.getImg_state()) {
                default:
                    PhotoView photoView = new PhotoView(context);
                    imageView = photoView;
                    try {
                        // Load errors thrown synchronously fall back to the no-click failure
                        // drawable, while errors reported later are left to the error drawable
                        // passed to ImageLoader.
                        ImageLoader.loadFitXImage(context, imgUrl, photoView, R.drawable.image_loding,
                                R.drawable.image_fail_big_no_click, null);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        photoView.setImageResource(R.drawable.image_fail_big_no_click);
                    }
                    photoView.setOnClickListener(mClickListener);
                    // The served PhotoView takes the touches itself and reports a tap as a view tap.
                    photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            if (mClickListener != null) mClickListener.onClick(view);
                        }
                    });
                    // A long press hands the entity, the adapter's current list and the page
                    // position to the listener; without a listener it returns false, so the press
                    // is not consumed.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onLongClickListener != null) {
                                return onLongClickListener.onLongClick(v, entity, list, position);
                            }
                            return false;
                        }
                    });
                    // The tags let click listeners read the image URL and page position from the
                    // view they receive.
                    imageView.setTag(R.id.imageViewPage, imgUrl);
                    imageView.setTag(R.id.imageViewPagePosition, position);
                    break;

                case 2:
                    ImageView failImg = new ImageView(context);
                    failImg.setImageResource(R.drawable.image_fail_big);
                    failImg.setOnClickListener(mClickListener);
                    imageView = failImg;
                    break;

                case 1:
                    ImageView loading = new ImageView(context);
                    loading.setImageResource(R.drawable.image_loding);
                    loading.setOnClickListener(mClickListener);
                    imageView = loading;
                    break;
            case 4:
                ImageView image = new ImageView(context);
                ImageLoader.loadFitXImage(context, imgUrl, image, R.drawable.image_loding,
                        R.drawable.image_fail_big_no_click, null);
                image.setOnClickListener(mClickListener);
                imageView = image;
                imageView.setTag(R.id.imageViewPage, imgUrl);
                imageView.setTag(R.id.imageViewPagePosition, position);
                break;
        }

        container.addView(imageView);
        return imageView;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * 刷新或更新图集
     *
     * @param list
     * @param isAddOldList 是否追加旧有List
     * @param withEnd      是否有相应的尾端状态  加载更多或加载失败信息
     * @param end          尾端状态信息
     */
    public void upDate(List<GalleryEntity> list, boolean isAddOldList, boolean withEnd, int end) {
        // Locks on the current list object while it is replaced or appended.
        synchronized (this.list) {
            // Empty or null input clears the data when replacing but leaves it alone when
            // appending, so an empty load-more keeps the pages already shown.
            if (list == null || list.size() <= 0) {
                if (!isAddOldList) {
                    this.list.clear();
                }
            } else {
                if (!isAddOldList) {
                    // Copies the caller's list, so the sentinel never lands in the model's data.
                    this.list = new ArrayList<>(list);
                } else {
                    this.list.addAll(list);
                }
            }

            // Taking the sentinel out before adding keeps it last: with [a, b, S] and upDate([c],
            // true, true, 2) the list becomes [a, b, S, c], then [a, b, c], then [a, b, c, S] with
            // S in state 2.
            this.list.remove(nullEntity);
            if (withEnd) {
                nullEntity.setImg_state(end);
                nullEntity.setFavorite(false);
                this.list.add(nullEntity);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnLongClickListener {
        boolean onLongClick(View v, GalleryEntity entity, List<GalleryEntity> list, int position);
    }

    public GalleryEntity getNullEntity() {
        return nullEntity;
    }

    /**
     * Later upDate calls remove only entries equal to the new sentinel.
     */
    public void setNullEntity(GalleryEntity nullEntity) {
        this.nullEntity = nullEntity;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
        // a state change such as loading to loaded shows up.
        return POSITION_NONE;
    }

    public void setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
}
