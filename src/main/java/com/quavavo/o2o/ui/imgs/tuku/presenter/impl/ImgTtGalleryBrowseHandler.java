/*
 * Gallery-browse presenter for a picture set. It wraps the view in a dynamic proxy backed by
 * MyInvocationHandler, builds an ImgTTCollectionModel, and passes almost every call to an
 * ImgBaseGalleryBrowseHandler built on that same proxy and model. Its own work is the small
 * per-page title, drawn from the shared model on scroll and page selection. onDestory tears down
 * the base handler, detaches the real view from the invocation handler, and drops the proxy and
 * model, so no callback may reach this object afterwards.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.ui.imgs.tuku.base.MyInvocationHandler;
import com.quavavo.o2o.ui.imgs.tuku.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.ImgTTCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.tuku.utils.CloseUtil;
import com.quavavo.o2o.ui.imgs.tuku.view.IViewGalleryBrowseActivity;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;

public class ImgTtGalleryBrowseHandler implements IGalleryBrowseHandler {

    /**
     * Keeps the handler so onDestory can detach the real view; view calls then go through the
     * proxy.
     */
    private final MyInvocationHandler<IViewGalleryBrowseActivity> invocationHandler;
    private IViewGalleryBrowseActivity proxyView;
    private IImgCollectionModel mModel;
    private IGalleryBrowseHandler baseHandler;

    public ImgTtGalleryBrowseHandler(IViewGalleryBrowseActivity view) {
        invocationHandler = new MyInvocationHandler<>(view);
        // The proxy implements every interface of the concrete view class, so that class must
        // implement IViewGalleryBrowseActivity for the cast to succeed.
        proxyView = (IViewGalleryBrowseActivity) Proxy.newProxyInstance(view.getClass()
                .getClassLoader(), view.getClass().getInterfaces(), invocationHandler);
        ImgTTCollectionModel model = new ImgTTCollectionModel();
        mModel = model;
        // The base handler gets the same proxy and model, so its data loads are what
        // setViewTagTitle later reads through mModel.
        baseHandler = new ImgBaseGalleryBrowseHandler(proxyView, model);

        proxyView.setTitle("家居套图");
    }

    @Override
    public void userCollection() {
        baseHandler.userCollection();
    }

    @Override
    public void userShare(View view) {
        baseHandler.userShare(view);
    }

    @Override
    public void goBack(View view) {
        baseHandler.goBack(view);
    }

    @Override
    public void onClickApply(View view) {
        new HashMap<>(2).put("button_id","TT");
        baseHandler.onClickApply(view);
    }

    @Override
    public void saveImg() {
        new HashMap<>().put("button_id","TT");
        baseHandler.saveImg();
    }

    @Override
    public void switchImgFloat(boolean isAuto) {
        // Goes straight to the view rather than through the base handler.
        proxyView.saveFloatView(isAuto);
    }

    @Override
    public void requestData() {
        baseHandler.requestData();
    }

    @Override
    public void initDate(Intent intent) {
        baseHandler.initDate(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        baseHandler.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Runs after the base handler so the title reflects the position it has just processed.
        setViewTagTitle(position);
    }

    @Override
    public void onPageSelected(int position) {
        baseHandler.onPageSelected(position);
        setViewTagTitle(position);
    }

    /**
     * This runs on every scroll callback. A call after onDestory fails on the null model.
     */
    private void setViewTagTitle(int position) {
        // The adapter's placeholder page past the data has no title.
        if (position >= mModel.getDataSize()) {
            proxyView.setSmallTitle(null, null);
            return;
        }
        GalleryEntity entity = (GalleryEntity) mModel.getData().get(position);
        // Only entities with img_state 0 get a title; ads and other states clear it.
        if (entity.getImg_state() == 0) {
            String title = entity.getTitle();
            // The counter is the 1-based index over the set size, for example index 3 of 12 gives
            // "3/12".
            title = String.format(Locale.getDefault(), "%d/%d",entity.getIndex(),entity.getImg_num());
            proxyView.setSmallTitle(entity.getTitle(), title);
        } else {
            proxyView.setSmallTitle(null, null);
        }
    }

    @Override
    public int getNowEntityType() {
        return baseHandler.getNowEntityType();
    }

    @Override
    public void onDestory() {
        // The base handler is torn down while the view is still attached; the references are
        // cleared only after that.
        CloseUtil.onDestory(baseHandler);
        invocationHandler.dettachView();
        proxyView = null;
        mModel = null;
    }

}
