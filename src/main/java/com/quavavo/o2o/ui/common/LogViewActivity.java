/*
 * Debug screen that lists the files in the app's log directory in a spinner and shows the selected
 * file in a WebView. loadLogList refreshes the adapter from the directory listing, both at
 * creation and from the load button. Selecting an entry loads its file URI and shows the progress
 * bar until loading reaches 100. The share button sends the currently selected file through a
 * chooser.
 */
package com.quavavo.o2o.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.log.Log;

import info.zenrovik.android.uiutils.LayoutViewHelper;
import info.zenrovik.android.uiutils.annotation.LayoutView;
import info.zenrovik.android.uiutils.annotation.OnClick;

import java.io.File;

public class LogViewActivity extends HeadActivity implements android.widget.AdapterView.OnItemSelectedListener {
    @LayoutView(R.id.webView)
    private WebView webView;
    @LayoutView(R.id.progressbar)
    private ProgressBar progressBar;
    @LayoutView(R.id.spinner)
    private Spinner spinner;
    private LogsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_viewer);
        // Everything below reads the annotated view fields, so this call must come first.
        LayoutViewHelper.initLayoutWithOnClick(this);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar stays hidden after a load completes and is shown again only by
                // onItemSelected.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The adapter field is set here because loadLogList, onShareClicked and onItemSelected all
        // read it.
        spinner.setAdapter(adapter = new LogsAdapter());
        spinner.setOnItemSelectedListener(this);
        loadLogList();
    }

    @OnClick(R.id.btnLoad)
    public void onLoadButtonClicked(View view) {
        loadLogList();
    }

    @OnClick(R.id.btnShare)
    public void onShareClicked(View view) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // If nothing is selected, the position is -1 and getItem throws. That exception, like
            // one from a null file list, is caught below and shown as a toast.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(adapter.getItem(spinner.getSelectedItemPosition())));
            shareIntent.setType("text/*");
            startActivity(Intent.createChooser(shareIntent, "发送到"));
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadLogList() {
        try {
            // listFiles gives null when the directory cannot be listed, and the adapter counts a
            // null array as empty.
            adapter.update(dataManager.getmLogDir().listFiles());
        } catch (Exception e) {
            Log.e("LVA", e.getMessage(), e);
        }
        // The toast appears even when the listing failed and only a log entry was written.
        Toast.makeText(this, "列表已刷新", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The progress is reset so the bar does not show the previous file's 100.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(Uri.fromFile(adapter.getItem(i)).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        webView.loadUrl("about:blank");
    }

    class LogsAdapter extends BaseAdapter {
        /**
         * The array is null until the first update, and getCount reports 0 for that case.
         */
        private File[] files;

        @Override
        public int getCount() {
            return null == files ? 0 : files.length;
        }

        @Override
        public File getItem(int i) {
            // There is no bounds check, so callers must pass an index below getCount.
            return files[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only newly inflated views get the white text and red background. Recycled views keep
            // that styling and only have their text replaced.
            if (null == view) {
                view = LayoutInflater.from(getApplicationContext()).inflate(android.R.layout.simple_spinner_dropdown_item, viewGroup, false);
                ((CheckedTextView) view).setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.parseColor("#ffe40000"));
            }
            ((CheckedTextView) view).setText(getItem(i).getName());
            return view;
        }

        public void update(File[] files) {
            this.files = files;
            // This makes the spinner ask again for the count and the views of the new array.
            notifyDataSetChanged();
        }
    }
}
