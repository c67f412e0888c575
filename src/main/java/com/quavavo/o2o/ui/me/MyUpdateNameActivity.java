/*
 * Edits the user's nickname. The current name arrives as the "username" intent extra and fills the
 * text field. The save button in the title bar checks the trimmed text and sends it to the
 * user/updateUserNickName service. A status of 200 closes the screen, and failed requests show a
 * toast with a numeric code.
 */
package com.quavavo.o2o.ui.me;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.thread.parent.Service;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUpdateNameActivity extends HeadActivity {

	private String username="";

	private EditText meUpdateName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.Companion.colorBgBlackText(this, R.color.quavavo_gray, false);
		setContentView(R.layout.activity_update_name);

		initBar();
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing or empty extra becomes an empty string, so setSelection in initView, which
		// puts the cursor after the last character, never gets null.
		this.username=this.getIntent().getStringExtra("username");
		if(TextUtils.isEmpty(this.username))
			this.username="";
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		meUpdateName = (EditText) this.findViewById(R.id.me_update_name);

		titleBar.setText(R.string.text_update_name);
		titleBar.setTypeface(Typeface.DEFAULT_BOLD);
		titleBar.setTextColor(Color.rgb(51, 51, 51));

		titleComplete.setVisibility(View.VISIBLE);
		titleComplete.setText(R.string.text_save);

		this.meUpdateName.setText(this.username);
		this.meUpdateName.setSelection(username.length());

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUpdateNameActivity.this.finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUserName(meUpdateName.getText().toString());
			}
		});
	}

	private void updateUserName(String nameCreate){

		// Whitespace-only input counts as empty and gets the empty-name toast.
		if(nameCreate.trim().length()>0 && !nameCreate.equals("")){

			String nickName=nameCreate.trim();
			//正则匹配只能由中文、字母、数字及“-”、“_”组成
			Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_-]{4,20}$");
			// The trimmed name must be 4 to 20 characters made of CJK ideographs, ASCII letters,
			// digits, underscore or hyphen. For example, "ab" fails on length, "a b c d" fails on
			// the spaces, and "abc_1" passes.
			if(!pattern.matcher(String.valueOf(nickName)).matches()){
				dataManager.showToast("MyUpdateNameActivity","昵称输入有误,请重新输入!",false);
				return;
			}

			JSONObject jsonObject = new JSONObject();

			try {
				// The request body carries a fixed app id, the user id read from temp data and the
				// new nickname.
				jsonObject.put("app_id", 800);
				jsonObject.put("user_id", dataManager.readTempData("id"));
				jsonObject.put("nick_name", nickName);

				Service.encodeservice(this, this.dataManager, "user/updateUserNickName", jsonObject.toString(), new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						System.out.println("update name response==>"+response);
						try {
							// Success is read from statusCode inside the msg_encrypted object. 200
							// shows a toast and closes the screen, and any other value goes into
							// the failure toast. A missing field lands in the JSONException branch
							// with -100.
							JSONObject contents = response.getJSONObject("msg_encrypted");

							int statusCode = contents.getInt("statusCode");
							if (statusCode == 200) {
								dataManager.showToast("昵称修改成功",false);
								MyUpdateNameActivity.this.finish();
							} else {
								Toaster.show("昵称修改失败", statusCode);
							}
						} catch (JSONException e) {
							Toaster.show("昵称修改失败", -100);
						}
					}
					@Override
					public void onError(ErrorCode code) {
						super.onError(code);
						// A null error object is reported as -102, kept apart from the -100 used
						// for local JSON failures.
						if (code != null) {
							Toaster.show("昵称修改失败", code.getErrorCode());
						} else {
							Toaster.show("昵称修改失败", -102);
						}
					}
				}, true);
			} catch (Throwable e) {
				Toaster.show("昵称修改失败", -100);
			}
		}else{
			dataManager.showToast("MyUpdateNameActivity","昵称不为空!",false);
			return;
		}
	}

}
