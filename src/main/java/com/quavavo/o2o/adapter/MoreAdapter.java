/*
 * Binds a list of ImgAndContent items into rows of the adapter_more layout, setting a title,
 * optional icons, an optional divider and a right-hand text that depends on each item's MoreEnum.
 * For the CLEAN_CACHE row, binding starts a background AsyncTask that adds up the image directory
 * and the web view cache sizes. The task writes the formatted size back only if the row view is
 * still tagged with the same position. Each item's state field is 0 while a size is being computed
 * and 1 once it is done, and only rows whose item has rightIco set can be clicked.
 */
package com.quavavo.o2o.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.adapter.parent.BaseViewAdapter;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.model.ImgAndContent;
import com.quavavo.o2o.ui.common.webview.WebViewCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MoreAdapter extends BaseViewAdapter<ImgAndContent> {

    private DataManager dataManager;
    private Context context;
    /**
     * The same list given to the base class; getCount and setText read this reference, so changes
     * made to that list show up here on the next refresh.
     */
    private List<ImgAndContent> lists;

    public MoreAdapter(Context context, ArrayList<ImgAndContent> lists) {
        super(context, lists);
        this.context = context;
        dataManager = DataManager.getInstance();
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public boolean isEnabled(int position) {
        ImgAndContent imgAndContent = (ImgAndContent) getItem(position);
        // only items with a right icon are clickable
        return imgAndContent.rightIco;
    }

    @Override
    public int setLayoutXml() {
        return com.selsavex.decoration.R.layout.adapter_more;
    }

    @Override
    public void setText(View v, final int position) {

        ImgAndContent imgAndContent = lists.get(position);
        ImageView iv_left = ViewHolder.get(v, R.id.image);
        TextView head = ViewHolder.get(v, R.id.title);
        TextView bottom = ViewHolder.get(v, R.id.content);
        TextView tv_right = ViewHolder.get(v, com.selsavex.decoration.R.id.right_version);
        final ProgressBar pb_progressBar = ViewHolder.get(v, com.selsavex.decoration.R.id.progressBar2);
        ImageView cameraLeftIco = ViewHolder.get(v, com.selsavex.decoration.R.id.more);
        ImageView iv_wifiMode = ViewHolder.get(v, com.selsavex.decoration.R.id.switch_wifi_mode);
        View heightLine = ViewHolder.get(v, com.selsavex.decoration.R.id.height_line);
        // The position stored here is compared in onPostExecute to detect that the row has since
        // been rebound to another item.
        tv_right.setTag(position);
        bottom.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        pb_progressBar.setVisibility(View.GONE);

        head.setText(imgAndContent.getTitle());
        iv_left.setImageResource(imgAndContent.getImageId());
        // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without it stay
        // aligned.
        cameraLeftIco.setVisibility(imgAndContent.rightIco ? View.VISIBLE : View.INVISIBLE);
        iv_left.setVisibility(imgAndContent.leftIco ? View.VISIBLE : View.GONE);
        heightLine.setVisibility(imgAndContent.heightLine ? View.VISIBLE : View.GONE);
        iv_wifiMode.setVisibility(View.GONE);
        switch (imgAndContent.getMoreEnum()) {
            // Shows a fixed version string rather than one read at runtime.
            case VERSION_UPDATE:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("5.0.9");
                break;
            case CLEAN_CACHE:
                tv_right.setVisibility(View.VISIBLE);
                pb_progressBar.setVisibility(View.GONE);
                // A new task starts on every bind of this row, so scrolling it back into view
                // computes the size again.
                loadCacheSize(tv_right, pb_progressBar, position);
                break;
            case SETTING_NOTICE:
                tv_right.setVisibility(View.VISIBLE);
                cameraLeftIco.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void loadCacheSize(TextView tv_right, ProgressBar pb_progressBar, final int pos) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background work, marking the item as loading.
                lists.get(pos).state = 0;
            }

            @Override
            protected Long doInBackground(Void... params) {
                // Sums only the direct entries of the image directory, without descending into
                // subdirectories, then adds the web view cache size; if the directory is null or
                // missing, only the web view cache is counted.
                long total = 0L;
                File imageDir = dataManager.getmImageDir();
                if (imageDir != null && imageDir.exists()) {
                    File[] files = imageDir.listFiles();
                    for (File file : files) {
                        total += file.length();
                    }
                }
                total += WebViewCacheManager.getCacheSize(context);
                return total;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                lists.get(pos).state = 1;
                Object tag = tv_right.getTag();
                // A missing tag is treated as position 0.
                int getPosFromView = tag != null ? (int) tag : 0;
                // the row may have been recycled for another position meanwhile
                if (pos == getPosFromView) {
                    pb_progressBar.setVisibility(View.GONE);
                    tv_right.setText(format(aLong));
                }
            }
        }.execute();
    }

    /**
     * Picks the unit by shifting the byte count: under 2^20 gives KB, under 2^30 gives MB, under
     * 2^40 gives GB. For example, 5,242,880 >> 20 = 5 and >> 30 = 0, so it divides by 1,048,576
     * and gives "5.00MB", while 512 gives "0.50KB". A negative count shifts to a negative number
     * and takes the KB branch. Output uses the default locale, so the decimal separator may be a
     * comma.
     */
    public static String format(long sum) {
        String sumStr;
        double scaled = sum;
        if ((sum >> 20) < 1) {
            scaled = scaled / (1024.0);
            sumStr = String.format(Locale.getDefault(), "%.2fKB", scaled);
        } else if ((sum >> 30) < 1) {
            scaled = scaled / (1024.0 * 1024.0);
            sumStr = String.format(Locale.getDefault(), "%.2fMB", scaled);
        } else if ((sum >> 40) < 1) {
            scaled = scaled / (1024.0 * 1024.0 * 1024.0);
            sumStr = String.format(Locale.getDefault(), "%.2fGB", scaled);
        } else {
            scaled = scaled / (1024.0);
            sumStr = String.format(Locale.getDefault(), "%.2fKB", scaled);
        }
        return sumStr;
    }
}
