/*
 * Declares the actions a gallery browse screen forwards to its handler: reading the launch Intent,
 * pager events, toggling the image overlay, saving, requesting data, back, share and collection,
 * plus teardown from IDestory.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.ui.imgs.tuku.utils.IDestory;

public interface IGalleryBrowseHandler extends IDestory {

    public void initDate(Intent intent);

    public void switchImgFloat(boolean show);

    /**
     * 返回当前图片type：mt tt gzt
     */
    public int getNowEntityType();

    /**
     * The parameters match ViewPager's onPageScrolled, so a page-change listener can pass its
     * arguments straight through.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    public void onClickApply(View v);

    public void onPageSelected(int position);

    /**
     * 保存图片到本地
     */
    public void saveImg();

    /**
     * 请求数据
     */
    public void requestData();


    public void goBack(View v);

    void userShare(View v);

    void userCollection();
}
