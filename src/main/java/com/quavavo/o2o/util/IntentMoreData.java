/*
 * Moves large Parcelable data between components by writing it to gzip files in the app's private
 * files directory and putting only a map from entry name to file name into the Intent under the
 * extra "IntentMoreData". A sender calls buildBind, adds entries with Build.put, then calls build,
 * which writes each entry with a matching write method and stores the resulting map. A receiver
 * calls getBind or the static getters, which look up the file for a name and decode it in
 * readObjFromFile. Each file starts with a type byte that the reader switches on: 0 for one
 * Parcelable, 1 for an array and 2 for a string. The writers and the reader must stay in step on
 * that format.
 */
package com.quavavo.o2o.util;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsavex.common.qopenengine.IOUtil;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.log.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p/>
 * 传递大数据，已解决TransactionTooLargeException异常
 */

public class IntentMoreData<S extends Parcelable> implements Serializable {


    /**
     * Maps each entry name to the file it was written to; this map, not the data itself, is what
     * travels in the Intent as a Serializable.
     */
    private Map<String, String> mapData = new HashMap<String, String>(10);

    /**
     * Copies the given entries into this instance's own map; null or empty input leaves the map
     * empty.
     */
    private IntentMoreData(Map<String, String> mapData) {

        if (mapData != null && mapData.size() > 0)
            this.mapData.putAll(mapData);
    }

    public static Build buildBind(Intent intent) {
        return new Build(intent);
    }

    /**
     * Returns null when the intent is null or carries no "IntentMoreData" extra; otherwise returns
     * the stored map holder.
     */
    public static IntentMoreData getBind(Intent intent) {

        if (intent == null)
            return null;

        Serializable imd = intent.getSerializableExtra("IntentMoreData");

        if (imd == null)
            return null;

        return (IntentMoreData) imd;
    }

    /**
     * Returns null unless the intent has the extra. The creator must belong to the type that was
     * written, since readObjFromFile hands the stored bytes to it.
     */
    @SuppressWarnings("unchecked")
    public static <S extends Parcelable> S getObject(Intent intent, String name, Parcelable.Creator creator) {

        if (isBinding(intent)) {

            IntentMoreData moreData = getBind(intent);
            return (S) moreData.getObject(name, creator);
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public static String getString(Intent intent, String name) {

        if (isBinding(intent)) {

            IntentMoreData moreData = getBind(intent);
            return moreData.getString(name);
        }

        return null;
    }

    /**
     * Checks only that the extra is on the Intent, not that any file still exists; the
     * two-argument form adds that check.
     */
    public static boolean isBinding(Intent intent) {

        return intent.getSerializableExtra("IntentMoreData") != null;
    }

    public static boolean isBinding(Intent intent, String name) {

        return isBinding(intent) && getBind(intent).exists(name);
    }

    /**
     * An entry counts as present only if it has a non-empty file name and that file exists in
     * getFilesDir with a length above zero; openFileOutput writes into that same directory.
     */
    private boolean exists(String name) {

        String fName = mapData.get(name);

        if (TextUtils.isEmpty(fName))
            return false;

        File file = new File(JiaApplication.getInstance().getFilesDir(), fName);
        return file.exists() && file.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof IntentMoreData)) return false;

        IntentMoreData<?> that = (IntentMoreData<?>) o;

        return mapData != null ? mapData.equals(that.mapData) : that.mapData == null;
    }

    @Override
    public int hashCode() {
        return mapData != null ? mapData.hashCode() : 0;
    }

    /**
     * For type 1 files the reader returns a List, which is copied into an array from
     * creator.newArray of the same size; for example, a stored list of 3 items becomes an array of
     * length 3.
     */
    @SuppressWarnings("unchecked")
    public S[] getArray(String name, Parcelable.Creator creator) {

        Object data = readObjFromFile(mapData.get(name), creator);

        if (data instanceof List)
            data = ((List<?>) data).toArray(creator.newArray(((List<?>) data).size()));

        S[] objs = (S[]) data;

        if (objs == null)
            return null;

        return objs;
    }

    /**
     * Expects a type 1 file, whose reader output is an ArrayList; returns null when the name has
     * no file or reading fails.
     */
    public List<S> getList(String name, Parcelable.Creator creator) {

        List<S> objs = (List<S>) readObjFromFile(mapData.get(name), creator);

        if (objs == null)
            return null;

        return objs;
    }

    /**
     * Any decoded value is turned into text with String.valueOf, and a type 2 file gives back the
     * stored string; a null creator is passed.
     */
    public String getString(String name) {

        Object obj = readObjFromFile(mapData.get(name), null);

        return obj != null ? String.valueOf(obj) : null;
    }

    /**
     * Casts whatever the reader built to S; the result is null when the name has no file or
     * decoding fails.
     */
    @SuppressWarnings("unchecked")
    public S getObject(String name, Parcelable.Creator creator) {

        S obj = (S) readObjFromFile(mapData.get(name), creator);

        if (obj == null)
            return null;

        return obj;
    }

    /**
     * Collects entries in memory; nothing reaches disk or the Intent until build runs.
     */
    public static class Build {

        Map<String, Object> mapData = new HashMap<String, Object>();

        private final Intent intent;

        public Build(Intent intent) {
            this.intent = intent;
        }

        /**
         * Keeps the collection by reference, so its contents are read when build runs, not when
         * put is called; putting the same name twice keeps the later value.
         */
        public <S extends Parcelable> Build put(String name, Collection<S> datas) {
            mapData.put(name, datas);
            return this;
        }

        public IntentMoreData build() {

            Objects.requireNonNull(intent, "Intent is Null");

            // key: name;value: fileName;
            Map<String, String> tmpMapData = new HashMap<String, String>(10);

            // Entries already bound to the intent are merged in first, so repeated builds add to
            // the catalog, and a new value under an existing name replaces its file name.
            Serializable parcelable = intent.getSerializableExtra("IntentMoreData");

            if (parcelable != null) {

                // 新增及追加
                IntentMoreData imd = (IntentMoreData) parcelable;

                if (imd.mapData != null && imd.mapData.size() > 0)
                    tmpMapData.putAll(imd.mapData);
            }

            for (String key : mapData.keySet()) {

                // The file name comes from the nanosecond clock, read once per entry.
                String fileName = String.valueOf(System.nanoTime());

                try {

                    Object obj = mapData.get(key);

                    // Null values are skipped, which leaves any earlier file name for that name in
                    // place.
                    if (obj == null)
                        continue;

                    boolean success = false;

                    // Checked in the order String, Parcelable, Parcelable[], Collection; a value
                    // of any other type keeps success false and is not recorded.
                    if (obj instanceof String) {

                        success = writeString(fileName, (String) obj);

                    } else if (obj instanceof Parcelable) {

                        success = writeParcelable(fileName, (Parcelable) obj);

                    } else if (obj instanceof Parcelable[]) {

                        success = writeParcelableArray(fileName, (Parcelable[]) obj);

                    } else if (obj instanceof Collection) {

                        // The collection is copied into an array so it is written in the type 1
                        // format; for example, a list of 3 items is stored as byte 1, int 3, then
                        // three length-prefixed parcels.
                        Collection<Parcelable> coll = (Collection<Parcelable>) obj;
                        Parcelable[] array = new Parcelable[coll.size()];
                        coll.toArray(array);

                        success = writeParcelableArray(fileName, array);
                    }

                    // Only entries whose file was fully written get a catalog line; a failed write
                    // leaves the name unbound.
                    if (success) {
                        tmpMapData.put(key, fileName);
                    }

                } catch (Exception ex) {
                    // An exception is logged per entry and the loop goes on with the next name.
                    Log.e("IntentMoreData", ex.getMessage(), ex);
                }
            }

            IntentMoreData moreData = new IntentMoreData(tmpMapData);
            // The new holder replaces the earlier extra, whose entries were merged above.
            intent.putExtra("IntentMoreData", moreData);

            return moreData;
        }


        private boolean writeParcelableArray(String file_name, Parcelable[] obj) {

            // A null or empty array writes nothing and returns false, so an empty collection is
            // not bound.
            if (obj == null || obj.length < 1)
                return false;

            DataOutputStream dos = null;

            try {

                // Mode 0 is Context.MODE_PRIVATE, which creates or overwrites the file; the gzip
                // stream wraps the buffered one, so every byte written after this point is
                // compressed.
                dos = new DataOutputStream(new GZIPOutputStream(new BufferedOutputStream(JiaApplication.getInstance()
                        .openFileOutput(file_name, 0))));

                dos.writeByte(1); // 数组

                dos.writeInt(obj.length);

                Parcel parcel = Parcel.obtain();

                for (Parcelable parcelable : obj) {

                    // Resetting position and size clears the previous item from the shared parcel,
                    // so marshall returns only this item's bytes.
                    parcel.setDataPosition(0);
                    parcel.setDataSize(0);

                    parcelable.writeToParcel(parcel, 0);

                    parcel.setDataPosition(0);

                    byte[] bytes = parcel.marshall();
                    // Each item is prefixed with its byte count, which tells the reader how much
                    // to read before unmarshalling.
                    dos.writeInt(bytes.length);
                    dos.write(bytes);
                }

                parcel.recycle();

                return true;

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {

                // Closing the data stream also closes the gzip stream, which writes the gzip
                // trailer the reader needs.
                IOUtil.safeClose(dos);
            }

            return false;
        }

        private boolean writeParcelable(String file_name, Parcelable obj) {

            if (obj == null)
                return false;

            DataOutputStream dos = null;

            try {

                dos = new DataOutputStream(new GZIPOutputStream(new BufferedOutputStream(JiaApplication.getInstance()
                        .openFileOutput(file_name, 0))));

                // Type 0 is followed by a single length-prefixed parcel.
                dos.writeByte(0);

                Parcel parcel = Parcel.obtain();
                obj.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                byte bytes[] = parcel.marshall();
                dos.writeInt(bytes.length);
                dos.write(bytes);

                parcel.recycle();

                return true;

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {

                IOUtil.safeClose(dos);
            }

            return false;
        }

        private boolean writeString(String file_name, String obj) {

            if (obj == null)
                return false;

            DataOutputStream dos = null;

            try {

                dos = new DataOutputStream(new GZIPOutputStream(new BufferedOutputStream(JiaApplication.getInstance()
                        .openFileOutput(file_name, 0))));

                // getBytes and the reader's new String(bytes) both use the platform default
                // charset.
                byte[] bytes = obj.getBytes();

                dos.writeByte(2); // 字符串
                dos.writeInt(bytes.length);
                dos.write(bytes);

                return true;

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {

                IOUtil.safeClose(dos);
            }

            return false;
        }
    }


    /**
     * 反序列化数据
     */
    private Object readObjFromFile(String file_name, Parcelable.Creator<?> parcelableCreator) {

        // A null or empty file name, meaning the entry is not bound, returns null without touching
        // disk.
        if (TextUtils.isEmpty(file_name))
            return null;

        Object obj = null;
        DataInputStream dis = null;

        try {

            dis = new DataInputStream(
                    new GZIPInputStream(JiaApplication.getInstance().openFileInput(file_name)));

            // This first byte selects the format written by the Build methods; any other value
            // leaves obj null.
            byte type = dis.readByte();

            if (type == 0) {

                Parcel parcel = Parcel.obtain();

                int buff_size = dis.readInt();

                byte[] data = new byte[buff_size];
                dis.readFully(data);
                // unmarshall loads the raw bytes, and setDataPosition(0) rewinds so the creator
                // reads from the start.
                parcel.unmarshall(data, 0, buff_size);
                parcel.setDataPosition(0);
                obj = parcelableCreator.createFromParcel(parcel);

                parcel.recycle();

            } else if (type == 1) {

                int len = dis.readInt();
                // The list is presized to the stored count; each item reads its length, then
                // exactly that many bytes.
                List<Object> result = new ArrayList<Object>(len);
                final Parcel p = Parcel.obtain();

                for (int i = 0; i < len; i++) {

                    int buff_size = dis.readInt();

                    byte[] buff_data = new byte[buff_size];
                    dis.readFully(buff_data);

                    Parcel parcel = p;
                    parcel.setDataPosition(0);
                    // Clearing the reused parcel before each unmarshall keeps one item's data from
                    // mixing with the next.
                    parcel.setDataSize(0);
                    parcel.unmarshall(buff_data, 0, buff_size);
                    parcel.setDataPosition(0);
                    result.add(parcelableCreator.createFromParcel(parcel));
                }

                p.recycle();

                obj = result;

            } else if (type == 2) {

                int buff_size = dis.readInt();

                byte[] bytes = new byte[buff_size];
                dis.readFully(bytes);

                obj = new String(bytes);
            }

        } catch (Exception ex) {
            // A missing file, truncated data or a creator that cannot read the bytes is printed
            // here, and the method returns obj as far as it got, which is null when the failure
            // comes before assignment.
            ex.printStackTrace();

        } finally {

            IOUtil.safeClose(dis);
        }

        return obj;
    }


    /**
     * Returns the catalog of stored data.
     * key: the name the data was put under
     * value: the name of the file the data is cached in
     */
    public Map<String, String> getAllCatalog() {
        return mapData;
    }
}
