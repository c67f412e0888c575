/*
 * Shows a swipeable series of full-screen guide images loaded from a resource array and offers a
 * button to continue to FragActivity. onCreate sets the layout, initView wires the button, and
 * initData builds one ImageView per image and feeds them to a ViewPager. A page listener shows the
 * button on the last page and hides it elsewhere.
 */
package com.quavavo.o2o.index;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Settings;

public class BootActivity extends HeadActivity {
    private View bt_submit;
    private ImageView[] imgViews;
    private ViewPager viewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boot_activity);
        // initView must run first because the page listener set up in initData reads bt_submit.
        initView();
        initData();
    }

    private void initView() {
        bt_submit = findViewById(R.id.bt_submit);
        viewPage = (ViewPager) findViewById(R.id.viewPager);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version marker is saved before navigating, and this activity is not
                // finished, so it stays on the back stack.
                Settings.save("old_version", "1.0.0");
                activity.startActivity(new Intent(activity, FragActivity.class));
            }
        });
    }

    private void initData() {
        int[] resImgArray = getResImgArray(R.array.boot_imgs);
        int len = resImgArray.length;
        imgViews = new ImageView[len];
        for (int i = 0; i < len; i++) {
            ImageView imgView = new ImageView(activity);
            imgView.setImageResource(resImgArray[i]);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imgView.setLayoutParams(params);
            imgViews[i] = imgView;
        }

        // The adapter hands out the prebuilt views instead of creating new ones; instantiateItem
        // returns the view itself as the page key, which is why isViewFromObject compares by
        // identity.
        viewPage.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return imgViews.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = imgViews[position];
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imgViews[position]);
            }
        });
        viewPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With three images, only position 2 shows the button; swiping back to 0 or 1
                // hides it again.
                bt_submit.setVisibility(position == (imgViews.length - 1) ? View.VISIBLE : View.GONE);
            }
        });
    }

    protected int[] getResImgArray(int resArray) {
        TypedArray array = getResources().obtainTypedArray(resArray);
        int len = array.length();
        int[] arrayRes = new int[len];
        for (int i = 0; i < len; i++) {
            // An entry that is not a resource reference yields -1, which is later passed to
            // setImageResource as is.
            arrayRes[i] = array.getResourceId(i, -1);
        }
        // Releases the TypedArray; it must not be read after this call, so the IDs are copied out
        // first.
        array.recycle();
        return arrayRes;
    }
}
