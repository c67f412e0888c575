/*
 * Gallery presenter for the MT image type, which hands almost all work to an
 * ImgBaseGalleryBrowseHandler. That handler receives a dynamic proxy of the view, built with
 * MyInvocationHandler, and an ImgMTCollectionModel. goBack and switchImgFloat call the proxy
 * directly, and both page callbacks clear the small title after the base handler has run.
 * onDestory detaches the real view from the invocation handler before closing the base handler.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.ui.imgs.tuku.base.MyInvocationHandler;
import com.quavavo.o2o.ui.imgs.tuku.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.ImgMTCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.tuku.utils.CloseUtil;
import com.quavavo.o2o.ui.imgs.tuku.view.IViewGalleryBrowseActivity;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ImgDtGalleryBrowseHandler implements IGalleryBrowseHandler {

    private final MyInvocationHandler<IViewGalleryBrowseActivity> invocationHandler;
    private IViewGalleryBrowseActivity proxyView;
    private IImgCollectionModel mModel;
    private IGalleryBrowseHandler baseHandler;

    public ImgDtGalleryBrowseHandler(IViewGalleryBrowseActivity view) {

        this.invocationHandler = new MyInvocationHandler<IViewGalleryBrowseActivity>(view);
        // getInterfaces returns only the interfaces the view's own class declares, so that class
        // must implement IViewGalleryBrowseActivity directly or the cast fails.
        this.proxyView = (IViewGalleryBrowseActivity) Proxy.newProxyInstance(
                view.getClass().getClassLoader()
                , view.getClass().getInterfaces(), invocationHandler);
        this.mModel = new ImgMTCollectionModel();
        // The base handler only ever sees the proxy, so all of its view calls go through
        // invocationHandler.
        this.baseHandler = new ImgBaseGalleryBrowseHandler(this.proxyView,this.mModel);
        // The fixed title is set once here, through the proxy.
        this.proxyView.setTitle("家居美图");
    }

    @Override
    public void userCollection() {
        baseHandler.userCollection();
    }

    @Override
    public void userShare(View v) {
        baseHandler.userShare(v);
    }

    @Override
    public void goBack(View v) {
        proxyView.goBack();
    }

    @Override
    public void onClickApply(View v) {
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("button_id", "MT");
        baseHandler.onClickApply(v);
    }

    @Override
    public void saveImg() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("button_id", "MT");
        baseHandler.saveImg();
    }

    @Override
    public void switchImgFloat(boolean showFloatView) {
        proxyView.saveFloatView(showFloatView);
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
        // Runs after the base handler's update, so the small title is cleared on every scroll
        // callback.
        proxyView.setSmallTitle(null, null);
    }

    @Override
    public void onPageSelected(int position) {
        baseHandler.onPageSelected(position);
        // The small title is also cleared whenever a page is selected.
        proxyView.setSmallTitle(null, null);
    }

    @Override
    public int getNowEntityType() {
        return baseHandler.getNowEntityType();
    }

    @Override
    public void onDestory() {
        // The view is detached first, then the base handler, which owns the model, is closed; the
        // model reference here is only dropped.
        invocationHandler.dettachView();
        CloseUtil.onDestory(baseHandler);
        this.proxyView = null;
        this.mModel = null;
    }
}
