/*
 * Stores string settings in one private SharedPreferences file behind a lazily created singleton,
 * passing single-key values through the nested Xor helper on save and on read. The long and
 * boolean helpers turn values into text and back through the same save and read paths. Single-key
 * reads and writes share one ReentrantReadWriteLock. Because that lock is reentrant, readLong and
 * saveLong can call read and save while already holding it. The map save and the boolean helpers
 * synchronize on the class instead. Any static entry point may run before init, since validateInit
 * creates the singleton from the application context on demand.
 */
package com.quavavo.o2o.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.collection.LruCache;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.log.Log;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 配置持久化工具
 * 注意:
 *      读操作都返回一个快照, 所以不能用于监听数据变化
 *      写操作建议用apply非阻塞版本
 */
public class Settings {

    /**
     * Only one instance exists; whichever context reaches init first decides it, whether passed by
     * a caller or taken from the application in validateInit.
     */
    private static Settings settings;
    private SharedPreferences keyManger;
    /**
     * Reentrant, so a thread already holding the write lock can take it again, and a reader can
     * take the read lock again; saveLong and readLong rely on this.
     */
    private static final ReadWriteLock LOCK = new ReentrantReadWriteLock();

    /**
     * Capacity is counted in sizeOf units, so 512 * 1024 means about 512 KiB of key plus value
     * bytes; the least recently used entries are evicted once that total is passed.
     */
    private final LruCache<String, String> lruCache = new LruCache<String, String>(512 * 1024){
        @Override
        protected int sizeOf(String key, String value) {
            // Concatenating with "" turns a null into the text "null"; with the default charset,
            // key "a" and value "bc" weigh 3.
            return ("" + key).getBytes().length + ("" + value).getBytes().length;
        }
    };

    private Settings(Context context) {
        keyManger = context.getSharedPreferences("quavavo_xor_settings", Context.MODE_PRIVATE);
    }

    /**
     * Later calls keep the existing instance, whatever context they pass.
     */
    public static synchronized void init(Context context) {
        if (null == settings) {
            settings = new Settings(context);
        }
    }

    /**
     * apply updates memory at once and writes to disk in the background; the write lock keeps
     * lock-taking readers out while the editor runs.
     */
    public static void save(String key, String value) {
        LOCK.writeLock().lock();
        try {
            validateInit();
            SharedPreferences.Editor edit = settings.keyManger.edit();
            edit.putString(key, encrypted(value));
            edit.apply();
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Locks on the class, not LOCK, and puts every entry into one editor so they are applied
     * together; a null or empty map does nothing once the singleton exists.
     */
    public static synchronized void save(Map<String, String> data) {
        validateInit();

        if (null == data || data.isEmpty()) return;

        SharedPreferences.Editor edit = settings.keyManger.edit();

        for (String key : data.keySet()) {
            String value = data.get(key);
            edit.putString(key, value);
            // Mirrors each entry into lruCache, where an empty value drops the key.
            settings.putLurCache(key, value);
        }

        edit.apply();
    }

    /**
     * 写入内存缓存; value 为空时移除对应的 key
     */
    private void putLurCache(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        synchronized (lruCache) {
            if (TextUtils.isEmpty(value)) {
                lruCache.remove(key);
            } else {
                lruCache.put(key, value);
            }
        }
    }

    public static String read(String key) {
        LOCK.readLock().lock();
        try {
            // Delegates with a null default, so an absent or undecodable value comes back as null.
            return read(key, null);
        } finally {
            LOCK.readLock().unlock();
        }
    }

    public static String read(String key, String defVal) {
        LOCK.readLock().lock();
        try {
            validateInit();
            String s = settings.keyManger.getString(key, null);
            // A missing key and a stored empty text both give defVal without decoding.
            if (TextUtils.isEmpty(s)) return defVal;
            return decrypted(s, defVal);
        } finally {
            LOCK.readLock().unlock();
        }
    }

    public static long readLong(String key, long defLong) {
        LOCK.readLock().lock();
        try {
            String s = read(key, null);
            if (TextUtils.isEmpty(s)) return defLong;
            // Text that is not a decimal long, such as "12a", makes parseLong throw
            // NumberFormatException to the caller; "42" gives 42.
            return Long.parseLong(s);
        } finally {
            LOCK.readLock().unlock();
        }
    }

    public static void saveLong(String key, long value) {
        LOCK.writeLock().lock();
        try {
            // Stored as decimal text, so -7 becomes "-7" and readLong can parse it back.
            save(key, value + "");
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    public static void remove(String key) {
        LOCK.writeLock().lock();
        try {
            validateInit();
            SharedPreferences.Editor edit = settings.keyManger.edit();
            edit.remove(key);
            edit.apply();
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Only text equal to "true", ignoring case, gives true; any other non-empty text gives false,
     * and a missing value gives defVal.
     */
    public static synchronized boolean readBoolean(String key, boolean defVal) {
        validateInit();
        String value = read(key, null);
        if (TextUtils.isEmpty(value)) {
            return defVal;
        }
        return Boolean.parseBoolean(value);
    }

    public static synchronized void saveBoolean(String key, boolean value) {
        save(key, "" + value);
    }

    /**
     * Every single-key save passes through here; a null value gives null and an empty value stays
     * empty.
     */
    private static String encrypted(String src){
         return Xor.encrypt(src, "");
    }

    /**
     * An empty input, or a decode that yields null or empty text, falls back to defVal.
     */
    private static String decrypted(String src, String defVal){
        if (TextUtils.isEmpty(src)) {
            return defVal;
        }

        // 先试着解码
        String dec = Xor.decrypt(src, "");
        if(TextUtils.isEmpty(dec)){
            // 解码失败时返回默认值
            return defVal;
        } else {
            return dec;
        }
    }

    /**
     * Double-checked lazy creation: the outer test skips locking once the singleton exists, and
     * the inner test under the class lock stops two threads from both creating it.
     */
    private static void validateInit(){
        if(null == settings){
            synchronized (Settings.class){
                if(null == settings){
                    init(JiaApplication.getAppContext());
                }
            }
        }
    }

    /**
     * Reversible XOR with a repeating key: data byte i is XORed with key byte i % keyLength, so
     * with a 3-byte key, byte 4 uses key byte 1. encrypt XORs the default-charset bytes and
     * Base64-encodes them; decrypt Base64-decodes and applies the same XOR, which undoes it. A
     * null input gives null, an empty input comes back as is, and any thrown error is logged and
     * gives null.
     */
    private static class Xor {

        static String decrypt(String src, String pwd){
            if (null == src) {
                return null;
            }

            if (src.length() < 1) {
                return src;
            }

            if (null == pwd || pwd.length() < 1) {
                return src;
            }

            byte[] pwdBytes;
            byte[] srcBytes;

            try {
                pwdBytes = pwd.getBytes();
                // Text that is not valid Base64 throws IllegalArgumentException, which the catch
                // below turns into null.
                srcBytes = Base64.decode(src, Base64.DEFAULT);

                for (int i = 0; i < srcBytes.length; i++) {
                    int idx = i % pwdBytes.length;
                    srcBytes[i] = (byte) (srcBytes[i] ^ pwdBytes[idx]);
                }

                return new String(srcBytes);
            } catch (Throwable t) {
                Log.e("Settings", t.getMessage(), t);
            }

            return null;
        }

        static String encrypt(String src, String pwd){
            if (null == src) {
                return null;
            }

            if (src.length() < 1) {
                return src;
            }

            if (null == pwd || pwd.length() < 1) {
                return src;
            }

            byte[] pwdBytes;
            byte[] srcBytes;

            try {
                pwdBytes = pwd.getBytes();
                srcBytes = src.getBytes();

                for (int i = 0; i < srcBytes.length; i++) {
                    int idx = i % pwdBytes.length;
                    srcBytes[i] = (byte) (srcBytes[i] ^ pwdBytes[idx]);
                }

                // DEFAULT flags wrap lines at 76 characters and add a trailing newline, which
                // decoding with DEFAULT accepts.
                return Base64.encodeToString(srcBytes, 0, srcBytes.length, Base64.DEFAULT);
            } catch (Throwable t) {
                Log.e("Settings", t.getMessage(), t);
            }

            return null;
        }
    }
}
