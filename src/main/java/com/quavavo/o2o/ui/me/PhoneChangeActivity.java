/*
 * Runs a three-step phone-number change: one container shows the fragment for the current step,
 * and three numbered labels with captions highlight it. The step-1 fragment is added when the
 * views are set up, then initData selects step 0. Later steps arrive as EventPhoneChangeStep
 * objects on the RxBus and go through setStep, which updates the indicators and title and swaps
 * the fragment. On the last step, the back key posts EventPhoneChangeComplete and closes the
 * screen.
 */
package com.quavavo.o2o.ui.me;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.decoration.R;
import com.quavavo.o2o.onkeylogin.KeyboardUtils;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.ui.me.phonechange.PhoneChangeStep1Fragment;
import com.quavavo.o2o.ui.me.phonechange.PhoneChangeStep2Fragment;
import com.quavavo.o2o.ui.me.phonechange.PhoneChangeStep3Fragment;

public class PhoneChangeActivity extends BaseActivity {

	@BindView(R.id.tv_setp1)
	TextView tvStep1;
	@BindView(R.id.tv_setp2)
	TextView tvStep2;
	@BindView(R.id.tv_setp3)
	TextView tvStep3;
	@BindView(R.id.tv_sep1_txt)
	TextView tvStep1Txt;
	@BindView(R.id.tv_sep2_txt)
	TextView tvStep2Txt;
	@BindView(R.id.tv_sep3_txt)
	TextView tvStep3Txt;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	/**
	 * Current step index, set in replaceFragment and checked by onKeyDown for 2, the last step.
	 */
	int mStep;

	@Override
	protected void initViews() {
		initFragment();

	}

	@Override
	protected void initData() {
		setStep(0, "");
	}

	@OnClick(R.id.ibtn_back)
	public void onViewClicked() {
		KeyboardUtils.hideKeyboard(this);
		finish();
	}

	private void initFragment() {
		getSupportFragmentManager().beginTransaction().add(R.id.frag_ly, PhoneChangeStep1Fragment.getInstance()).commit();
	}

	/**
	 * Only step 2 receives the mobile number. A step outside 0 to 2 commits an empty transaction
	 * and leaves the shown fragment in place, though mStep still takes that value.
	 */
	private void replaceFragment(int step, String mobile) {
		mStep = step;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (step) {
			case 0:
				transaction.replace(R.id.frag_ly, PhoneChangeStep1Fragment.getInstance());
				break;
			case 1:
				transaction.replace(R.id.frag_ly, PhoneChangeStep2Fragment.getInstance());
				break;
			case 2:
				transaction.replace(R.id.frag_ly, PhoneChangeStep3Fragment.getInstance(mobile));
				break;
		}
		transaction.commit();
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_phone_change;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At step 2, back announces completion on the RxBus, closes the screen and consumes the
		// key; on earlier steps the default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mStep == 2) {
			RxBus.getInstance().post(new EventPhoneChangeComplete());
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void dealRxBusEvent(Object o) {
		super.dealRxBusEvent(o);
		// Other event types are left to the base-class call above.
		if (o instanceof EventPhoneChangeStep) {
			EventPhoneChangeStep event = (EventPhoneChangeStep) o;
			setStep(event.getStep(), event.getMobile());
		}
	}


	private void initStepView() {
		tvStep1.setSelected(false);
		tvStep2.setSelected(false);
		tvStep3.setSelected(false);
		tvStep1Txt.setSelected(false);
		tvStep2Txt.setSelected(false);
		tvStep3Txt.setSelected(false);
	}

	private void setStep(int step, String mobile) {
		// Clears all six indicators first so that only the current step's pair stays selected;
		// steps 1 and 2 share the new-phone title.
		initStepView();
		switch (step) {
			case 0:
				tvStep1.setSelected(true);
				tvStep1Txt.setSelected(true);
				tvTitle.setText(getString(R.string.exchange_phone_number));
				break;
			case 1:
				tvStep2.setSelected(true);
				tvStep2Txt.setSelected(true);
				tvTitle.setText(getString(R.string.new_phone_check));
				break;
			case 2:
				tvStep3.setSelected(true);
				tvStep3Txt.setSelected(true);
				tvTitle.setText(getString(R.string.new_phone_check));
				break;
		}
		replaceFragment(step, mobile);
	}

}
