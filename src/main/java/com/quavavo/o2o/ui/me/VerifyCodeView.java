/*
 * A row of single-character input boxes for codes or phone digits. The number of boxes and the
 * layout for one box come from styled attributes. Each box stores its index as its tag. The focus
 * listener records the focused box in currentView, and the text watcher and key listener read it.
 * Typing moves focus forward, and delete in an empty box moves it back. Once every box holds text,
 * the listener gets the joined content.
 */
package com.quavavo.o2o.ui.me;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavavo.o2o.R;

import java.util.ArrayList;

/**
 * 单个输入栏，主要是验证码输入框或者电话号码
 */
public class VerifyCodeView extends LinearLayout {

    /**
     * Set only when a box gains focus, so it stays null until one has focus.
     */
    private EditText currentView;
    private ArrayList<EditText> edits;
    private InputStateListener inputStateListener;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // An empty box after an edit means a deletion, so nothing happens. If every box is full,
        // the listener is told. Otherwise focus moves to the next index, for example from box 1 to
        // box 2 of 4, and stays put on the last box.
        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || s.length() <= 0) {//删除
                return;
            }
            if (isInputFinish()) {
                if (inputStateListener != null) {
                    inputStateListener.onInputFinish(VerifyCodeView.this, getInputContent());
                }
            }else if(currentView.getTag() != null && currentView.getTag() instanceof Integer){
                int index = (int)currentView.getTag();
                if(index < edits.size() - 1){
                    edits.get(index + 1).requestFocus();
                }
            }
        }
    };

    private OnFocusChangeListener changeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                currentView = (EditText) v;
            }
            // The selected state follows whether the box has text, and it is refreshed on every
            // focus change, gained or lost.
            v.setSelected(!TextUtils.isEmpty(((EditText) v).getText()));
        }
    };

    private OnKeyListener editActionListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The delete key in an empty box moves focus back one box, for example from index 2 to
            // index 1, and consumes the event. At index 0 the event passes through.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (currentView.getText().length() == 0) {
                    int index = (int) currentView.getTag();
                    if (index > 0 && index < edits.size()) {
                        edits.get(index - 1).requestFocus();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fourth argument is passed on as the default style resource of
        // obtainStyledAttributes, fixed at 0.
        init(context, attrs, defStyleAttr, 0);
    }

    public void setInputStateListener(InputStateListener inputStateListener) {
        this.inputStateListener = inputStateListener;
    }

    /**
     * Joins the text of every box in index order. Empty boxes add nothing, so a half-filled 4-box
     * row may give "12".
     */
    public String getInputContent() {
        StringBuilder builder = new StringBuilder();
        for (EditText item : edits) {
            builder.append(item.getText());
        }
        return builder.toString();
    }

    /**
     * True only when every box is non-empty. The loop stops at the first empty box, so for boxes
     * "1","","3" it returns false after index 1.
     */
    private boolean isInputFinish() {
        boolean flag = !TextUtils.isEmpty(edits.get(0).getText());
        for (int i = 1; i < edits.size(); i++) {
            if (flag && !TextUtils.isEmpty(edits.get(i).getText())) {
                flag = true;
            } else {
                flag = false;
            }
            if (!flag) {
                break;
            }
        }
        return flag;
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int count) {
        setGravity(Gravity.CENTER);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.VerifyCodeView, defStyle,
                count
        );
        // attribute 0: number of input boxes
        int count_num = typedArray
                .getInt(
                        0,
                        0
                );
        // attribute 1: layout of a single input box
        int layout_code = typedArray
                .getResourceId(1, 0);
        // Boxes are built only with a positive count and a non-zero layout id. Otherwise edits is
        // never assigned.
        if (count_num > 0 && layout_code != 0) {
            edits = new ArrayList<>();
            for (int i = 0; i < count_num; i++) {
                // The layout is attached to this view, and getChildAt(i) then expects the i-th
                // child to be the EditText just inflated. This needs each layout to add exactly
                // one EditText as its root.
                LayoutInflater.from(context).inflate(layout_code, this, true);
                EditText editText = (EditText) getChildAt(i);
                editText.addTextChangedListener(textWatcher);
                editText.setOnFocusChangeListener(changeListener);
                editText.setOnKeyListener(editActionListener);
                // The tag is the box index that the text watcher and key listener use to find
                // neighbouring boxes.
                editText.setTag(i);
                edits.add(i, editText);
            }
            typedArray.recycle();
        }
    }

    /**
     * Called with this view and the full joined content once all boxes are filled.
     */
    public interface InputStateListener {
        void onInputFinish(View view, String content);
    }
}
