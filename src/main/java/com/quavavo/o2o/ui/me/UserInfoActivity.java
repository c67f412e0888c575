/*
 * Shows and edits the signed-in user's profile (nickname, gender, city, avatar) and offers logout.
 * requestData fetches the profile when the screen is created, and again on resume after the name
 * editor was opened; it fills the text views and caches the avatar URL under the "face_image" temp
 * key. Gender and city edits change the screen first and then post the change to the server. An
 * avatar change is a chain of activity results: an album pick (request 2) or a camera capture
 * (request 5) leads to a square crop (request 3). The cropped file is decoded, saved, uploaded,
 * and its URL is then sent to the server.
 */
package com.quavavo.o2o.ui.me;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.IoUtil;
import com.quavavo.o2o.dialog.BottomPop;
import com.quavavo.o2o.dialog.ShowDialog;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.listener.ShowDialogListener;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.FileImage;
import com.quavavo.o2o.model.UserInfo;
import com.quavavo.o2o.thread.parent.Service;
import com.quavavo.o2o.thread.parent.UpLoadQiniu;
import com.quavavo.o2o.util.FileUtil;
import com.quavavo.o2o.util.permission.PermissionDialog;
import com.quavavo.o2o.util.permission.PermissionUtils;
import com.quavavo.o2o.widget.CityPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends HeadActivity {
    /**
     * Nickname from the last profile load, blank when the server has none. It is handed to the
     * name editor so the editor can start from the current value.
     */
    private String username = "";
    /**
     * Address text from the last profile load. updateUserAddress sends it back unchanged with each
     * new city id; it stays empty until requestData succeeds.
     */
    private String userAddr = "";
    /**
     * TextView that holds the current city id as text. requestData writes it, the city picker
     * reads it as its starting value, and each pick overwrites it.
     */
    private TextView areaId;
    private ArrayList<FileImage> resultList = null;
    private ImageView meInfoPhoto;
    private TextView my_info_username;
    private TextView myInfoAddressText;
    private TextView my_info_sex_text;
    /**
     * Set to 1 when the name editor is opened. onResume checks it, resets it to 0 and reloads the
     * profile; any other value means no reload.
     */
    private int stateCode = 0;

    /**
     * Entries of the avatar bottom menu. showPhotoSelector matches the chosen text against the
     * first two labels, so labels and switch cases must stay identical; the third entry falls to
     * the default branch and does nothing.
     */
    SparseArray<String> photoArray = new SparseArray<String>(){{
        put(0, "拍照");
        put(1, "相册选择");
        put(2, "取消");
    }};

    /**
     * Entries of the gender menu. showSexSelector maps the first label to gender code "1" and the
     * second to "2"; the third entry is ignored.
     */
    SparseArray<String> sexArray = new SparseArray<String>(){{
        put(0, "男");
        put(1, "女");
        put(2, "取消");
    }};

    /**
     * requestData runs after initView because its response handler writes into the view fields
     * that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initBar();
        initData();
        initView();
        requestData ();
    }

    private void initData() {
    }

    /**
     * Binds the click handlers. Each whole row (a FrameLayout) opens its editor, while the avatar
     * image itself either previews the current picture or opens the photo menu.
     */
    private void initView() {

        Button logout = findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is offered only when a non-empty session id is stored; otherwise the
                // click does nothing.
                final String metaSessionId = dataManager.readTempData("sessionid");
                if (metaSessionId != null && metaSessionId.length() > 0) {
                    ShowDialog.createBottomDialog(UserInfoActivity.this, R.string.confirm,R.string.cancel,new ShowDialogListener(){@Override
                    public void setPositiveAction(String string) {
                        // The server call goes first, while it still carries the session; then local
                        // state is cleared and the screen closed. The logout request passes no
                        // listener, so its result is never checked.
                        QPIManager.callSignService(null, "sys/logout", "{}", null, null, false);
                        // Clears the saved nickname, then blanks "sessionid", the value the guard
                        // above checks, so a stale logout click cannot log out twice.
                        dataManager.saveTempUnSigned("savedNickName","");
                        HashMap<String, String> userInfo = new HashMap<String, String>();
                        userInfo.put("sessionid", "");
                        dataManager.saveTempData(userInfo);
                        // Screens listening locally for the "exitLogin" action can react;
                        // LocalBroadcastManager keeps the broadcast inside this app's process.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("exitLogin"));
                        finish();
                    }
                    }, "确认退出账户？",true);
                }
            }
        });

        titleBar.setText(R.string.my_info);
        titleBar.setTypeface(Typeface.DEFAULT_BOLD);
        // rgb(51, 51, 51) is the dark grey #333333.
        titleBar.setTextColor(Color.rgb(51, 51, 51));

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        areaId =  findViewById(R.id.areaId);
        FrameLayout my_info_photo_layout = findViewById(R.id.my_info_photo_layout);
        meInfoPhoto = findViewById(R.id.my_info_photo);
        FrameLayout my_info_username_layout = findViewById(R.id.my_info_username_layout);
        my_info_username = findViewById(R.id.my_info_username);
        FrameLayout my_info_sex_layout = findViewById(R.id.my_info_sex_layout);
        FrameLayout my_info_address_layout = findViewById(R.id.my_info_address_layout);
        myInfoAddressText = findViewById(R.id.my_info_address_text);
        my_info_sex_text =  findViewById(R.id.my_info_sex_text);
        my_info_photo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSelector();
            }
        });
        meInfoPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text "null" counts as no avatar, just as empty does, so the photo menu opens
                // instead of an empty preview.
                String headUrl = dataManager.readTempData("face_image");
                if(!TextUtils.isEmpty(headUrl) && !headUrl.equals("null")){
                    Intent intent = new Intent();
                    intent.putExtra("url", headUrl);
                    intent.setClass(UserInfoActivity.this,ShowImageActivity.class);
                    startActivity(intent);
                }else {
                    showPhotoSelector();
                }
            }
        });
        my_info_username_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, MyUpdateNameActivity.class);
                intent.putExtra("username", username);
                startActivity(intent);
                // Set after the editor is started, so the reload happens on the next onResume,
                // when the user comes back from the editor.
                stateCode = 1;
            }
        });
        my_info_sex_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexSelector();
            }
        });

        my_info_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the CharSequence into a String, empty when no city is set.
                // The picker uses it as the preselected city id.
                CityPickerDialog.showDialog(UserInfoActivity.this, R.style.Dialog, areaId.getText() + "", new CityPickerDialog.CityPickerListener() {
                    @Override
                    public void onCityPicked(String province, String city, String district, String cityId) {
                        // Example: province A, city B and district C show as "A B C".
                        String fullName = province + " " + city + " " + district;
                        myInfoAddressText.setText(fullName);
                        areaId.setText(cityId);
                        // cityId must be numeric text, because parseInt throws
                        // NumberFormatException on anything else; the request sends it as an int.
                        updateUserAddress(Integer.parseInt(cityId));
                    }
                });
            }
        });
    }

    /**
     * Loads the profile for the stored user id. The body is read from the "msg_encrypted" object,
     * and views are updated only when its statusCode is 200. Any other status shows no toast.
     */
    private void requestData() {
        JSONObject data = new JSONObject();
        try {
            data.put("id",dataManager.readTempData("id"));
            Service.encodeservice(this,dataManager,"user/getUserInfo",data.toString(),new DefaultListener(){
                @Override
                public void onResponse(JSONObject object) {
                    super.onResponse(object);
                    try {
                        JSONObject msg = object.getJSONObject("msg_encrypted");
                        if(msg.getInt("statusCode")== 200){
                            // fastjson maps the "result" object onto UserInfo by property name.
                            UserInfo result = JSON.parseObject(msg.getJSONObject("result").toString(),UserInfo.class);
                            userAddr = result.getAddress();
                            String headImg = dataManager.readTempData("face_image");
                            // The cache is rewritten only when the server returns a non-empty URL
                            // that differs from the cached one. A blank server value leaves the
                            // cached avatar in place.
                            if(!TextUtils.isEmpty(result.getAbsolute_face_image_url()) && !result.getAbsolute_face_image_url().equals(headImg)){
                                HashMap<String, String> tempData = new HashMap();
                                tempData.put("face_image", result.getAbsolute_face_image_url());
                                dataManager.saveTempData(tempData);
                                headImg = result.getAbsolute_face_image_url();
                            }
                            // A nickname made only of spaces counts as blank and is shown as
                            // empty.
                            username = (result.getNick_name() == null || result.getNick_name().trim().length() <= 0) ? "" : result.getNick_name();
                            my_info_username.setText(username);
                            // A gender_name with non-space text is used as given. Otherwise gender
                            // "1" or "2" maps to the two labels, and any other value leaves the
                            // text empty. Example: gender_name null and gender "2" shows 女.
                            String sex = (result.getGender_name() == null || result.getGender_name().length() <= 0 || result.getGender_name().trim().length() <= 0) ? "" : result.getGender_name();
                            if (TextUtils.isEmpty(sex)) {
                                if ("1".equals(result.getGender())) {
                                    sex = "男";
                                } else if ("2".equals(result.getGender())) {
                                    sex = "女";
                                }
                            }
                            my_info_sex_text.setText(sex);
                            areaId.setText(result.getCity_id());
                            if (!TextUtils.isEmpty(result.getCity_id())) {
                                // The city id is resolved to a full name through a content
                                // provider URI ending in the id. Only the first row's "full_name"
                                // column is used, and the cursor is closed in finally even if
                                // reading throws. With no row, the address text keeps its old
                                // value.
                                Cursor cursor = getContentResolver().query(Uri.parse("content://com.selsavex.decoration/full/" + result.getCity_id()), null, null, null, null);
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToNext()) {
                                            myInfoAddressText.setText(cursor.getString(cursor.getColumnIndex("full_name")));
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                }
                            }
                            // The avatar comes last, using the cached URL when the server sent
                            // none or the same one.
                            setMeImage(headImg);
                        }
                    } catch (JSONException e) {
                        // A malformed response is logged and reported with code -100; views set
                        // before the failing read keep their new values.
                        Log.e("UserInfo","" + e.getMessage(),e);
                        Toaster.show("获取数据失败", -100);
                    }

                }

                @Override
                public void onError(ErrorCode error) {
                    super.onError(error);
                    if ( error != null) {
                        Toaster.show("获取数据失败", error.getErrorCode());
                    } else {
                        Toaster.show("获取数据失败", -102);
                    }

                }
            },true);
        } catch (Throwable e) {
            Toaster.show("获取数据失败", -100);
        }

    }

    /**
     * Empty input or the text "null" in any case shows the default avatar. Otherwise ImageLoader
     * loads the URL and also gets the default drawable.
     */
    private void setMeImage(String headImg) {
        if (TextUtils.isEmpty(headImg) || "null".equalsIgnoreCase(headImg)) {
            meInfoPhoto.setImageResource(R.drawable.ic_default_avatar);
        } else {
            ImageLoader.loadFitImage(getActivity(), headImg, meInfoPhoto, R.drawable.ic_default_avatar);
        }
    }
    /**
     * Posts the change to the view's message queue, so the text is set on the UI thread after the
     * current work.
     */
    private void setSexText(final String sex) {
        my_info_sex_text.post(new Runnable() {
            @Override
            public void run() {
                my_info_sex_text.setText(sex);
            }
        });
    }

    /**
     * Any code other than "2" is shown as 男. The label changes before the request is sent, so a
     * rejected update shows only a failure toast and leaves the new label on screen.
     */
    private void updateUserGender(String gender) {
        if (gender.equals("2")) {
            setSexText("女");
        } else {
            setSexText("男");
        }
        JSONObject data = new JSONObject();
        try {
            data.put("app_id", 800);
            data.put("user_id",dataManager.readTempData("id"));
            data.put("gender", gender);
            Service.encodeservice(this, dataManager, "user/updateUserGender", data.toString(), new DefaultListener() {
                @Override
                public void onResponse(JSONObject object) {
                    super.onResponse(object);
                    try {
                        JSONObject msg = object.getJSONObject("msg_encrypted");
                        if (msg.getInt("statusCode") == 200) {
                            dataManager.showToast("性别修改成功", false);
                        } else {
                            Toaster.show("性别修改失败", msg.getInt("statusCode"));
                        }
                    } catch (JSONException e) {
                        Toaster.show("性别修改失败", -100);
                    }
                }

                @Override
                public void onError(ErrorCode error) {
                    super.onError(error);
                    if ( error != null) {
                        Toaster.show("性别修改失败", error.getErrorCode());
                    } else {
                        Toaster.show("性别修改失败", -102);
                    }
                }
            },true);
        } catch (Throwable e) {
            Toaster.show("性别修改失败", -100);
        }
    }


    /**
     * Sends the picked city id along with the address from the last load. The picker callback has
     * already updated the screen, so a failure shows only a toast and the new city stays
     * displayed.
     */
    private void updateUserAddress(int cityId) {

        JSONObject data = new JSONObject();
        try {
            data.put("app_id", 800);
            data.put("user_id",dataManager.readTempData("id"));
            data.put("city_id", cityId);
            data.put("address",userAddr);
            Service.encodeservice(this, dataManager, "user/updateUserLocate", data.toString(), new DefaultListener() {
                @Override
                public void onResponse(JSONObject object) {
                    super.onResponse(object);
                    try {
                        JSONObject msg = object.getJSONObject("msg_encrypted");
                        if (msg.getInt("statusCode") == 200) {
                            Toaster.show("地址修改成功", false);
                        } else {
                            Toaster.show("地址修改失败", msg.getInt("statusCode"));
                        }
                    } catch (JSONException e) {
                        Toaster.show("地址修改失败", -100);
                    }
                }

                @Override
                public void onError(ErrorCode error) {
                    super.onError(error);
                    if ( error != null) {
                        Toaster.show("地址修改失败", error.getErrorCode());
                    } else {
                        Toaster.show("地址修改失败", -102);
                    }

                }
            },true);
        } catch (Throwable e) {
            Toaster.show("地址修改失败", -100);
        }
    }


    /**
     * The file is named after the current time in milliseconds, so each upload writes its own file
     * in the image directory.
     */
    private void upLoad(Bitmap bitmap) {
        File tempFile = new File(dataManager.getmImageDir(), System.currentTimeMillis() + ".jpg");
        dataManager.saveLocalBitmap(bitmap, tempFile);
        upLoad(tempFile);

    }

    /**
     * Uploads the file under the form field "file". Only code 200 together with success goes on to
     * updateFaceImg; otherwise the code and the returned url are appended to the failure toast.
     */
    private void upLoad(File tempFile) {
        Map<String, File> filehash = new HashMap< >(1);
        filehash.put("title", tempFile);
        new UpLoadQiniu(getActivity()).addFilePart("file", tempFile).setListener(new UpLoadQiniu.DefaultListener() {

            @Override
            public void onResult(int code, boolean isSuccess, final String url) {
                if (code == 200 && isSuccess) {
                    updateFaceImg(url);
                } else {
                    Toaster.show("文件上传失败" + code + url);
                }
            }
        }).startUpLoad();
    }

    /**
     * Records the uploaded URL on the server. Only a 200 status updates the image view and the
     * cached "face_image" key, so the cache matches what the server accepted.
     */
    private void updateFaceImg(final String url) {
        try {
            JSONObject data = new JSONObject();
            data.put("app_id", 800);
            data.put("user_id",dataManager.readTempData("id"));
            data.put("face_image_url", url);
            Service.encodeservice(this, dataManager, "user/updateFaceImg", data.toString(), new DefaultListener() {
                @Override
                public void onResponse(JSONObject object) {
                    super.onResponse(object);
                    try {
                        JSONObject msg = object.getJSONObject("msg_encrypted");
                        if (msg.getInt("statusCode") == 200) {
                            setMeImage(url);
                            Toaster.show("头像更换成功", false);
                            HashMap<String, String> tempData = new HashMap();
                            tempData.put("face_image", url);
                            dataManager.saveTempData(tempData);
                        } else {
                            Toaster.show("头像更换失败", msg.getInt("statusCode"));
                        }
                    } catch (JSONException e) {
                        Toaster.show("头像更换失败", -100);
                    }
                }

                @Override
                public void onError(ErrorCode error) {
                    super.onError(error);
                    if ( error != null) {
                        Toaster.show("头像更换失败", error.getErrorCode());
                    } else {
                        Toaster.show("头像更换失败", -102);
                    }
                }
            },true);
        } catch (Throwable e) {
            Log.e("UserInfoActivity",e.getMessage(),e);
            Toaster.show("头像更换失败", -100);
        }
    }

    /**
     * The menu is anchored to the gender text. The chosen label is toasted, then 男 sends "1" and 女
     * sends "2"; the cancel entry matches neither case.
     */
    private void showSexSelector() {
        new BottomPop(UserInfoActivity.this,my_info_sex_text,sexArray, new ShowDialogListener(){@Override
        public void setPositiveAction(String string) {
            switch (string){
                case "男":
                    Toaster.show(string);
                    updateUserGender("1");
                    break;
                case "女":
                    Toaster.show(string);
                    updateUserGender("2");
                    break;
                default:
                    break;
            }
        }
        });
    }
    /**
     * Shared by the capture and crop chain. For the camera it holds the capture target; for
     * cropping it holds the crop output. Case 5 reads it before replacing it, so it must not
     * change between starting the camera and getting its result.
     */
    private Uri imageUri;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so no crop or upload starts.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // Album result: data.getData() is the picked image. A new local file becomes the
                // crop output, and the crop returns with request 3.
                case 2:
                    System.out.println("CHOOSE_PICTURE: data = " + data);
                    try {
                        imageUri = Uri.fromFile(FileUtil.createImageFile());
                    } catch (IOException e) {
                        Log.e("UserInfoActivity",e.getMessage(),e);
                    }
                    cropImage(data.getData(), imageUri, 500, 500, 3);
                    break;
                // Crop result: the image is read from imageUri rather than from data, because
                // cropImage asks for return-data false.
                case 3:
                    System.out.println("CROP_PICTURE: data = "+data);
                    System.out.println("CROP_PICTURE: imageUri = "+imageUri);
                    if(imageUri != null) {
                        Bitmap bitmap = decodeUriAsBitmap(imageUri);
                        upLoad(bitmap);
                    }
                    break;
                // Camera result: the photo was written to imageUri, so that URI is kept as the
                // crop source before imageUri is pointed at a fresh output file.
                case 5:{
                    Uri uri = imageUri;
                    try {
                        imageUri = Uri.fromFile(FileUtil.createImageFile());
                    } catch (IOException e) {
                        Log.e("UserInfoActivity",e.getMessage(),e);
                    }
                    cropImage(uri, imageUri, 500, 500, 3);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the system crop intent with a 1:1 aspect and the given size (500 by 500 from both
     * callers). It writes a JPEG to toUri instead of returning the bitmap. The grant flags let the
     * cropping app read the source and write the output.
     */
    public void cropImage(Uri uri, Uri toUri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }
    /**
     * Returns null when the URI cannot be opened, and decodeStream can also yield null for data it
     * cannot decode. The stream is closed in finally, where it is still null if opening failed.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            IoUtil.safeClose(in);
        }
        return bitmap;
    }

    /**
     * The camera entry asks for the CAMERA permission first and returns with request 5. The album
     * entry asks for no permission here and returns with request 2.
     */
    private void showPhotoSelector() {
        new BottomPop(UserInfoActivity.this,meInfoPhoto,photoArray, new ShowDialogListener(){
            @Override
            public void setPositiveAction(String string) {
                switch (string){
                    case "拍照":{
                        PermissionUtils.requestPermissions(new PermissionUtils.OnPermissionsCallback() {
                            @Override
                            public void onRequestPermissionsResult(boolean allPermissionsGranted, String[] permissions, int[] grantResults, boolean[] rationales) {
                                if (allPermissionsGranted) {
                                    File file = null;
                                    try {
                                        file = FileUtil.createImageFile();
                                    } catch (IOException e) {
                                        Log.d("UserInfoActivity",e.getMessage(),e);
                                    }
                                    // When no image file could be created, the camera is not
                                    // started and a toast is shown.
                                    if (file == null) {
                                        Toaster.show("拍照失败");
                                        return;
                                    }
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The capture intent is started only when some app can handle
                                    // it; otherwise the choice does nothing.
                                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            imageUri = FileProvider.getUriForFile(getActivity(), "com.selsavex.decoration.provider", file);
                                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        } else {
                                            imageUri = Uri.fromFile(file);
                                        }
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(takePictureIntent, 5);
                                    }
                                }else{
                                    // If any requested permission is denied, a dialog about the
                                    // CAMERA permission is opened with the settings helper.
                                    PermissionDialog.openSettingDialog(activity, Manifest.permission.CAMERA, null);
                                }
                            }
                        }, Manifest.permission.CAMERA);
                    }
                    break;
                    case "相册选择":
                        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(albumIntent, 2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reloads only when coming back from the name editor. The flag is reset first, so later
     * resumes do not reload again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(stateCode==1){
            stateCode=0;
            requestData ();
        }

    }
}
