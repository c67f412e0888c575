/*
 * Presenter for a swipeable image gallery that connects a browse view with an image collection
 * model. initDate reads Intent extras on a worker thread and builds the entity list in one of two
 * ways: from bound "data", possibly inserting ad entries (asyncHandlerData), or by fetching
 * entities by id (asyncReqIdsData). It stores the list in the model and posts the adapter refresh
 * and jump to the start index to the main-looper handler. The pager callbacks keep nowPosition
 * current, and userCollection, userShare, saveImg, onClickApply and getNowEntityType all index the
 * model data with it. The noNext flag, set from the Intent, decides whether further pages are
 * requested and appended. onDestory nulls the view and clears the handler, so posted work checks
 * mView first.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.ui.imgs.tuku.adapter.CollectionViewPageAdapter;
import com.quavavo.o2o.ui.imgs.tuku.model.ICollectModle;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.CollectModle;
import com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryBrowseHandler;
import com.quavavo.o2o.ui.imgs.tuku.utils.CloseUtil;
import com.quavavo.o2o.ui.imgs.tuku.utils.GalleryHttpUtil;
import com.quavavo.o2o.ui.imgs.tuku.utils.TuAd;
import com.quavavo.o2o.ui.imgs.tuku.view.IViewGalleryBrowseActivity;
import com.quavavo.o2o.util.FileUtil;
import com.quavavo.o2o.util.IntentMoreData;
import com.quavavo.o2o.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImgBaseGalleryBrowseHandler implements IGalleryBrowseHandler {
    /**
     * Index of the pager page last reported by onPageScrolled or onPageSelected; actions read the
     * model entry at this index and assume it lies within the loaded data.
     */
    private int nowPosition ;
    private IImgCollectionModel mModel;
    /**
     * Stays null until the initDate worker thread sets it from the Intent. Callers treat null
     * differently: requestData still fetches, while the result listener and the prefetch in
     * onPageSelected act only on an explicit false.
     */
    private Boolean noNext;
    private IViewGalleryBrowseActivity mView;
    /**
     * Main-looper handler used to move view updates off worker threads; it is nulled in onDestory
     * after its pending callbacks are removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is handed to the model in the constructor, so favorite lookups here and in
     * the model share one collection source.
     */
    private ICollectModle iCollectModle = new CollectModle();
    private boolean isCollection;
    private IGalleryModel.GalleryType galleryType;
    /**
     * Created only inside the initDate worker thread, so onClickApply depends on initDate having
     * run first.
     */
    private TuAd tuAd;

    public ImgBaseGalleryBrowseHandler(IViewGalleryBrowseActivity mView, IImgCollectionModel mModel) {
        this.mView = mView;
        this.mModel = mModel;
        mModel.setICollectModle(iCollectModle);
        mModel.setModelDataResultListener(new IGalleryModel.ModelDataResultListener<GalleryEntity>() {
            @Override
            public void modelDataResult(List<GalleryEntity> galleryEntities, int page, int maxPage, IGalleryModel.GalleryType mtGalleryType, int id) {
                // New pages reach the adapter only when noNext was explicitly set to false; while
                // it is still null, or when it is true, results are dropped.
                if(noNext != null && !noNext){
                    CollectionViewPageAdapter adapter = ImgBaseGalleryBrowseHandler.this.mView.getAdapter();
                    if (adapter != null) {
                        adapter.upDate(galleryEntities,false,true,1);
                    }
                }
            }
        });
    }





    @Override
    public void userCollection(){
        // The loading dialog stays up until the collection callback hides it, on success or
        // failure.
        mView.showLoadDialog(true);
        mModel.collection(nowPosition, new IImgCollectionModel.CollectionResultListener() {
            @Override
            public void result(boolean isSuc,String imgs,boolean isCollection) {
                // The callback can arrive after onDestory has nulled the view, so it returns
                // without touching the UI.
                if (mView == null) return;
                mView.showLoadDialog(false);
                if(isSuc){
                    // The entity is read again at callback time; if the user swiped meanwhile, its
                    // id differs from the returned one, so the icon of the newly shown page is not
                    // switched.
                    GalleryEntity galleryEntity = mModel.getData().get(nowPosition);
                    if(TextUtils.equals(galleryEntity.getId(),imgs)){
                        mView.collectionIocSwitch(isCollection);
                    }
                    // The success texts are picked by the isCollection value from the model: one
                    // for adding the image to the collection, one for removing it.
                    mView.collectionImgDialog( isCollection? "收藏成功":"取消收藏成功",true);
                    mView.showHint(!isCollection? "取消收藏成功":"收藏成功");
                }else{
                    // On failure, the isCollection flag selects which of the two failure texts is
                    // shown in the hint and in the dialog.
                    mView.showHint(isCollection? "取消收藏失败":"收藏图片失败");
                    mView.collectionImgDialog( !isCollection? "收藏图片失败":"取消收藏失败",false);
                }
            }
        });
    }

    @Override
    public void userShare(View v) {
        GalleryEntity galleryEntity = mModel.getData().get(nowPosition);
        mView.shareDialog(v ,galleryEntity.getUrl(),galleryEntity.getImg_url());
    }

    @Override
    public void goBack(View v) {
        mView.goBack();
    }

    /**
     * Full-screen state saved while an img_state 4 entry is scrolled, so it can be restored on the
     * next scroll callback.
     */
    private Boolean fullState;
    @Override
    public void onClickApply(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("quavavo_title", "0元搞定 用户设计");
        bundle.putBoolean("html_title_enable", false);
        // Opens the ad link from tuAd with a fixed title and the HTML title disabled, which
        // requires initDate to have created tuAd.
        HandleUtil.handUri(v.getContext(), tuAd.getAdFoodLink(), bundle);
        GalleryEntity galleryEntity = mModel.getData().get(nowPosition);
        if(galleryEntity != null ){
            if(galleryEntity.getImg_state() == 4){
                String otherTag = galleryEntity.getOthreTag();
                TextUtils.isEmpty(otherTag);
            }
            if(galleryEntity.getImg_state() == 0 && galleryEntity.getGalleryType() == IGalleryModel.GalleryType.MT){
            }
            if(galleryEntity.getImg_state() == 0 && galleryEntity.getGalleryType() == IGalleryModel.GalleryType.MT){
            }
        }

    }

    @Override
    public void saveImg() {
        // The entity is captured before the asynchronous load, so the file name does not change if
        // the page changes meanwhile.
        final GalleryEntity entity = this.mModel.getData().get(this.nowPosition);
        ImageLoader.loadImage(JiaApplication.getAppContext(), entity.getImg_url()
                , null, 0, 0, new ImageLoader.ImageLoadListener() {

                    @Override
                    public void onImageLoaded(boolean isSuc,final Bitmap bmp, int orgin_type) {
                        if (ImgBaseGalleryBrowseHandler.this.mView != null) {
                            // The float view is hidden on the UI thread whether or not the image
                            // loaded.
                            ImgBaseGalleryBrowseHandler.this.mView.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ImgBaseGalleryBrowseHandler.this.mView == null) return;
                                    ImgBaseGalleryBrowseHandler.this.mView.saveFloatView(false);
                                }
                            });
                        }
                        if (isSuc) {
                            // The save runs on the listener's thread. The file name joins title,
                            // index and img_num: title "Sofa", index 2 and img_num 5 give
                            // "Sofa2-5".
                            final boolean saveSuc = FileUtil.saveImageToGallery(JiaApplication.getAppContext(), bmp,
                                    String.format(Locale.getDefault(), "%s%d-%d", entity.getTitle(), entity.getIndex(), entity.getImg_num()));
                            if(ImgBaseGalleryBrowseHandler.this.mView!= null){
                                // The dialog call is posted to the main handler because this
                                // callback is not guaranteed to run on the UI thread.
                                ImgBaseGalleryBrowseHandler.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImgBaseGalleryBrowseHandler.this.mView.saveImgDialog(saveSuc);
                                    }
                                });
                            }

                        }else{
                            if (ImgBaseGalleryBrowseHandler.this.mView != null) {
                                ImgBaseGalleryBrowseHandler.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImgBaseGalleryBrowseHandler.this.mView.saveImgDialog(false);
                                    }
                                });
                            }
                        }
                    }
                });
    }



    @Override
    public void switchImgFloat(boolean showFloatView) {
        mView.saveFloatView(showFloatView);
    }

    @Override
    public void requestData() {
        // Only an explicit true stops the request; a still-null flag lets it through.
        if(this.noNext != null && noNext)return;
        mModel.requestData();
    }

    @Override
    public void initDate(final Intent intent) {
        // Two indicators appear: the view's loading dialog is hidden by the posted UI runnable,
        // and the local LoadingDialog is dismissed when the worker finishes. The view pager's
        // context must be an Activity for the cast to succeed.
        mView.showLoadDialog(true);
        final LoadingDialog dialog = new LoadingDialog((Activity) mView.getViewPager().getContext(), null);
        dialog.show();
        String keyWord = intent.getStringExtra("keyWord");
        if(!TextUtils.isEmpty(keyWord)){
            // The keyword reaches the model on the calling thread, before the worker starts any
            // fetch.
            mModel.setKeyWord(keyWord);
        }
        new Thread(){
            @Override
            public void run() {
                super.run();
                // These fields are written on the worker thread and read later by UI callbacks, so
                // calls made before this point see the defaults, or null for noNext and tuAd.
                ImgBaseGalleryBrowseHandler.this.noNext = intent.getBooleanExtra("noNext",false);
                ImgBaseGalleryBrowseHandler.this.isCollection = intent.getBooleanExtra("isCollection",false);
                ImgBaseGalleryBrowseHandler.this.galleryType = (IGalleryModel.GalleryType)intent.getSerializableExtra("GalleryType");
                ImgBaseGalleryBrowseHandler.this.tuAd = new TuAd(ImgBaseGalleryBrowseHandler.this.galleryType);
                // Bound "data" is used directly; otherwise the entities are fetched by the "id"
                // extra.
                if(IntentMoreData.isBinding(intent, "data")){
                    asyncHandlerData(intent);
                }else{
                    asyncReqIdsData(intent);
                }
                // The UI update is only posted, so this dialog may close before the adapter
                // refresh actually runs.
                if(dialog != null && dialog.isShowing())dialog.dismiss();
            }
        }.start();
    }

    private  void  asyncReqIdsData(Intent intent){
        String ids = intent.getStringExtra("id");//图片的ID
        // With no id there is nothing to fetch, so the call falls back to the bound-data path.
        if(TextUtils.isEmpty(ids))
        {
            this.asyncHandlerData(intent);
            return;
        }
        final int index = intent.getIntExtra("index", 0);
        List<GalleryEntity> result = new ArrayList<>(10);
        // Only MT and TT can be fetched by id; every other type falls back to asyncHandlerData.
        if(this.galleryType == IGalleryModel.GalleryType.MT){
            List<GalleryEntity> mtGalleryEntity = GalleryHttpUtil.getMTListFromId(ids);
            if(mtGalleryEntity != null && !mtGalleryEntity.isEmpty()){
                result.addAll(mtGalleryEntity);
            }
        }else if(this.galleryType == IGalleryModel.GalleryType.TT){
            List<GalleryEntity> mtGalleryEntity = GalleryHttpUtil.getTTListFromId(ids);
            if(mtGalleryEntity != null && !mtGalleryEntity.isEmpty()){
                result.addAll(mtGalleryEntity);
            }
        }else{
            this.asyncHandlerData(intent);
            return;
        }

        // Favorite status is keyed by image URL for MT and by entity id for every other type.
        for (GalleryEntity t : result) {
            if(this.galleryType == IGalleryModel.GalleryType.MT){
                t.setFavorite(iCollectModle.isCollect(t.getImg_url()));
            }else{
                t.setFavorite(iCollectModle.isCollect(t.getId()));
            }
        }
        this.mModel.setData(result, true, intent.getIntExtra("page",0));
        final IViewGalleryBrowseActivity view = this.mView;
        final Handler mainHandler = this.handler;
        // After onDestory the view and handler are null, so nothing is posted.
        if (view == null || mainHandler == null) return;
        final CollectionViewPageAdapter adapter = view.getAdapter();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ImgBaseGalleryBrowseHandler.this.mView == null) return;
                    ImgBaseGalleryBrowseHandler.this.mView.showLoadDialog(false);
                    // The third argument is true unless the model's page equals 10000.
                    adapter.upDate(mModel.getData(), false, ImgBaseGalleryBrowseHandler.this.mModel.getPage() != 10000, 1);
                    // The jump happens only when the index exists: with 3 entries, an index of 2
                    // jumps and an index of 3 is ignored.
                    if(mModel.getData().size() -1 >= index){
                        ImgBaseGalleryBrowseHandler.this.mView.toIndex(index, false);
                    }

                }
            });
    }

    private void asyncHandlerData(Intent intent) {
        int index = intent.getIntExtra("index", 0);
        List<GalleryEntity> result = null;
        // The switch handles MT, TT and GZT; for any other type result stays null, so the model is
        // left unchanged but the refresh is still posted. A null galleryType makes the switch
        // throw NullPointerException.
        switch (this.galleryType){
            case MT:
            case TT:
            case GZT:
                if(this.isCollection){//是收藏的图片
                    result = this.convertSCJsonEntity(IntentMoreData.getString(intent, "data"),this.galleryType);
                }else{
                    result = IntentMoreData.getBind(intent).getList("data", GalleryEntity.CREATOR);
                    // The entity at the requested index is remembered so that its new position can
                    // be found once ads have been inserted.
                    final GalleryEntity t = result.get(index);
                    List<GalleryEntity> resultTmp = new ArrayList<>(result.size());
                    GalleryEntity adEntity = null;
                    boolean find = false;
                    // Ads are only inserted for non-MT galleries.
                    boolean isPCAd = this.galleryType != IGalleryModel.GalleryType.MT;
                    for (int i = 0; i < result.size(); i++) {
                        GalleryEntity temp = result.get(i);
                        if(this.galleryType == IGalleryModel.GalleryType.MT){
                            temp.setFavorite(iCollectModle.isCollect(temp.getImg_url()));
                        }else{
                            temp.setFavorite(iCollectModle.isCollect(temp.getId()));
                        }
                        resultTmp.add(temp);
                        // Remaps the start index onto the list that includes ads. For [a, b, c]
                        // with an ad after a, the list becomes [a, ad, b, c] and index 2 (c)
                        // becomes 3.
                        if (!find && t.equals(temp)) {
                            index = resultTmp.size() - 1;
                            find = true;
                        }
                        if(TuAd.isInsertAd) {
                            // An ad follows the last image of each gallery, the entry whose
                            // img_num equals its index, and only when the global insert switch is
                            // on and tuAd has ad content.
                            if (isPCAd && !this.tuAd.adFoodIsEmpty() && temp.getImg_num() == temp.getIndex()) {
                                adEntity = this.tuAd.createFoodAd(temp);
                                if(adEntity != null) {
                                    resultTmp.add(adEntity);
                                }
                            }
                        }

                    }
                    // The bound list is refilled in place with the list that includes ads.
                    result.clear();
                    result.addAll(resultTmp);
                }
                break;
        }
        // A null or empty result leaves the model's existing data untouched.
        if(this.mModel != null && result != null && !result.isEmpty()) {
            this.mModel.setData(result, true, intent.getIntExtra("page",0));
        }
        final IViewGalleryBrowseActivity view = this.mView;
        final Handler mainHandler = this.handler;
        if (view == null || mainHandler == null) return;
        final CollectionViewPageAdapter adapter = view.getAdapter();
        final int finalIndex = index;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ImgBaseGalleryBrowseHandler.this.mView == null) return;
                ImgBaseGalleryBrowseHandler.this.mView.showLoadDialog(false);
                adapter.upDate(ImgBaseGalleryBrowseHandler.this.mModel.getData(), false, false, 1);
                if(ImgBaseGalleryBrowseHandler.this.mModel.getData().size() -1 >= finalIndex){
                    ImgBaseGalleryBrowseHandler.this.mView.toIndex(finalIndex, false);
                    try {
                        // The favorite lookup is guarded, so a failure here only logs and does not
                        // abort the runnable.
                        GalleryEntity galleryEntity = ImgBaseGalleryBrowseHandler.this.mModel.getData().get(finalIndex);
                        ImgBaseGalleryBrowseHandler.this.mView.collectionIocSwitch(galleryEntity.isFavorite());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private List<GalleryEntity> convertSCJsonEntity(String scImg, IGalleryModel.GalleryType galleryType) {
        List<GalleryEntity> result = new ArrayList<>(100);
        if(!TextUtils.isEmpty(scImg)){
            try {
                GalleryEntity galleryEntity;
                // Entries are read from a JSON array of objects with title, tuKuUrl, src, imgInfo
                // and picNum fields.
                JSONArray jsonArray = JSON.parseArray(scImg);
                String tuKuUrl = null,ttId = null;
                Integer  imgNum;
                JSONObject jsonObject;
                String title,imgUrl,imgInfo;
                int index = 0;
                // A null parse result simply skips the loop, and an empty list is returned.
                for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    String lastId = ttId;
                    jsonObject = jsonArray.getJSONObject(i);
                    title = jsonObject.getString("title");
                    tuKuUrl = jsonObject.getString("tuKuUrl");
                    imgUrl = jsonObject.getString("src");
                    imgInfo = jsonObject.getString("imgInfo");
                    imgNum = jsonObject.getInteger("picNum");
                    try {
                        // The id is the text between the last "/" and the last ".html" of tuKuUrl:
                        // ".../gallery/123.html" yields "123". A missing ".html" or a null URL
                        // throws, and the id becomes "".
                        ttId = tuKuUrl.substring(tuKuUrl.lastIndexOf("/") + 1,tuKuUrl.lastIndexOf(".html"));
                    } catch (Exception e) {
                        Log.e("ImgBaseGalleryBrowseHandler",e.getMessage(),e);
                        ttId = "";
                    }
                    // consecutive images of the same gallery are numbered from 1
                    index = TextUtils.equals(ttId,lastId)? index +1 :1  ;
                    galleryEntity  = new GalleryEntity();
                    galleryEntity.setId(ttId);
                    galleryEntity.setIndex(index);
                    galleryEntity.setImg_info(imgInfo);
                    galleryEntity.setGalleryType(galleryType);
                    galleryEntity.setImg_num(imgNum);
                    galleryEntity.setTitle(title);
                    galleryEntity.setUrl(tuKuUrl);
                    galleryEntity.setImg_url(imgUrl);
                    // Every entry from collection JSON is already collected, so all are marked as
                    // favorites.
                    galleryEntity.setFavorite(true);
                    result.add(galleryEntity);
                }

            } catch (Exception e) {
                Log.d("ImgBaseGalleryBrowseHandler", e.getMessage(), e);
            }
        }
        return result;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        nowPosition  = position;
        // Restores the state saved by the previous call; the state 4 check below may save it again
        // and force windowed mode, so fullState stays set only while the scrolled position has
        // img_state 4.
        if(fullState != null){
            mView.fullScreenSwitch(fullState);
            this.fullState = null;
        }
        List<GalleryEntity> mDataList = mModel.getData();
        if( mDataList.size() > position){
            GalleryEntity galleryEntity= mDataList.get(position);
            mView.collectionIocSwitch(galleryEntity.isFavorite());
            if(galleryEntity.getImg_state() == 4){
                this.fullState = mView.getFullScreenState();
                mView.fullScreenSwitch(false);
            }
        }else{
            // Past the loaded data, the placeholder page always shows the not-collected icon.
            mView.collectionIocSwitch(false);
        }

    }




    @Override
    public void onPageSelected(int position) {
        nowPosition = position;
        int dataSize = mModel.getDataSize();
        if(position == 0){
            Toaster.show("已经是第一张图片了");
        }
        GalleryEntity galleryEntity = null;
        // Past the loaded data, the adapter's placeholder entity supplies the favorite flag.
        if(dataSize != 0 && dataSize <= nowPosition){
            galleryEntity = this.mView.getAdapter().getNullEntity();
        }else{
            galleryEntity = mModel.getData().get(nowPosition);
        }
        mView.collectionIocSwitch(galleryEntity.isFavorite());
        if(dataSize - 1 == position){
            Toaster.show("亲 已经是最后一张了！");
        }else{
            // Windowed mode is forced on placeholder pages past the loaded data.
            if(dataSize <= position) mView.fullScreenSwitch(false);
            // Prefetches when more than 15 entries are loaded and fewer than 15 remain ahead: with
            // 20 entries, position 6 (14 left) requests and position 5 (15 left) does not. It
            // needs noNext to be explicitly false.
            if(dataSize >15 && dataSize - position < 15 && this.noNext != null && !this.noNext){
                mModel.requestData();
            }
        }
    }



    @Override
    public int getNowEntityType() {
        // Past the loaded data the pager shows the adapter's placeholder entity.
        if (nowPosition >= mModel.getDataSize()) return mView.getAdapter().getNullEntity().getImg_state();
        return mModel.getData().get(nowPosition).getImg_state();
    }

    @Override
    public void onDestory() {
        // Posted runnables and model callbacks check for a null view, so they become no-ops after
        // this point.
        mView = null;
        if(handler != null) {
            // Passing null removes every pending runnable and message posted by this presenter.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        // The model is released through CloseUtil after the view and handler are detached.
        CloseUtil.onDestory(mModel);
    }
}
