/*
 * Adds title bar views that BaseFragment's ButterKnife binding fills in from the layout given by
 * getContentViewLayoutId; that layout must contain every id below, since each binding is required.
 */
package com.quavavo.o2o.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selsavex.decoration.R;

public abstract class BaseTitleBarFragment <P extends AbsPresenter> extends BaseFragment<P> {

    @BindView(R.id.title_bar)
    RelativeLayout mTitleBar;
    /**
     * Uses the platform id android.R.id.title, not an app resource.
     */
    @BindView(android.R.id.title)
    TextView mTitle;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.left_head_btn)
    FrameLayout mLeftBtn;
    @BindView(R.id.right_head_btn)
    FrameLayout mRightBtn;
    @BindView(R.id.nav_icon)
    ImageView mNavIcon;
    @BindView(R.id.logo)
    ImageView mLogo;
    /**
     * The id must match the one used in the binding class.
     */
    @BindView(R.id.right_icon)
    ImageView mRightIcon;

}
