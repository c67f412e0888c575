/*
 * Declares what an image-browsing screen offers its handler: the collection icon and dialog,
 * full-screen toggling and its query, share and save dialogs, the save panel, paging by index,
 * titles and hints, and access to the pager and its adapter.
 */
package com.quavavo.o2o.ui.imgs.tuku.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavavo.o2o.ui.imgs.tuku.adapter.CollectionViewPageAdapter;
import com.quavavo.o2o.ui.imgs.tuku.base.IView;

public interface IViewGalleryBrowseActivity extends IView {

    void collectionImgDialog(String text, boolean flag);

    void collectionIocSwitch(boolean isCollection);

    void fullScreenSwitch(boolean isFullScreen);

    boolean getFullScreenState();

    void shareDialog(View v, String img_url, String cover_img);

    void saveImgDialog(boolean b);

    void showLoadDialog(boolean b);

    void saveFloatView(boolean b);

    void goBack();

    void toIndex(final int nowIndext, boolean b);

    void setTitle(String text);

    CollectionViewPageAdapter getAdapter();

    ViewPager getViewPager();

    void showHint(String s);

    void setSmallTitle(String text, String index);
}
