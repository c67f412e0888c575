/*
 * Supplies default behaviour for a web page host. User identity and session values come from
 * DataManager, and location comes from LocateManager. Native actions such as dialing, QR scanning,
 * sharing and closing the screen all run through the Activity that getActivity returns. Identity
 * hashes are MD5 digests of the stored values, and several tracking getters return fixed values.
 * Camera permission is asked for through EasyPermissions with request code 1000; the answer only
 * reaches this code if the host forwards onRequestPermissionsResult, which then runs scan again
 * once the permission is granted.
 */
package com.quavavo.o2o.ui.common.webview.api;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.decoration.R;
import com.selsavex.plugin.share.JiaShareCallBack;
import com.selsavex.plugin.share.JiaShareResponse;
import com.dalderix.view.webview.ShareEntity;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.LocateManager;
import com.quavavo.o2o.common.util.MD5Util;
import com.quavavo.o2o.ui.common.WebBrowserActivity;
import com.quavavo.o2o.ui.share.SharePop;
import com.quavavo.o2o.util.DialogUtil;
import com.quavavo.o2o.webview.WebViewDelegate;

import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public interface ISimpleWebViewDelegate extends WebViewDelegate, EasyPermissions.PermissionCallbacks {
    /**
     * Hosts supply the screen used to start intents, show dialogs and be finished; finishActivity,
     * scan and share do nothing when it is null.
     */
    Activity getActivity();

    @Override
    default boolean isAllowTestDomain() {
        return false;
    }

    @Override
    default void jumpLogin() {

    }

    @Override
    default String getUserId() {
        return DataManager.getCurrentUid();
    }

    @Override
    default String getSessionId() {
        return DataManager.readSessionId();
    }

    @Override
    default String getUserIdMd5(String ts) {
        // The digest input is uid, session id and ts joined with no separator; for example uid
        // "42", session "abc" and ts "1700" hash the string "42abc1700".
        return MD5Util.encode(DataManager.getCurrentUid() + DataManager.readSessionId() + ts);
    }

    @Override
    default String getUserIdEncrypted() {
        return MD5Util.encode(DataManager.getCurrentUid());
    }

    @Override
    default String getAbsoluteFaceImageUrl() {
        return DataManager.getAbsoluteFaceImageUrl();
    }

    @Override
    default String getCityTag() {
        return DataManager.instance.readCityTag();
    }

    @Override
    default Double getLongitude() {
        return LocateManager.getLongitude();
    }

    @Override
    default Double getLatitude() {
        return LocateManager.getLatitude();
    }

    /**
     * Returns the same stored city tag as getCityTag.
     */
    @Override
    default String getCityPinYin() {
        return DataManager.instance.readCityTag();
    }

    @Override
    default String getCityName() {
        return DataManager.instance.readCityName();
    }

    @Override
    default String getExternalIP() {
        return "0.0.0.0";
    }

    @Override
    default String getLbsCityName() {
        return "";
    }

    @Override
    default String getLbsCityPinyin() {
        return "";
    }

    @Override
    default String getLifeCycleSessionId() {
        // Built from the current time in milliseconds, so each call yields a new value rather than
        // one per lifecycle.
        return "" + System.currentTimeMillis();
    }

    @Override
    default String getLastActionInfo() {
        return "";
    }

    @Override
    default String getLastPageId() {
        return "";
    }

    @Override
    default String getLastEventId() {
        return "";
    }

    @Override
    default String getLastEventTitle() {
        return "";
    }

    @Override
    default String getLastObjectId() {
        return "";
    }

    @Override
    default String getLastObjectSch() {
        return "";
    }

    @Override
    default String getLastObjectIndex() {
        return "";
    }

    @Override
    default String getSign() {
        return "";
    }

    @Override
    default String getNickName() {
        return "";
    }

    @Override
    default void logout() {
        DataManager.logout();
    }

    @Override
    default void backForward(String params) {
        // The params string is ignored; going back just means closing the screen through
        // finishActivity.
        finishActivity();
    }

    @Override
    default void finishActivity() {
        Activity activity = getActivity();

        // A task-root activity is left open, so the last screen of a task is not closed from the
        // page.
        if (activity != null && !activity.isTaskRoot()) {
            activity.finish();
        }
    }

    @Override
    default void openPDF(String url, String title) {

    }

    @Override
    default boolean handleCustomScheme(String url) {
        // Every path ends in return true, so each URL, whether a known scheme or not, is reported
        // as handled.
        if (url.startsWith("weixin://")) {
            try {
                // Flag 1 is Intent.URI_INTENT_SCHEME; clearing the component and selector
                // afterwards means the intent resolves only by implicit matching, limited to
                // browsable activities.
                Intent intent = Intent.parseUri(url, 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                getActivity().startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // H5页面中打开3D模型详情
        if (url.startsWith("zxtt://open")) {
            try {
                Uri uri = Uri.parse(url);
                // The params query value holds JSON; a missing or malformed value throws and lands
                // in the catch below, so nothing opens.
                JSONObject params = new JSONObject(uri.getQueryParameter("params"));
                String moduleName = params.optString("url");
                // Only the 3d_detail module is handled; for it, data.id is appended to a fixed
                // design path and opened in WebBrowserActivity through the quavavo_webview_url
                // extra, and other modules do nothing.
                if ("3d_detail".equals(moduleName)) {
                    JSONObject data = params.optJSONObject("data");
                    if (data != null) {
                        String modelId = data.optString("id");
                        if (modelId != null) {
                            Intent i = new Intent(getActivity(), WebBrowserActivity.class);
                            String destUrl = "https://design.example/tuku/3d/design/" + modelId + "/";
                            i.putExtra("quavavo_webview_url", destUrl);
                            getActivity().startActivity(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    default void call(final String number) {
        // The number is shown for confirmation first; confirming opens the dialer with it filled
        // in through ACTION_DIAL, which does not place the call and needs no call permission.
        new AlertDialog(getActivity()).builder()
                .setMsg(number).setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    @AfterPermissionGranted(1000)
    default void scan() {
        // The @AfterPermissionGranted(1000) annotation lets EasyPermissions call this method again
        // once request 1000 is fully granted, so after the user accepts, the scanner opens without
        // the page asking again.
        Activity activity = getActivity();
        if (activity != null) {
            if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
                Intent intent = new Intent(activity, CaptureActivity.class);
                // The scan result comes back through the activity's onActivityResult with request
                // code 100.
                activity.startActivityForResult(intent, 100);

            } else {
                // Explains the need in a warning dialog first, then asks for the camera under
                // request code 1000, which matches the annotation above.
                DialogUtil.showWarningPermissionDialog(activity, R.string.permission_request_tips_photo,
                        () -> EasyPermissions.requestPermissions(activity,
                                "需要相机权限才能扫描二维码",
                                1000, Manifest.permission.CAMERA));
            }
        }
    }

    /**
     * Nothing to do here, because a granted camera request runs scan again through its annotation.
     */
    @Override
    default void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    default void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the first permission still not held gets a dialog, and that dialog sends the user
        // to the app settings; camera gets its own title, and every other permission gets the
        // generic prompt string.
        for (String perm : perms) {
            if (!EasyPermissions.hasPermissions(getActivity(), perm)) {
                String errorMessage = getActivity().getString(R.string.permissions_need_prompt);
                switch (perm) {
                    case Manifest.permission.CAMERA:
                        errorMessage = "照相机权限已被您拒绝";
                        break;
                }
                // 只要有一个权限询问失败后,后续的继续询问便不弹出
                new AppSettingsDialog.Builder(getActivity())
                        .setTitle(errorMessage)
                        .setRationale(R.string.permissions_need_prompt).build().show();
                return;
            }
        }
    }

    @Override
    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hosts must forward their activity's permission results here; EasyPermissions then calls
        // onPermissionsGranted or onPermissionsDenied and runs annotated methods such as scan
        // again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    default void locate(WebViewDelegate.Function2<Double, Double> listener) {
        if (listener != null) {
            // A cached latitude or longitude of -1 counts as having no fix, which triggers
            // a fresh location request.
            if (LocateManager.getLatitude() != -1 && LocateManager.getLongitude() != -1) {
                listener.apply(LocateManager.getLatitude(), LocateManager.getLongitude());

            } else {
                // The status of the lookup is ignored; whatever latitude and longitude it reports
                // are passed to the page.
                LocateManager.getLocation(getActivity(), (status, latitude, longitude) -> {
                    listener.apply(latitude, longitude);
                });
            }
        }
    }

    // H5页面传递分享参数
    @Override
    default void share(ShareEntity shareObject, Function2<Integer, String> listener) {
        Activity activity = getActivity();
        if (activity != null) {
            SharePop pop = new SharePop(activity, R.drawable.ic_launcher);
            pop.setData(shareObject.getTitle(), shareObject.getContent(), shareObject.getUrl(), shareObject.getImg(), shareObject.getChannel());
            // Result codes reported to the page are 200 for success, 203 for cancelled and 204 for
            // failed, each with the app channel code; the anchor is a fresh View that is never
            // attached to a layout.
            pop.show(new View(getActivity()), "1100", new JiaShareCallBack() {
                @Override
                public void onShareSuccess(JiaShareResponse jiaShareResponse) {
                    listener.apply(200, JiaChannel.getChannelCode());
                }

                @Override
                public void onShareCancel(JiaShareResponse jiaShareResponse) {
                    listener.apply(203, JiaChannel.getChannelCode());
                }

                @Override
                public void onShareFail(JiaShareResponse jiaShareResponse) {
                    listener.apply(204, JiaChannel.getChannelCode());
                }
            });
        }
    }

    // 页面内容为空时关闭页面
    @Override
    default void documentIsEmpty(boolean b) {
        if (b) {
            finishActivity();
        }
    }
}
