/*
 * Final step of the phone change: it shows the new number with its middle digits masked and, when
 * a number was passed, counts down on the finish button before closing the activity. It posts
 * EventPhoneChangeComplete on RxBus as soon as its views are set up, whether or not a number was
 * passed. The countdown is one Runnable that reschedules itself on mHandler each second, and
 * onDestroy removes it so it does not run after the fragment is gone.
 */
package com.quavavo.o2o.ui.me.phonechange;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.decoration.R;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.ui.BaseFragment;
import com.quavavo.o2o.ui.me.EventPhoneChangeComplete;

public class PhoneChangeStep3Fragment extends BaseFragment {
    /**
     * The number is carried in the arguments Bundle under the key mobile, which initViews reads
     * back.
     */
    public static PhoneChangeStep3Fragment getInstance(String mobile) {
        PhoneChangeStep3Fragment fragment =
                new PhoneChangeStep3Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile",mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    String mobile;
    /**
     * Created on the thread that builds the fragment; onDestroy sets it to null after removing the
     * pending callback.
     */
    Handler mHandler = new Handler();
    /**
     * Seconds shown on the finish button; each run of atuoGo lowers it by one.
     */
    int time= 3;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_phone_change_step3;
    }

    @Override
    protected void initViews() {
        mobile = getArguments().getString("mobile");
        if(!TextUtils.isEmpty(mobile)){
            // Keeps the first three characters and everything from index 7, so 13812345678 becomes
            // 138****5678; substring(7) requires at least seven characters.
            StringBuffer sb = new StringBuffer();
            sb.append("您当前绑定的手机号：")
                    .append(mobile.substring(0,3))
                    .append("****")
                    .append(mobile.substring(7));
            tvBindPhone.setText(sb.toString());

            // The countdown starts only when a number was passed.
            mHandler.post(atuoGo);
        }

        RxBus.getInstance().post(new EventPhoneChangeComplete());

    }

    /**
     * With time starting at 3, runs show 完成(3), (2) and (1) one second apart, and the run at time
     * 0 closes the activity.
     */
    Runnable atuoGo = new Runnable() {
        @Override
        public void run() {
            if(time<=0){
                tvFinish.setText(String.format("完成",time));
                if(mHandler != null) {
                    getActivity().finish();
                }
            }else{
                tvFinish.setText(String.format("完成(%d)",time));

            }
            mHandler.postDelayed(this,1000);
            time--;
        }
    };

    @Override
    protected void initData() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler !=null){
            // Removing atuoGo stops a queued tick from touching the views or the activity after
            // destruction.
            mHandler.removeCallbacks(atuoGo);
            mHandler = null;
        }
    }

    @OnClick(R.id.tv_bind_phone)
    public void onViewClicked() {
        getActivity().finish();
    }
}
