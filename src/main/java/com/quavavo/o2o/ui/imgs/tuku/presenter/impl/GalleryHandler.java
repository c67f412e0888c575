/*
 * Presenter for the gallery list screen: it reads the start type and an optional preselected menu
 * id from the launching Intent, builds the header and filter bar, and keeps one lazily created
 * model and one filter handler per gallery type. A type switch rebinds the filter menu, applies
 * its keyword to the model and either shows the model's cached data or requests a page. Model
 * results come back through modelDataResult, which updates paging and the status views by result
 * code. Every view call goes through a dynamic proxy whose handler is detached in onDestory, and
 * tapping an image builds the browse list on a worker thread before starting the browse activity
 * on the UI thread.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.ui.imgs.tuku.base.MyInvocationHandler;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel.GalleryType;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.GztGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.MtGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.TtGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryTypeHandler;
import com.quavavo.o2o.ui.imgs.tuku.presenter.IHandlerGallery;
import com.quavavo.o2o.ui.imgs.tuku.view.IViewGalleryActivity;
import com.quavavo.o2o.ui.imgs.tuku.weiget.TypeView;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.util.HttpUtil;
import com.quavavo.o2o.util.IntentMoreData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryHandler implements IHandlerGallery, IGalleryModel.ModelDataResultListener<GalleryEntity> {

    /**
     * Held weakly so the presenter does not keep the activity alive; onDestory clears and nulls
     * it, after which getActivity asks the view instead.
     */
    private WeakReference<Activity> wrActivity;
    /**
     * Wraps the real view; every call on proxyView is routed to this handler, and onDestory calls
     * dettachView on it.
     */
    private final MyInvocationHandler<IViewGalleryActivity> invocationHandler;
    private IViewGalleryActivity proxyView;
    /**
     * Models are created once per type by getModelHandler and reused, so switching back to a type
     * can show its already loaded data without a new request.
     */
    private Map<GalleryType, IGalleryModel> modelMap;
    private TypeView typeView;
    /**
     * Type currently on screen; paging, requests and result handling all look up their model
     * through this field.
     */
    private GalleryType showGalleyType;
    private Map<GalleryType, IGalleryTypeHandler> typeHandlerMap;

    /**
     * The proxy must exist before initTitle runs, because initTitle ends in switchTypeHandler,
     * which calls proxyView; typeView is created inside initTitle, so its item listener can only
     * be set afterwards.
     */
    public GalleryHandler(Activity activity, IViewGalleryActivity view) {
        modelMap = new HashMap<>(3);
        typeHandlerMap = new HashMap<>(3);
        wrActivity = new WeakReference<>(activity);
        invocationHandler = new MyInvocationHandler<IViewGalleryActivity>(view);
        // The proxy implements the interfaces declared directly on the view's class and sends each
        // call to invocationHandler.
        proxyView = (IViewGalleryActivity) Proxy.newProxyInstance(
                view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                invocationHandler);
        initTitle(activity);
        typeView.setOnItemClickListener(new TypeView.OnItemClickListener() {
            @Override
            public void onItemClck(MenuItem item, View view, int position, boolean selected) {
                // Selecting a filter item opens the types window and passes the item to the view;
                // deselecting only closes the window.
                proxyView.showTypesWindow(selected);
                if (selected) {
                    proxyView.updataTypes(item);
                }
            }
        });
    }

    /**
     * 初始化页面类型
     */
    private void initTitle(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing GalleryType extra falls back to MT; MENU_TYPE is an optional menu id to
        // preselect below.
        showGalleyType = (GalleryType) intent.getSerializableExtra("GalleryType");
        String menuType = intent.getStringExtra("MENU_TYPE");
        if (showGalleyType == null) {
            showGalleyType = GalleryType.MT;
        }
        ViewGroup ll_content = (ViewGroup) activity.findViewById(R.id.ll_content);
        // MT and TT share an inflated header with two radio buttons and a TypeView built with 4;
        // any other type gets a plain TextView title at 17.3sp and a TypeView built with 3.
        if (showGalleyType == GalleryType.MT || showGalleyType == GalleryType.TT) {
            typeView = new TypeView(activity,
                    (ViewGroup) activity.findViewById(R.id.images_filter), 4);
            View rootView = activity.getLayoutInflater().inflate(R.layout.gallery_mvp_mm_tt_head, null, false);
            ll_content.addView(rootView);
            RadioButton left_bt = (RadioButton) rootView.findViewById(R.id.left_bt);
            RadioButton right_bt = (RadioButton) rootView.findViewById(R.id.right_bt);
            // The start type's button is checked before the listeners are attached, so this does
            // not trigger a switch.
            left_bt.setChecked(showGalleyType == GalleryType.MT);
            right_bt.setChecked(showGalleyType == GalleryType.TT);

            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
                    // Uncheck events are ignored; only the newly checked button closes the types
                    // window, clears typeView's selection and switches to its type.
                    if (ischeck) {
                        proxyView.showTypesWindow(false);
                        typeView.cancelAlllSelect();
                        switch (buttonView.getId()) {
                            case R.id.left_bt:
                                showGalleyType = GalleryType.MT;
                                break;
                            case R.id.right_bt:
                                showGalleyType = GalleryType.TT;
                                break;
                        }
                        switchTypeHandler(GalleryHandler.this.showGalleyType);
                    }
                }
            };
            left_bt.setOnCheckedChangeListener(listener);
            right_bt.setOnCheckedChangeListener(listener);
        } else {
            typeView = new TypeView(activity,
                    (ViewGroup) activity.findViewById(R.id.images_filter), 3);
            TextView header = new TextView(activity);
            header.setText("工装效果图");
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.3f);
            ll_content.addView(header);
        }

        // Searches each top-level menu's children for the one whose sId equals MENU_TYPE; on the
        // first match it stores the child index on the parent, deselects child 0, selects the
        // match and leaves both loops. Example: items [X, Y] where Y's third child matches gives Y
        // selIndex 2.
        if (!TextUtils.isEmpty(menuType)) {
            List<MenuItem> menuItems = getTypeHandler(showGalleyType).getMenuItem();
            boolean stop = false;
            for (MenuItem menuItem : menuItems) {
                List<MenuItem> childs = menuItem.getChildes();
                for (int i = 0; i < childs.size(); i++) {
                    MenuItem child = childs.get(i);
                    if (TextUtils.equals(menuType, child.getsId())) {
                        menuItem.setSelIndex(i);
                        childs.get(0).setSelected(false);
                        child.setSelected(true);
                        stop = true;
                        break;
                    }
                }
                if (stop) {
                    break;
                }

            }
        }
        // Runs after the preselection, which edited the items returned by the same cached type
        // handler that switchTypeHandler reads.
        switchTypeHandler(showGalleyType);
    }


    /**
     * 切换页面类型
     */
    private void switchTypeHandler(GalleryType type) {
        proxyView.lodingEnable(true);
        proxyView.showLoding(false);//先把切换前的加载中状态去掉
        // Clears the result listener on the model for showGalleyType as it stands before the
        // assignment below.
        getModelHandler(showGalleyType).setModelDataResultListener(null);
        showGalleyType = type;
        IGalleryTypeHandler handler = getTypeHandler(type);
        // The filter bar and the model keyword are set from the new type's handler before any data
        // is read or requested.
        typeView.bindTypeFiter(handler.getMenuItem());
        IGalleryModel model = getModelHandler(showGalleyType);
        model.setKeyWord(handler.getKeyWord());
        List data = model.getData();

        // Cached data is shown directly; otherwise the list is reset and a page is requested if
        // the network is up, else the no-network view is shown.
        if (null != data && data.size() > 0) {
            proxyView.updataImg(data, true);
        } else {
            reInitView();
            if (HttpUtil.isNetworkConnected(getActivity())) {
                proxyView.showLoding(true);
                reqNextPage();
            } else {
                proxyView.showNotNet(true);
            }
        }
        // Paging stays enabled only while the model holds at least a full page; with a page size
        // of 20, 20 loaded items enable it and 12 do not.
        proxyView.lodingEnable(getModelHandler(showGalleyType).getData().size() >= getModelHandler(showGalleyType).getPageSize());
    }

    private void reInitView() {
        // Sends a null list to the view; used whenever the current type has no data before a fresh
        // request.
        proxyView.updataImg(null, true);
    }

    /**
     * Called after the filter selection changes: it refreshes the filter bar and joins the
     * selected strings with commas into the model keyword, so [a, b] becomes "a,b". Unlike
     * switchTypeHandler it requests without checking the network.
     */
    @Override
    public void reqTypeUp() {
        typeView.refreshView();
        getModelHandler(showGalleyType).setKeyWord(TextUtils.join(",", typeView.getSelectString()));
        List data = getModelHandler(showGalleyType).getData();
        if (null != data && data.size() > 0) {
            proxyView.updataImg(data, true);
        } else {
            reInitView();
            reqNextPage();
        }
    }

    /**
     * Registers this presenter before every request, because switchTypeHandler clears a model's
     * listener; results arrive in modelDataResult. The loading view is shown only while the model
     * has no data.
     */
    @Override
    public void reqNextPage() {
        getModelHandler(showGalleyType).setModelDataResultListener(this);
        getModelHandler(showGalleyType).reqNextPage();
        if (getModelHandler(showGalleyType).getData().size() == 0) {
            proxyView.showLoding(true);
        }
    }

    /**
     * Registers this presenter as in reqNextPage, then asks the model to reload; the loading view
     * is left as it is.
     */
    @Override
    public void reqReLoad() {
        getModelHandler(showGalleyType).setModelDataResultListener(this);
        getModelHandler(showGalleyType).reqReLoad();
    }

    /**
     * Shows loading, then on a worker thread keeps the model's details entries whose img_state is
     * not 3 and finds the tapped entity's index among them. Example: details [A(state 3), B, C]
     * and tapping C gives index 1; if nothing equals entity, the given position is used as is.
     */
    @Override
    public void clickImgJump(final int position, final GalleryEntity entity) {
        proxyView.showLoding(true);
        new Thread() {
            @Override
            public void run() {
                final IGalleryModel model = getModelHandler(showGalleyType);
                List cursors = model.getDetailsData();
                int indexPosition = position;
                final List<GalleryEntity> vaildEntitys = new ArrayList<>(cursors.size());
                for (int i = 0; i < cursors.size(); i++) {
                    GalleryEntity item = (GalleryEntity) cursors.get(i);
                    if (item.getImg_state() == 3) {
                        continue;//什么都不做，不添加到链表中
                    }
                    vaildEntitys.add(item);
                    // The loop does not stop on a match, so with several equal items the last one
                    // sets the index.
                    if (entity.equals(item)) {
                        indexPosition = vaildEntitys.size() - 1;
                    }
                }
                final int finalIndexPosition = indexPosition;
                final Intent intent = new Intent("com.selsavex.decoration.action.imgs.GalleryBrowseActivity");
                intent.putExtra("GalleryType", model.getType());
                intent.putExtra("index", finalIndexPosition);
                intent.putExtra("keyWord", model.getKeyWord());
                intent.putExtra("page", model.getPage());
                // The filtered list is attached under "data" through IntentMoreData.buildBind, not
                // through putExtra.
                IntentMoreData.buildBind(intent).
                        put("data", vaildEntitys).
                        build();
                // With no activity available the runnable is never posted, so the browse screen
                // does not open and the loading view stays on.
                if (null != getActivity())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proxyView.showLoding(false);
                            // Recomputes the paging state with the same full-page rule as
                            // switchTypeHandler before the activity starts.
                            proxyView.lodingEnable(getModelHandler(showGalleyType).getData().size()
                                    >= getModelHandler(showGalleyType).getPageSize());
                            getActivity().startActivity(intent);
                        }
                    });
            }
        }.start();

    }

    @Override
    public void cancelSelect() {
        typeView.cancelAlllSelect();
    }

    @Override
    public GalleryType getGalleryType() {
        return showGalleyType;
    }

    /**
     * Drops the activity reference and detaches the view from the proxy handler; models and type
     * handlers stay in their maps.
     */
    @Override
    public void onDestory() {
        if (null != wrActivity) {
            wrActivity.clear();
        }
        wrActivity = null;
        invocationHandler.dettachView();
    }

    /**
     * Prefers the weakly held activity and otherwise asks the view for one through the proxy.
     */
    private Activity getActivity() {
        return activityisEmpty() ? proxyView.getActivity() : wrActivity.get();
    }

    private boolean activityisEmpty() {
        if (null == wrActivity || null == wrActivity.get()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the handler for a type on first request and caches it; the second lookup inside the
     * lock means two callers that both miss create it only once. Any type other than MT, TT or GZT
     * throws IllegalArgumentException, and a null type fails at the switch.
     */
    private IGalleryTypeHandler getTypeHandler(GalleryType type) {
        IGalleryTypeHandler handler = typeHandlerMap.get(type);
        if (null == handler) {
            synchronized (typeHandlerMap) {
                handler = typeHandlerMap.get(type);
                if (null == handler) {
                    switch (type) {
                        case MT:
                            handler = new MtTypeHandler();
                            break;
                        case TT:
                            handler = new TtTypeHandler();
                            break;
                        case GZT:
                            handler = new GztTypeHandler();
                            break;
                        default:
                            throw new IllegalArgumentException(type + " 没有对应的类型 创建IGalleryTypeHandler");
                    }
                    typeHandlerMap.put(type, handler);
                }
            }
        }
        return handler;
    }

    /***
     * 创建所需Model
     */
    private IGalleryModel getModelHandler(GalleryType type) {
        // Same lazy, locked creation as getTypeHandler, mapping MT, TT and GZT to their model
        // classes; it is also called from clickImgJump's worker thread.
        IGalleryModel model = modelMap.get(type);
        if (null == model) {
            synchronized (modelMap) {
                model = modelMap.get(type);
                if (null == model) {
                    switch (type) {
                        case MT:
                            model = new MtGalleryModel();
                            break;
                        case TT:
                            model = new TtGalleryModel();
                            break;
                        case GZT:
                            model = new GztGalleryModel();
                            break;
                        default:
                            throw new IllegalArgumentException(type + " 没有对应的类型 创建IGalleryModel");
                    }
                    modelMap.put(type, model);
                }
            }
        }
        return model;
    }


    /**
     * Always sends the data to the view and hides loading, then reads paging state from the shown
     * type's model, not the type argument. Code 1 applies the full-page rule and hides all three
     * status views; 2 and 5 show the load-error or not-found view only when the model has no data;
     * 3 disables paging and shows a toast; other codes do nothing further.
     */
    @Override
    public void modelDataResult(List<GalleryEntity> data, int requestPage, int errorCode, GalleryType type, int resultCode) {
        proxyView.updataImg(data, true);
        proxyView.showLoding(false);
        IGalleryModel model = this.getModelHandler(this.showGalleyType);
        switch (resultCode) {
            case 1:
                proxyView.lodingEnable(model.getData().size() >= model.getPageSize());
                proxyView.showNotNet(false);
                proxyView.showNotFountData(false);
                proxyView.showNetLoadError(false);
                break;
            case 2:
                if (model.getData().size() == 0) {
                    proxyView.showNetLoadError(true);
                }
                break;
            case 3:
                proxyView.lodingEnable(false);
                Toaster.show("没有更多数据了");
                break;
            case 5:
                if (model.getData().size() == 0) {
                    proxyView.showNotFountData(true);
                }
                break;
        }
    }

}
