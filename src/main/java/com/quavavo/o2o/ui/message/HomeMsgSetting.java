/*
 * Runs the push-message settings screen, which has an on/off image toggle and a quiet-hours range
 * picked in a popup with two hour pickers. The range is held in time_sel as a "start-end" hour
 * string and stored in DataManager temp data under "noReceive", with "22-7" as the default.
 * initView builds the toggle, popup and pickers before initDisplay applies the stored switch state
 * and the range label. setGeTui hands the current range and switch to PushManager from onPause and
 * onSaveInstanceState, so choices reach the push SDK when the screen is left, not as each control
 * changes.
 */
package com.quavavo.o2o.ui.message;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.widget.PickView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeMsgSetting extends HeadActivity implements PickView.OnValueChangedListener, View.OnClickListener {

    private TextView title_back;
    private ImageView iv_msg_switch;
    private TextView tv_time_sel;
    private View time_selView;
    /**
     * True means pushes are on; initDisplay overwrites it from the stored setting.
     */
    private boolean msgSwitch = true;
    /**
     * The whole map is passed to saveTempData each time, so an entry put earlier (switch flag or
     * range) goes along with every later save.
     */
    private HashMap<String, String> param = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_msg_set_activity);
        dataManager = DataManager.getInstance(this);
        initBar();
        initView();
        initDisplay();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_bar)).setText("消息设置");
        time_selView = findViewById(R.id.time_sel);
        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        iv_msg_switch = (ImageView) findViewById(R.id.iv_msg_switch);
        tv_time_sel = (TextView) findViewById(R.id.tv_time_sel);

        iv_msg_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the enabled state follow the state being switched to, then the flag
                // flips and is saved as "1" for on or "0" for off.
                if (msgSwitch) {
                    iv_msg_switch.setImageResource(R.drawable.off);
                    setEnable(time_selView, false);
                } else {
                    iv_msg_switch.setImageResource(R.drawable.on);
                    setEnable(time_selView, true);
                }
                msgSwitch = !msgSwitch;
                String flag = "0";
                if (msgSwitch) {
                    flag = "1";
                }
                param.put(Constants.PUSH_NOTIFICATION, flag);
                dataManager.saveTempData(param);
            }
        });
        tv_time_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the stored range each time the popup opens, so a cancelled earlier pick
                // is not shown again.
                time_sel = dataManager.readTempData("noReceive");
                if (TextUtils.isEmpty(time_sel)) {
                    time_sel = "22-7";//默认22点到第七点
                }
                Log.d("info", time_sel + " 得到的默认时间");
                String[] strs = time_sel.split("-");
                int start = Integer.valueOf(strs[0]);
                int end = Integer.valueOf(strs[1]);
                // Picker positions equal hours because the value list holds "0" to "23" at
                // matching indexes.
                pick_start.setSelectedPosition(start);
                pick_end.setSelectedPosition(end);
                setTitleTime(start + "", R.id.pick_start);
                setTitleTime(end + "", R.id.pick_end);
                // With 22 and 7, start > end, so the end is labelled next day; equal hours count
                // as the same day.
                tvEndTitle.setText(start > end ? "次日" : "每日");
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                ppwin.showAtLocation(vppwin, Gravity.CENTER, 0, 0);
            }
        });
        vppwin = LayoutInflater.from(this).inflate(R.layout.index_msg_time_picker_activity, null, false);
        // The popup is full screen and focusable; it is inflated once here and reused on every
        // open.
        ppwin = new PopupWindow(vppwin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ppwin.setBackgroundDrawable(new BitmapDrawable());

        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) list.add(i + "");
        pick_start = (PickView) vppwin.findViewById(R.id.pick_start);
        pick_end = (PickView) vppwin.findViewById(R.id.pick_end);
        pick_start.setValues(list);
        pick_end.setValues(list);
        pick_start.setOnValueChangedListener(this);
        pick_end.setOnValueChangedListener(this);

        // getNoReceiveTime also sets time_sel and stores the default when nothing is saved, and
        // setGeTui later relies on time_sel being set.
        String time_init = getNoReceiveTime();
        String[] strs = time_init.split("-");
        if (strs != null && strs.length == 2) {
            pick_end.setSelectedPosition(Integer.valueOf(strs[1]));
            pick_start.setSelectedPosition(Integer.valueOf(strs[0]));
        }

        tvEndTitle = (TextView) vppwin.findViewById(R.id.pick_title);
        tv_timePicker_title_start = (TextView) vppwin.findViewById(R.id.pick_title_start);
        tv_timePicker_title_end = (TextView) vppwin.findViewById(R.id.pick_title_end);
        // These first labels are not zero-padded, unlike those written later by setTitleTime.
        tv_timePicker_title_start.setText(strs[0] + ":00");
        tv_timePicker_title_end.setText(strs[1] + ":00");
        bt_no = (Button) vppwin.findViewById(R.id.bt_no);
        bt_ok = (Button) vppwin.findViewById(R.id.bt_ok);
        bt_no.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    /**
     * 设置所有view的状态
     */
    private void setEnable(View view, boolean enable) {
        // Recurses through groups and changes only leaf views, so container groups keep their own
        // enabled state.
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) view;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    setEnable(vp.getChildAt(i), enable);
                }
            } else {
                view.setEnabled(enable);
            }
        }
    }

    private void initDisplay() {
        // The icon and the enabled state of the time row are both driven from this stored value,
        // so they start out in step.
        msgSwitch = dataManager.canPushMessage();
        if (msgSwitch) {
            iv_msg_switch.setImageResource(R.drawable.on);
            setEnable(time_selView, true);
        } else {
            iv_msg_switch.setImageResource(R.drawable.off);
            setEnable(time_selView, false);
        }
        String time_init = getNoReceiveTime();
        tv_time_sel.setText(formatDisplayTime(time_init));
    }

    /**
     * @return 得到保存的时间数据
     */
    private String getNoReceiveTime() {
        // A missing or empty stored value is replaced by "22-7" and written back at once.
        time_sel = dataManager.readTempData("noReceive");
        if (TextUtils.isEmpty(time_sel)) {
            time_sel = "22-7";//默认22点到第七点
            param.put("noReceive", time_sel);
            dataManager.saveTempData(param);
        }
        Log.d("info", "读取到的保存时间" + time_sel);
        return time_sel;
    }


    /**
     * @param time_view_init 22-7
     * @return 每日22:00~次日7:00
     */
    private String formatDisplayTime(String time_view_init) {
        // A string with fewer than two parts falls back to the fixed default label.
        String[] hours = time_view_init.split("-");
        if (hours != null && hours.length > 1) {
            return formatDisplayTime(Integer.valueOf(hours[0]), Integer.valueOf(hours[1]));
        } else {
            return "每日22:00~次日7:00";
        }
    }

    /**
     * 格式化出来时间段
     */
    private String formatDisplayTime(int start_time, int end_time) {
        StringBuilder sb = new StringBuilder();
        // For 22 and 7 this gives 每日22:00~次日7:00 followed by two spaces; hours are not zero-padded
        // here.
        sb.append("每日").append(start_time).append(":00");
        sb.append("~").append((start_time > end_time ? "次日" : "每日")).append(end_time).append(":00").append("  ");
        return sb.toString();
    }


    /**
     * 保存接收消息时间段
     */
    private String time_sel;
    private View vppwin;
    private PopupWindow ppwin;
    Button bt_no, bt_ok;

    private TextView tv_timePicker_title_start, tv_timePicker_title_end;
    private TextView tvEndTitle;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_ok:
                // Hours are read from the picker positions and stored as "start-end".
                int pick_end_str = pick_end.getSelectedPosition();
                int pick_start_str = pick_start.getSelectedPosition();
                time_sel = pick_start_str + "-" + pick_end_str;
                param.put("noReceive", time_sel);
                dataManager.saveTempData(param);
                tv_time_sel.setText(formatDisplayTime(time_sel));
            // bt_ok has no break, so after saving it falls through and also dismisses; bt_no only
            // dismisses and leaves the stored range unchanged.
            case R.id.bt_no:
                ppwin.dismiss();
                break;
        }
    }

    private PickView pick_start, pick_end;

    @Override
    public void onValueChanged(PickView v, ArrayList<String> val, int oldIndex, int newIndex) {
        switch (v.getId()) {
            case R.id.pick_start:
                setTitleTime(val.get(newIndex), R.id.pick_start);
                break;
            case R.id.pick_end:
                setTitleTime(val.get(newIndex), R.id.pick_end);
                break;
            default:
                break;
        }
        // The day label is recomputed from both pickers after either one moves.
        int pick_end_selPos = pick_end.getSelectedPosition();
        int pick_start_selPos = pick_start.getSelectedPosition();
        String title = pick_start_selPos <= pick_end_selPos ? "每日" : "次日";
        tvEndTitle.setText(title);
    }

    public void setTitleTime(String time, int id) {
        // Pads one-digit hours, so "7" becomes "07:00".
        if (TextUtils.isEmpty(time) || time.length() == 1) {
            time = "0" + time;
        }
        switch (id) {
            case R.id.pick_start:
                tv_timePicker_title_start.setText(time + ":00");
                break;
            case R.id.pick_end:
                tv_timePicker_title_end.setText(time + ":00");
                break;
            default:
                tv_timePicker_title_start.setText(time + ":00");
                tv_timePicker_title_end.setText(id + "");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    	finish();
    }

    @Override
    protected void onPause() {
        // The push settings are applied whenever the screen pauses, which also covers leaving by
        // the back button or the title back.
        setGeTui();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        setGeTui();
        super.onSaveInstanceState(outState);
    }

    public void setGeTui() {
        String[] strings = time_sel.split("-");
        int start = Integer.valueOf(strings[0]);
        int end = Integer.valueOf(strings[1]);
        // The third argument is a length in hours: "22-7" gives (7 - 22 + 24) % 24 = 9, and equal
        // hours give 0; adding 24 keeps the result non-negative when end < start.
        PushManager.getInstance().setSilentTime(this, start, (end - start + 24) % 24);
        if (msgSwitch) {
            PushManager.getInstance().turnOnPush(this);
        } else {
            PushManager.getInstance().turnOffPush(this);
        }
    }
}
