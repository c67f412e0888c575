/*
 * Base toolbar that replaces the platform title with its own centred, single-line TextView and
 * builds the options menu from a list of item entities. Each constructor runs init after the
 * Toolbar constructor, and subclasses extend init to create their own entities. Callers add
 * entities, then call build, which clears the menu and recreates one MenuItem per entity, asking
 * overridable hooks for order and show mode and reporting each created item. The back button
 * follows the icon: setting a drawable shows it and routes clicks to the stored listener.
 */
package com.quavavo.o2o.widget.toolbar.impl.abs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.selsavex.decoration.R;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 封装Toolbar <br>
 */
public abstract class AbsQjToolBar extends Toolbar {

    /**
     * 自行拼装的标题内容
     */
    protected TextView innerTitleView;
    //是否可用返回键
    protected boolean backVisibility = false;


    /**
     * Loaded in init but not shown until setBackIcon or setBackVisibility(true);
     * setBackVisibility(false) keeps it for later reuse.
     */
    protected Drawable backIcon;

    protected OnClickListener backClickListener;
    protected OnClickListener titleClickListener;
    // title set by the base constructor before innerTitleView exists
    private CharSequence pendingTitle;

    //用来标记Menu中的Item的id，方便后续查找menu item
    protected SparseArray<ToolBarItemEntity> itemIdArray = new SparseArray<>(3);

    //保存Menu中的需要显示的内容
    protected ArrayList<ToolBarItemEntity> itemEntityList = new ArrayList<>(3);

    public AbsQjToolBar(Context context) {
        super(context);
        init(context);
    }

    public AbsQjToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsQjToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from the base constructor before any subclass constructor body or field initializer
     * runs; a subclass field with an initializer would be reset after init assigns it.
     */
    protected void init(Context context) {
        initTitleText(context);
    }

    /**
     * 初始化标题和返回按钮
     */
    private void initTitleText(Context context) {
        innerTitleView = new TextView(context);
        innerTitleView.setEllipsize(TextUtils.TruncateAt.END);
        innerTitleView.setSingleLine();
        innerTitleView.setLines(1);
        innerTitleView.setTextAppearance(context, R.style.AppTheme_HeaderText);
        // Applies any title stored by setTitle while this view did not exist yet; null leaves the
        // text empty.
        innerTitleView.setText(pendingTitle);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DipUtil.dipToPixels(context, 20.0F);
        layoutParams.rightMargin = DipUtil.dipToPixels(context, 20.0F);
        layoutParams.gravity = Gravity.CENTER;
        addView(innerTitleView, layoutParams);
        backIcon = AppCompatResources.getDrawable(context, R.drawable.bg_btn_left_back);
        innerTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleClickListener != null) {
                    titleClickListener.onClick(view);
                }
            }
        });
        // Wrapper that reads backClickListener at click time, so a listener set later still fires
        // while this wrapper is installed.
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickListener != null) {
                    backClickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public CharSequence getTitle() {
        return innerTitleView.getText();
    }

    @Override
    public void setTitle(@StringRes int resId) {
        innerTitleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (innerTitleView == null) {
            pendingTitle = title;
            return;
        }
        innerTitleView.setText(title);
    }

    @Override
    public void setTitleTextAppearance(Context context, @StyleRes int resId) {
        innerTitleView.setTextAppearance(context, resId);
    }

    public void setTitleClickListener(OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public TextView getTitleView() {
        return innerTitleView;
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        innerTitleView.setTextColor(color);
    }

    public void setBackIcon(Drawable drawable) {
        // Visibility follows the drawable: null hides the button and also clears backIcon.
        backVisibility = drawable != null;
        backIcon = drawable;
        setNavigationIcon(backIcon);
        // This installs the current listener directly rather than the wrapper; a later
        // setBackClickListener reinstalls it while the icon is shown. A null drawable also
        // removes the listener.
        setNavigationOnClickListener(backVisibility ? backClickListener : null);
    }

    public void setBackIcon(@DrawableRes int resId) {
        setBackIcon(AppCompatResources.getDrawable(getContext(), resId));
    }


    public void setBackVisibility(boolean visibility) {
        if (visibility) {
            // With no stored icon this passes null and the button stays hidden.
            setBackIcon(backIcon);
        } else {
            // keep the icon so it can be shown again later
            Drawable icon = backIcon;
            setBackIcon(null);
            backIcon = icon;
        }
    }

    public void setBackClickListener(OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
        if (backVisibility) {
            setNavigationOnClickListener(backClickListener);
        }
    }

    public Drawable getIcon() {
        return getNavigationIcon();
    }

    /**
     * 添加菜单信息
     */
    public void addMenuItem(Collection<ToolBarItemEntity> entities) {
        // Only queues entities; the menu changes on the next build. Null or empty input is ignored
        // and duplicates are kept.
        if (entities != null && entities.size() > 0) {
            itemEntityList.addAll(entities);
        }
    }

    public void cleanMenuItem() {
        final Menu menu = getMenu();
        if (menu != null) {
            menu.clear();
        }
        itemEntityList.clear();
        // Also drops the id lookups, which build alone never removes.
        itemIdArray.clear();
    }

    /**
     * 按顺序构建Menu
     */
    public void build() {
        Menu menu = getMenu();
        if (menu == null) {
            return;
        }
        // Clearing first makes build repeatable; every item is recreated from itemEntityList in
        // list order.
        menu.clear();
        for (final ToolBarItemEntity entity : itemEntityList) {
            onCreateMenuItemStart(menu, entity);
            // Uses group 0, the entity's itemId as item id and the hook's order value, so lookups
            // by id work while position follows order.
            final MenuItem menuItem = menu.add(0, entity.itemId, onMenuItemOrder(entity), entity.title);
            // Entries persist across builds; with duplicate itemIds the later entity wins the
            // lookup.
            itemIdArray.put(entity.itemId, entity);
            menuItem.setShowAsAction(onMenuItemAsAction(entity));
            if (entity.drawable != null) {
                menuItem.setIcon(entity.drawable);
            } else if (!TextUtils.isEmpty(entity.iconUrl)) {
                // The icon loads asynchronously; a null drawable with an empty iconUrl leaves the
                // item without an icon.
                ImageLoader.loadImage(getContext(),
                        entity.iconUrl, null, new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onImageLoaded(boolean success, final Bitmap bitmap, int requestCode) {
                                if (success && bitmap != null) {
                                    // Caching the loaded bitmap on the entity makes later builds
                                    // take the direct setIcon branch above.
                                    entity.drawable = new BitmapDrawable(getResources(), bitmap);
                                    // post runs the icon update on the thread that handles this
                                    // view's messages.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            menuItem.setIcon(entity.drawable);
                                        }
                                    });
                                }
                            }
                        });
            }
            // Runs after the icon is set or requested, so subclasses can capture the MenuItem and
            // change its visibility or mode.
            onCreateMenuItemEnd(menu, entity, menuItem);
        }
    }

    /**
     * 获取MenuItem order
     */
    protected int onMenuItemOrder(ToolBarItemEntity entity) {
        // Default order equals itemId, so without overrides items sort by id; subclasses subtract
        // from it to move items forward.
        return entity.itemId;
    }

    /**
     * 通过itemId 获取实体{@link ToolBarItemEntity}对象
     */
    public ToolBarItemEntity getMenuItemEntityFromItemId(int itemId) {
        return itemIdArray.get(itemId);
    }

    public void onCreateMenuItemStart(Menu menu, ToolBarItemEntity entity) {
    }

    public void onCreateMenuItemEnd(Menu menu, ToolBarItemEntity entity, MenuItem menuItem) {
    }

    /**
     * show type
     */
    public int onMenuItemAsAction(ToolBarItemEntity entity) {
        // By default every item goes to the overflow menu unless a subclass overrides this.
        return MenuItem.SHOW_AS_ACTION_NEVER;
    }
}
