/*
 * Lazily created singleton over the private "config" preferences, plus many static helpers over
 * the Settings store and the app's cache folders. Most "config" values pass through saveTempData
 * and readTempData, which AES-encrypt and decrypt them with the key from getDefaultKey. That key,
 * the device id and the OAID all depend on the privacy-policy flag that saveAgreePrivacyPolicy
 * writes. saveTempData also pushes a session id or user id it receives into QOPENService and
 * ServerConfig, and isLogin, readSessionId and getUserId decrypt those same entries back. The user
 * profile, phone and switch states go to Settings as plain text, apart from "config".
 */
package com.quavavo.o2o.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.AESUtil;
import com.quavavo.o2o.common.util.AppUtil;
import com.quavavo.o2o.common.util.IoUtil;
import com.quavavo.o2o.common.util.Version;
import com.quavavo.o2o.onkeylogin.UserManager;
import com.quavavo.o2o.onkeylogin.account.LoginEntity;
import com.quavavo.o2o.onkeylogin.account.UserEntity;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.onkeylogin.okl.OneKeyLoginHelper;
import com.quavavo.o2o.util.EquipmentUtil;
import com.quavavo.o2o.util.permission.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataManager
{
    /**
     * Lock used only by the double-checked creation in getInstance.
     */
    private static final Object syncObj = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * IsMobile reads this field directly, so getInstance must have run first.
     */
    public static volatile DataManager instance = null;
    public static final Version myVersion = Version.parse("5.0.9");
    private String mobileRegex;

    public static void logout()
    {
        getInstance().clearSessionId();
    }

    public String getMobileRegex() {
        // A null or empty regex gives ".*", which matches any input.
        return TextUtils.isEmpty(mobileRegex) ? ".*" : mobileRegex;
    }

    public void setMobileRegex(String mobileRegex) {
        this.mobileRegex = mobileRegex;
    }

    /**
     * The pattern comes from the in-memory field first, then the unencrypted "mobile_regex"
     * preference, then the built-in default. matches() needs the whole string to fit, so under the
     * default "13812345678" passes ("138" plus eight digits) while "1381234567" fails.
     */
    public static boolean IsMobile(String mobile) {
        String phoneRegex = instance.mobileRegex;
        if (TextUtils.isEmpty(phoneRegex))
        {
            phoneRegex = instance.readTempUnsignedData("mobile_regex");
            if (TextUtils.isEmpty(phoneRegex)) {
                // 默认的手机号规则
                phoneRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$";
            }
        }
        // The pattern is compiled again on every call.
        Matcher m = Pattern.compile(phoneRegex).matcher(mobile);
        return m.matches();
    }

    public static void saveAgreePrivacyPolicy(boolean agree)
    {
        // The flag goes to two stores: Settings, which privacyPolicyAccepted reads, and a separate
        // "AGREE" preferences file.
        Settings.saveBoolean("agree_privacy_policy", agree);
        SharedPreferences.Editor spw = JiaApplication.getInstance().getApplicationContext()
                .getSharedPreferences("AGREE", Context.MODE_PRIVATE)
                .edit();
        spw.putBoolean("agree_privacy_policy",agree);
        spw.apply();
        Log.d("DataManager", " -->>>-- saveAgreePrivacyPolicy:" + agree);
    }

    // 图片缓存文件夹
    private File mLogDir, mImageDir;

    /**
     * The "config" preferences file: holds the encrypted entries from saveTempData and the plain
     * ones from saveTempUnSigned.
     */
    private SharedPreferences settings;

    /**
     * getInstance passes the application context, so holding it here keeps no Activity alive.
     */
    private Context context;

    /**
     * Evaluated once per instance from the external storage root; init appends "log" and "image"
     * to it.
     */
    private String path = Environment.getExternalStorageDirectory()
            + File.separator + "quavavo" + File.separator;

    String regex = "\\.(jpg|gif|bmp|png|jpeg)";

    private DataManager(Context context)
    {
        Pattern.compile("\\.(jpg|gif|bmp|png|jpeg)");
        this.context = context;
        settings = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // 找到图片缓存目录
        init();
    }

    /**
     * @see #getInstance()
     * @deprecated
     */
    @Deprecated
    public static DataManager getInstance(Activity activity)
    {
        // The activity argument is ignored; the shared instance is returned.
        return getInstance();
    }

    public static DataManager getInstance()
    {
        if (instance == null)
        {
            synchronized (syncObj)
            {
                if (instance == null)
                {
                    // Built with the application context, so JiaApplication must already have one.
                    instance = new DataManager(JiaApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Picks the cache folders. With mounted external storage and write permission, it uses
     * <external storage>/quavavo/log and /image. Otherwise it uses files/image in private storage,
     * and mLogDir stays null.
     */
    private void init()
    {
        // sd 卡 文件
        String logfile = path + "log";
        String imagefile = path + "image";


        //是否有sd卡权限
        boolean storagePermission = PermissionUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!storagePermission){
            Log.i("PermissionUtils","DataManagerinit 没有SD卡权限");
        }




        // Both checks must hold; if the base folder can't be made either, neither folder is set
        // here and the check below falls back to private storage.
        if (existSDCard() && storagePermission)
        {
            if (isFolderExists(path))
            {
                // 创建日志缓存文件夹
                mLogDir = openDir(logfile);
                // 创建图片缓存文件夹
                mImageDir = openDir(imagefile);
                // A ".nomedia" file tells the Android media scanner to skip the folder, so cached
                // images stay out of the gallery.
                File nomediafile = new File(mImageDir, ".nomedia");
                if(!nomediafile.exists()){
                    try {
                        nomediafile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            mImageDir = new File(context.getFilesDir(),"image");
            if(!mImageDir.exists()){
                mImageDir.mkdirs();
            }
        }

        // Reached when the external base folder couldn't be created; files are then written
        // straight into private storage.
        if (mImageDir == null)
        {
            mImageDir = context.getFilesDir();
        }
    }


    /**
     * Key for AESUtil on values stored by saveTempData(). It is "" until the privacy policy is
     * accepted, so values written before acceptance used a different key from those written after.
     * The server device id is preferred when it is set and not the text "null", then the local
     * device id, and a fixed key only when neither is valid.
     */
    public String getDefaultKey()
    {
        // This check comes before readDeviceId, so before acceptance the key is "" and not the
        // fixed id that readDeviceId would return.
        if (!privacyPolicyAccepted()) return "";

        String key = ServerConfig.getInstance().getDeviceId();
        if (key != null && !key.equals("null") && !key.equals(""))
        {
            return key;
        }
        key = readDeviceId();
        if (key != null && !key.equals("null") && !key.equals(""))
        {
            return key;
        }
        else
        {
            return "PLACEHOLDERKEY16";
        }
    }


    /**
     * 清空登录sessionId
     */
    public synchronized void clearSessionId()
    {
        // Removes only the encrypted "sessionid" entry; the "session_id" that saveSessionId writes
        // to Settings and the values held by QOPENService and ServerConfig stay as they are.
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("sessionid");
        editor.apply();
    }




    /**
     * Each non-null value is stored AES-encrypted under its own key. A null value is skipped,
     * except that a null "sessionid" removes the stored one. A "sessionid" entry is also handed to
     * QOPENService and the REST client's ServerConfig, and an "id" entry to ServerConfig's user id.
     * All edits are applied once, after the loop.
     */
    public void saveTempData(HashMap<String, String> tempData)
    {
        SharedPreferences.Editor editor = settings.edit();
        for (Map.Entry<String, String> entry : tempData.entrySet())
        {
            String value = entry.getValue();
            if (value != null)
            {
                editor.putString(entry.getKey(),
                        AESUtil.encrypt(value, getDefaultKey()));
            }
            else
            {
                if ("sessionid".equals(entry.getKey()))
                {
                    editor.remove(entry.getKey());
                }
            }

            // This runs for null values too, so a null "sessionid" also clears the session in
            // QOPENService and ServerConfig.
            if ("sessionid".equals(entry.getKey()))
            {
                if (TextUtils.isEmpty(value))
                {
                    QOPENService.setSessionId(null);
                }
                else
                {
                    QOPENService.setSessionId(value);
                }
                QOPENService.setSessionId(value);
                ServerConfig.getInstance().setSessionId(value);
            }
            if ("id".equals(entry.getKey()))
            {
                ServerConfig.getInstance().setUserId(value);
            }

            // readCityTag reads what is already stored, so the new tag is compared with the old
            // one. For example, with nothing stored it returns "other", and a new tag "sh" sends
            // the broadcast; name and code come from the same map and are null if it lacks them.
            if ("TAG".equals(entry.getKey()) && !readCityTag().equals(entry.getValue()))
            {
                Intent intent = new Intent("com.selsavex.decoration.action.city_change");
                intent.putExtra("NEW_CITY_TAG", entry.getValue());
                intent.putExtra("NEW_CITY_NAME", tempData.get("CITYNAME"));
                intent.putExtra("NEW_CITY_CODE", tempData.get("CITYCODE"));
                LocalBroadcastManager.getInstance(
                        JiaApplication.getInstance()).sendBroadcast(intent);
            }
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so reads
        // right after this call already see the new values.
        editor.apply();
    }

    /**
     * Stored as plain text; read it back with readTempUnsignedData, since readTempData would try
     * to decrypt it.
     */
    public void saveTempUnSigned(String key, String value)
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String readTempUnsignedData(String key)
    {
        return settings.getString(key, "");
    }

    public String readTempData(String key)
    {
        // Decrypts with the current default key, which must match the key in use when the value
        // was saved.
        return AESUtil.decrypt(settings.getString(key, ""), getDefaultKey());
    }


    /**
     * Reads the plain "user_id" in Settings, written by saveUserId and saveUserEntity, not the
     * encrypted "id" that getUserId reads.
     */
    public String getSaveUserId(){
        return Settings.read("user_id", "");
    }

    public String readCityName()
    {
        // An empty decrypted name falls back to "全国".
        String result = AESUtil.decrypt(settings.getString("CITYNAME", ""), getDefaultKey());
        if (TextUtils.isEmpty(result)) {
            result = "全国";
        }
        return result;
    }

    public String readCityTag()
    {
        String result = "other";
        // Both an exception from decryption and an empty result give "other", so callers never
        // receive null.
        try
        {
            result = AESUtil.decrypt(settings.getString("TAG", ""),
                    getDefaultKey());
            if(TextUtils.isEmpty(result)) {
                result = "other";
            }
        }
        catch (Exception e)
        {
            result = "other";
        }
        return result;
    }



    /**
     * @return true 收到推送，false 不收到推送
     */
    public boolean canPushMessage()
    {
        // On first use nothing is stored, so "1" is saved and pushes default to on; any other
        // stored value, such as "0", turns them off.
        String result = readTempData(Constants.PUSH_NOTIFICATION);
        if (TextUtils.isEmpty(result))
        {
            HashMap<String, String> tempMap = new HashMap<String, String>();
            tempMap.put(Constants.PUSH_NOTIFICATION, "1");
            saveTempData(tempMap);
            result = "1";
        }
        return "1".equals(result);
    }

    /**
     * Filled only after the privacy policy is accepted; before that readDeviceId returns a fixed
     * value and leaves this null.
     */
    private static String _deviceId = null;

    /**
     * Synchronized so that concurrent first calls fill the cache only once.
     */
    public synchronized static String readDeviceId()
    {
        if (!privacyPolicyAccepted())
        {
            return "2000000000000";
        }
        if (_deviceId == null)
        {
            _deviceId = EquipmentUtil.getDeviceId(JiaApplication.getInstance());
        }
        return _deviceId;
    }

    /**
     * 是否同意隐私政策
     */
    public static boolean privacyPolicyAccepted()
    {
        // Defaults to false, so nothing counts as accepted until saveAgreePrivacyPolicy(true) has
        // run.
        return Settings.readBoolean("agree_privacy_policy", false);
    }

    /**
     * 浏览模式
     */
    public static boolean isBrowseMode(){
        return Settings.readBoolean("browse_mode", false);
    }

    /**
     * 游客模式保存
     */
    public static void setBrowseMode(boolean isBrowse)
    {
        Settings.saveBoolean("browse_mode", isBrowse);
    }

    public int getDeviceWidth(Context context)
    {
        // Uses the display metrics of the given context, not the stored one.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        return metric.widthPixels;
    }

    /**
     * 过渡方法
     *
     * @deprecated 使用 {android.widget.Toast#makeText(Context, int, int)  }
     */
    @Deprecated
    public void showToast(String msg, String button, boolean isLong)
    {
        Toaster.show(button);
    }

    /**
     * 过渡方法
     *
     * @param msg    信息
     * @deprecated 使用 {android.widget.Toast#makeText(Context, int, int)  }
     */
    @Deprecated
    public void showToast(int msg, boolean isLong)
    {
        Toaster.show(msg);
    }

    /**
     * 过渡方法
     *
     * @param msg    信息
     * @deprecated 使用 {android.widget.Toast#makeText(Context, int, int)  }
     */
    @Deprecated
    public void showToast(String msg, boolean isLong)
    {
        Toaster.show(msg);

    }

    /**
     * 文件夹是否存在，不存在则创建
     */
    private boolean isFolderExists(String filePath)
    {
        File folder = new File(filePath);
        // Returns false only when the folder is missing and mkdirs fails.
        if (!folder.exists())
        {
            return folder.mkdirs();
        }
        else
        {
            return true;
        }
    }

    // 判断是否存在SDCard
    public boolean existSDCard()
    {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 打开文件夹
     */
    private File openDir(String dir)
    {
        File dirFile = new File(dir);
        // Returns null when creation fails; a path that already exists is returned even if it is a
        // plain file.
        if (!dirFile.exists())
        {
            if (dirFile.mkdirs())
            {
                return dirFile;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return dirFile;
        }
    }

    public File getmLogDir()
    {
        // Null when private storage was used, since init sets a log folder only on external
        // storage.
        return mLogDir;
    }

    public File getmImageDir()
    {
        return mImageDir;
    }

    /**
     * 检查用户是否登录
     */
    public boolean isLogin()
    {
        // Login state rests only on the decrypted "sessionid" being non-empty, so a change of
        // default key also changes this result.
        String session = readTempData("sessionid");
        return !TextUtils.isEmpty(session);
    }

    /**
     * 读取sessionId
     */
    public static String readSessionId()
    {
        return DataManager.getInstance().readTempData("sessionid");
    }

    public static String getAbsoluteFaceImageUrl()
    {
        return DataManager.getInstance().readTempData("face_image");
    }

    /**
     * 获取id
     */
    public String getUserId()
    {
        // The encrypted "id" entry; saveTempData also pushes it to ServerConfig.
        return readTempData("id");
    }

    /**
     * 网络状态弹框提示
     */
    public static void checkNetOrDialog(final Activity activity)
    {
        // notNetdialogNum rises once when a dialog is shown and once more when it is closed by the
        // button or cancelled, so an even count means no dialog is open. Counts go 0→1→2, 2→3→4
        // and 4→5→6, so at most three dialogs appear and none once the count reaches 6.
        if (MainActivity.IsStart && MainActivity.isNotNet)
        {
            if (MainActivity.notNetdialogNum < 6)
            {
                if (MainActivity.notNetdialogNum % 2 == 0)
                {
                    MainActivity.notNetdialogNum++;
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity);
                    // 设置属性
                    builder.setTitle("温馨提示：");
                    builder.setMessage("暂未检测到网络连接，请检查WIFI网络或开启移动数据。");
                    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which)
                        {
                            // dismiss() does not fire the cancel listener, so each dialog raises
                            // the count exactly twice.
                            MainActivity.notNetdialogNum++;
                            dialog.dismiss();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            MainActivity.notNetdialogNum++;
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    public static String getCurrentUid() {
        return getInstance().getUserId();
    }

    /**
     * 获取OAID
     */
    public static String readOAID(){
        if (!DataManager.privacyPolicyAccepted()) {
            return "";
        } else {
            // When the stored OAID is empty, a new fetch is started but this call still returns
            // "".
            String oaid = Settings.read("device_oaid", "");
            if (TextUtils.isEmpty(oaid)) {
                // 本地没有oaid时重新获取
                JiaApplication.getInstance().mDemoHelper.getDeviceOaid(JiaApplication.getInstance());
            }
            return oaid;
        }
    }

    /**
     * 获取设备号IMEI
     */
    public static String readImei() {
        // 如果存储为空，重新获取IMEI设备号
        String imeiNum = Settings.read("imei", "");
        // Also refetches when the stored text contains "设备号", and saves whatever the fetch
        // returns.
        if (TextUtils.isEmpty(imeiNum) || imeiNum.contains("设备号")) {
            imeiNum = EquipmentUtil.getIMEI(JiaApplication.getInstance());
            Settings.save("imei", imeiNum);
        }
        return imeiNum;
    }

    /**
     * 保存推荐开关状态
     */
    public static void saveRecommendSwitchStatus(String status) {
        Settings.save("recommendSwitchStatus", status);
    }

    /**
     * 获取推荐开关状态，默认 "1"
     */
    public static String getRecommendSwitchStatus() {
        // Defaults to "1" when nothing has been saved.
        return Settings.read("recommendSwitchStatus","1");
    }

    public static void savemIsJumpMiniLoginWithNoRefresh(boolean isNoRefresh) {
        Settings.saveBoolean("mIsJumpMiniLoginWithNoRefresh", isNoRefresh);
    }

    public static boolean getmIsJumpMiniLoginWithNoRefresh() {
        // Defaults to true when nothing has been saved.
        return Settings.readBoolean("mIsJumpMiniLoginWithNoRefresh", true);
    }

    /**
     * Plain Settings entries, apart from the encrypted "sessionid" and "id" in "config".
     */
    public static synchronized void saveUserId(String userId) {
        Settings.save("user_id", userId);
    }
    public static synchronized void saveSessionId(String sessionId) {
        Settings.save("session_id", sessionId);
    }

    public static synchronized UserEntity readUserEntity() {
        UserEntity userEntity = new UserEntity();
        userEntity.setUser_id(Settings.read("user_id"));
        userEntity.setPhoto_url(Settings.read("photo_url"));
        userEntity.setPhone(Settings.read("phone"));
        userEntity.setUser_name(Settings.read("user_name"));
        userEntity.setNick_name(Settings.read("nick_name"));
        userEntity.setIdentity(Settings.read("identity"));
        userEntity.setCreate_time(Settings.read("create_time"));
        userEntity.setMobile_status(Settings.read("mobile_status"));
        // Role type is saved as decimal text by saveUserEntity; text that isn't a number makes
        // Integer.valueOf throw NumberFormatException.
        userEntity.setRole_type(Integer.valueOf(Settings.read("role_type", "0")));
        userEntity.setRole_type_name(Settings.read("role_type_name"));
        userEntity.setUser_link(Settings.read("user_link"));
        return userEntity;
    }

    public static synchronized void saveUserEntity(UserEntity userEntity) {
        // Capacity 11 matches the eleven fields put below, and all of them are saved in one
        // Settings.save call.
        Map<String, String> valueMap = new HashMap<>(11);
        valueMap.put("user_id", userEntity.getUser_id());
        valueMap.put("photo_url", userEntity.getPhoto_url());
        valueMap.put("phone", userEntity.getPhone());
        valueMap.put("user_name", userEntity.getUser_name());
        valueMap.put("nick_name", userEntity.getNick_name());
        valueMap.put("identity", userEntity.getIdentity());
        valueMap.put("create_time", userEntity.getCreate_time());
        valueMap.put("mobile_status", userEntity.getMobile_status());
        // getRole_type() must not be null here, or toString() throws.
        valueMap.put("role_type", userEntity.getRole_type().toString());
        valueMap.put("role_type_name", userEntity.getRole_type_name());
        valueMap.put("user_link", userEntity.getUser_link());
        Settings.save(valueMap);
    }

    /**
     * 本地保存是否登录来源值，是否第三方快捷登录
     */
    public static void saveLoginSource(String type){
        Settings.save("third_login_source", type);
    }

    /**
     * 获取登录来源类型
     */
    public static String readLoginSource(){
        return Settings.read("third_login_source");
    }

    /**
     * 保存屏幕宽
     */
    public static void saveScreenWidth(int width){
        // Kept as decimal text, like every Settings value.
        Settings.save("screen_width", String.valueOf(width));
    }

    /**
     * 保存屏幕高
     */
    public static void saveScreenHeight(int height){
        Settings.save("screen_height", String.valueOf(height));
    }

    public static synchronized String readPhone() {
        return Settings.read("phone", "");
    }

    public static synchronized void savePhone(String phone) {
        Settings.save("phone", phone);
    }



    /**
     * 获取头像
     */
    public static synchronized String readFaceUrl(){
        return Settings.read("absoluteFaceImageUrl", "");
    }

    /**
     * 手机号中间字符脱敏
     *
     * @return 脱敏后的手机号
     */
    public static String readMashedMobile()
    {
        // Reads the plain phone from Settings and masks its middle digits with AppUtil.
        return AppUtil.maskMobile(readPhone());
    }

    /**
     * 设备号
     */
    public String getPhoneDeviceId()
    {
        return readDeviceId();
    }

    /**
     * 图片保存为本地JPEG文件
     */
    public boolean saveLocalBitmap(Bitmap bitmap, File file)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            // JPEG at quality 90; the result of compress is returned, and the stream is closed in
            // finally on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (IOException e)
        {
            // Covers a failure to open the file too, since FileNotFoundException is an
            // IOException.
            Log.e("DataManager", e.getMessage(), e);
            return false;
        }
        finally
        {
            IoUtil.safeClose(out);
        }
    }

    /**
     * 保存一键登录返回的登录信息（用户、会话、手机号）
     */
    public static void updateLoginInfo(Context context, LoginEntity loginEntity)
    {
        // Null or unsuccessful results are ignored; on success the login source and mini-login
        // flag are read from OneKeyLoginHelper's static fields.
        if (loginEntity == null || !loginEntity.isSuccess())
        {
            return;
        }
        // the same state as every other login: user, session, REST client, login source and events
        UserManager.getInstance().login(loginEntity, OneKeyLoginHelper.loginSource, OneKeyLoginHelper.isMiniLogin);
    }

}
