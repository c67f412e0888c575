/*
 * An AppCompatEditText that installs one TextWatcher in its constructor and passes only the new
 * text, as a String, to the single listener set through setOnTextChangedListener. The two shorter
 * constructors chain to the three-argument one with the platform editTextStyle, so each way of
 * building the view installs the watcher.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框，文字改变时回调 OnTextChangedListener。
 */
public class ClearEditText extends AppCompatEditText {

    private OnTextChangedListener mOnTextChangedListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read on each change, so the listener can be set or cleared at any
                // time; with none set, edits are simply not reported.
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }
}
