package com.quavavo.o2o.ui.message;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.quavavo.o2o.common.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Per-type read ids are cached and saved comma-joined under "MsgReadHelper-read-<type>". Unread
 * counts are kept under "MsgReadHelper-isNewMsg-<type>".
 */
public class MsgReadHelper {

    private static SparseArrayCompat<List<String>> readHelper = new SparseArrayCompat<>(7);
    private static SparseArrayCompat<Boolean> hasNewHelper = new SparseArrayCompat<>(3);

    public static void saveRead(int msgType, String id) {
        // Loaded lazily from Settings on the first access for each type.
        List<String> ints = readHelper.get(msgType);
        if (ints == null) {
            ints = new ArrayList<>();
            readLocalIds(msgType, ints);
            readHelper.put(msgType, ints);
        }
        // An id already present is ignored and does not trigger a save.
        if (!ints.contains(id)) {
            ints.add(id);
            if (ints.size() > 20) {
                // Keeps the newest 20 ids. For example, with 21 entries the oldest one is dropped.
                ints = ints.subList(ints.size() - 20, ints.size());
                readHelper.put(msgType, ints);
            }
            Settings.save("MsgReadHelper-read-" + msgType, TextUtils.join(",", ints));
        }
    }

    public static boolean isRead(int msgType, String id) {
        List<String> ints = readHelper.get(msgType);
        if (ints == null) {
            ints = new ArrayList<>();
            readLocalIds(msgType, ints);
            readHelper.put(msgType, ints);
        }
        return ints.contains(id);
    }

    private static void readLocalIds(int msgType, List<String> list) {
        try {
            String local = Settings.read("MsgReadHelper-read-" + msgType, "");
            // An empty stored value splits into one empty-string entry, and that entry counts
            // toward the 20.
            list.addAll(Arrays.asList(local.split(",")));
        } catch (Exception e) {
            Log.e("MsgReadHelper", "saveRead: msgType-" + msgType + " error" + e.getMessage(), e);
        }
    }

    public static boolean isNewMsg(int msgType) {
        return getNewMsgNum("MsgReadHelper-isNewMsg-" + msgType) > 0;
    }

    public static void setNewMsg(int msgType, int num) {
        String key = "MsgReadHelper-isNewMsg-" + msgType;
        int newMsgNum = getNewMsgNum(key);
        newMsgNum += num;
        // never store a negative count
        Settings.save(key, String.valueOf(newMsgNum < 0 ? 0 : newMsgNum));
    }

    /**
     * Returns 0 when the value is missing or not a number.
     */
    private static int getNewMsgNum(String key) {
        int num = 0;
        try {
            num = Integer.valueOf(Settings.read(key, "0"));
        } catch (Exception e) {

        }
        return num;
    }

    public static void saveIdAndState(int msgType, String id) {
        MsgReadHelper.saveRead(msgType, id);
        // Always lowers the count by one, even if the id was already read. It never goes below 0.
        MsgReadHelper.setNewMsg(msgType, -1);
    }
}
