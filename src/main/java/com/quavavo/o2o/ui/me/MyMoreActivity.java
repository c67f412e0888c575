/*
 * Shows a settings-style list of extra options, with rows built from a fixed enum array, and sends
 * taps on rows to a store page, a share popup, settings screens, web pages or a background cache
 * wipe. A scanner button checks camera access through EasyPermissions, then opens the barcode
 * capture screen with request code 100. The text that comes back is handed to HandleUtil, or shown
 * in a copyable dialog when HandleUtil does not open it. The row list, the adapter and the click
 * listeners all rely on the enum array's positions. Closing this screen also launches the main
 * screen when that screen is not flagged as started.
 */
package com.quavavo.o2o.ui.me;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.zxing.client.android.CaptureActivity;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.adapter.MoreAdapter;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.model.ImgAndContent;
import com.quavavo.o2o.optional.LaboratoryActivity;
import com.quavavo.o2o.ui.common.webview.WebViewCacheManager;
import com.quavavo.o2o.ui.more.RecommendedActivity;
import com.quavavo.o2o.ui.more.WeiXinActivity;
import com.quavavo.o2o.ui.share.SharePop;
import com.quavavo.o2o.util.DialogUtil;
import com.quavavo.o2o.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyMoreActivity extends HeadActivity implements EasyPermissions.PermissionCallbacks{

	private ArrayList<ImgAndContent> lists;// 列表数据

	private MoreAdapter adapter;

	/**
	 * Sets the rows and their order. initData builds one list entry per element in this order, and
	 * the click listeners look up param[index], so both must stay aligned when rows are added or
	 * moved.
	 */
	private MoreEnum[] param = new MoreEnum[] { MoreEnum.RECOMMEND_QUAVAVO, MoreEnum.ADD_MICRO_SIGNAL, MoreEnum.SETTING_PRIVAC, MoreEnum.SETTING_NOTICE, MoreEnum.MY_SCORE, MoreEnum.VERSION_UPDATE, MoreEnum.CLEAN_CACHE, MoreEnum.STTING_AGGREMENT, MoreEnum.STTING_PRIVATE, MoreEnum.STTING_SHARE, MoreEnum.JOIN_US };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.Companion.colorBgBlackText(this, R.color.quavavo_gray, false);
		setContentView(R.layout.my_more);

		initBar();
		initData();// 初始化数据
		initView();// 初始化View

		new LoadingDialog(this, getResources().getString(R.string.clean)).setCanceledOnTouchOutside(false);
		findViewById(R.id.scannerBtn).setOnClickListener(v -> {

			// With camera access already granted, the scanner opens directly. Otherwise a warning
			// dialog runs first, and its callback asks for the permission with request code 126.
			// That code matches the @AfterPermissionGranted annotation on scanNext, which opens
			// the scanner once access is granted.
			if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intent, 100);
			} else {
				DialogUtil.showWarningPermissionDialog(getActivity(), R.string.permission_request_tips_photo, () -> EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_camera), 126, Manifest.permission.CAMERA));
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		lists = new ArrayList<ImgAndContent>();
		// Each row starts with a title from the enum's string resource and a right icon; only the
		// share, subscribe and more-resources cases add a left image.
		for (MoreEnum me : param) {

			ImgAndContent imgAndContent = new ImgAndContent();

			imgAndContent.setMoreEnum(me);
			imgAndContent.setTitle(getString(me.getRes()));
			imgAndContent.rightIco = true;
			imgAndContent.rightIco = true;

			switch (me) {
				case MORE_RES:
					// For the two listed channel codes, the more-resources row is dropped and its
					// divider flag moves to the previous entry; continue skips the add below.
					if (!"移动MM".equals(JiaChannel.getChannelCode()) && !"yidongmm".equals(JiaChannel.getChannelCode())) {
						imgAndContent.setImageId(R.drawable.more_gengduo);
						imgAndContent.leftIco = true;
						imgAndContent.heightLine = true;
					} else {
						lists.get(lists.size() - 1).heightLine = true;
						continue;
					}
					break;
				case ADD_MICRO_SIGNAL:
					imgAndContent.setImageId(R.drawable.more_dingyue);
					imgAndContent.leftIco = true;
					break;
				case RECOMMEND_QUAVAVO:
					imgAndContent.setImageId(R.drawable.more_tuijian);
					imgAndContent.leftIco = true;
					break;
			}

			lists.add(imgAndContent);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		ListView lv_share = (ListView) this.findViewById(R.id.xListView);// 列表

		adapter = new MoreAdapter(MyMoreActivity.this, lists);

		lv_share.setAdapter(adapter);

		// 标题栏
		titleBar.setText(R.string.my_more);

		titleBar.setLongClickable(true);
		titleBar.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				startActivity(new Intent(activity, LaboratoryActivity.class));
				return true;
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMoreActivity.this.finish();
			}
		});

		lv_share.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
				// Only the version row reacts to a long press, showing build and channel details;
				// returning false for other rows leaves the press unconsumed.
				switch (param[index]) {
					case VERSION_UPDATE:
						new AlertDialog(MyMoreActivity.this).builder().setTitle(R.string.version_update).setMsg(String.format(Locale.getDefault(), "%s(build %d)\n%s-%s\n%s(%s)\n%s", "5.0.9", 32, "release", "evnProduct", JiaChannel.getChannelCode(), JiaChannel.getChannelName(),
								"2026-08-06 16:27:28")).setPositiveButton(R.string.ok, null).show();
						break;
					default:
						return false;
				}
				return true;
			}
		});

		// 内部ListView的点击事件
		lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				switch (param[index]) {
					case MY_SCORE:
						try {
							// Opens the store listing through a market URI; any exception, such as
							// no app able to handle the URI, is logged, and the tap then does
							// nothing.
							Uri uri = Uri.parse("market://details?id=com.selsavex.decoration");
							Intent i = new Intent(Intent.ACTION_VIEW, uri);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						} catch (Exception e) {
							Log.e(MyMoreActivity.class.getSimpleName(), e.getMessage(), e);
						}
						break;
					case MORE_RES:
						openActivity(RecommendedActivity.class);
						break;
					case ADD_MICRO_SIGNAL:
						openActivity(WeiXinActivity.class);
						break;
					case RECOMMEND_QUAVAVO:
						new SharePop.Builder(MyMoreActivity.this).setChannel("more").show();
						break;
					case VERSION_UPDATE:
						checkUpdate();
						break;
					case CLEAN_CACHE:
						// The wipe only starts when the row's state is 1. While it runs, the row
						// swaps its right icon for a progress flag, and the notifyDataSetChanged
						// after execute shows that swap at once.
						if (lists.get(index).state == 1) {
							lists.get(index).rightIco = false;
							lists.get(index).progress = true;
							new AsyncTask<Void, Void, Void>() {
								// Runs on the main thread, where a WebView has to be created, so
								// the WebView disk cache is cleared here before the background
								// step starts.
								@Override
								protected void onPreExecute() {
                                    /* 清除web缓存 */
									WebView tempWebView = new WebView(getApplicationContext());
									tempWebView.clearCache(true);
									tempWebView.destroy();
								}

								@Override
								protected Void doInBackground(Void... voids) {
                                    /* 清除数据缓存 */
									File directory = dataManager.getmImageDir();
									if (directory != null && directory.exists()) {
										for (File file : directory.listFiles()) {
											if (!file.delete()) Log.w(MyMoreActivity.class.getSimpleName(), "remove file error:" + file);
										}
									}

									WebViewCacheManager.clearCache(getApplicationContext());
									return null;
								}

								@Override
								protected void onPostExecute(Void aVoid) {
									// Back on the main thread, restores the right icon and clears
									// the progress flag for the same row index.
									lists.get(index).rightIco = true;
									lists.get(index).progress = false;
									adapter.notifyDataSetChanged();
								}
							}.execute();
							adapter.notifyDataSetChanged();
						}
						break;
					case JOIN_US:
						HandleUtil.handUri(getActivity(), "http://jiazhuangxiu.m.selsavex.com/page/zhaoshang/join.html");
						break;
					case SETTING_PRIVAC:
						startActivity(new Intent(MyMoreActivity.this, PrivacySettingActivity.class));
						break;
					case SETTING_NOTICE:
						startActivity(SettingMsgNoticeActivity.Companion.newIntent(MyMoreActivity.this.activity));
						break;
					case STTING_AGGREMENT:
						HandleUtil.handUri(getActivity(), "https://jiazhuangxiu.m.selsavex.com/page/app/user_agreement.html");
						break;
					case STTING_PRIVATE:
						HandleUtil.handUri(getActivity(), "https://h5.m.selsavex.com/page/app/secret/jisuban.html");
						break;
					case STTING_SHARE:
						HandleUtil.handUri(getActivity(), "https://h5.m.selsavex.com/page/app/jssdk.html");
						break;
				}
			}
		});
	}

	private void checkUpdate() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the scanner result with code 100 is handled here, read from EXTRA_TEXT. If
		// HandleUtil opens it, the screen closes; if it does not, or if it throws, the raw text is
		// shown in a dialog.
		if (requestCode == 100
				&& resultCode == RESULT_OK && data != null) {
			String text = data.getStringExtra(Intent.EXTRA_TEXT);
			try {
				if (HandleUtil.handUri(this, text)) finish();
				else showScanResultDialog(text);
			} catch (Exception e) {
				showScanResultDialog(text);
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showScanResultDialog(final String msg) {
		// The dialog is posted to mHandler with a 300 ms delay; confirming copies the scanned text
		// to the clipboard, and cancel only closes the dialog.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new android.app.AlertDialog.Builder(MyMoreActivity.this).setTitle(getString(R.string.memo)).setMessage(String.format(getString(R.string.barcode_one_dimen_success), msg)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboard = (ClipboardManager) MyMoreActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText("扫描结果", msg));
					}
				}).setNegativeButton(R.string.cancel, null).show();
			}
		}, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		// When the main screen is not flagged as started, it is launched first so that closing
		// this screen leads there. Starting an activity from the application context needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!MainActivity.IsStart) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
		super.finish();
	}

	/**
	 * Called by EasyPermissions once request 126 is granted; opens the same capture screen as the
	 * button, with request code 100.
	 */
	@AfterPermissionGranted(126)
	private void scanNext() {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grentResult) {
		super.onRequestPermissionsResult(requestCode, perms, grentResult);
		// Forwards the system result to EasyPermissions, which calls the callbacks below and any
		// @AfterPermissionGranted method registered for that code.
		EasyPermissions.onRequestPermissionsResult(requestCode, perms, grentResult, (EasyPermissions.PermissionCallbacks) this);
	}

	@Override
	public void onPermissionsGranted(int i, List<String> list) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		// Shows one settings dialog for the first denied permission that is still not held. The
		// title is a camera-specific message for the camera and the generic prompt otherwise;
		// break stops after that first dialog.
		for (String s : list) {
			if (!EasyPermissions.hasPermissions(getActivity(), s)) {
				String name = getActivity().getString(R.string.permissions_need_prompt);
				switch (s) {

					case Manifest.permission.CAMERA:
						name = "照相机权限已被您拒绝";
						break;
				}
				new AppSettingsDialog.Builder(getActivity()).setTitle(name).setRationale(R.string.permissions_need_prompt).build().show();
				break;
			}
		}
	}
}
