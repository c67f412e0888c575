/*
 * Builds ContentValues from an object's Column-annotated fields and leaves out autoincrement
 * columns. Each value comes from the translator OrmConfig returns for the field type. It is stored
 * under the name TableUtils derives, and a null value becomes an explicit NULL.
 */
package info.zenrovik.orm.utils;

import android.content.ContentValues;

import info.zenrovik.orm.OrmConfig;
import info.zenrovik.orm.annotation.Column;

import java.lang.reflect.Field;

/**
 * 工具类
 */
public class EntityUtils {
    public static ContentValues buildValues(final Object object) {
        ContentValues values = new ContentValues();
        // Only fields declared on the object's own class are read, so inherited columns are not
        // included.
        for (Field field : object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            if (null != column && !column.autoincrement()) {
                String name = TableUtils.getColumnName(field, column);
                Class<?> fieldType = field.getType();
                Object objectValue = OrmConfig.getTranslator(fieldType).getColumnValue(field, object);
                if (null != objectValue) {
                    // The cast follows the declared field type, so the translator must return the
                    // matching boxed type, such as Integer for an int field, or a
                    // ClassCastException follows. A non-null value of any type not listed adds no
                    // entry at all.
                    if (fieldType.equals(Integer.TYPE) || fieldType.equals(Integer.class)) {
                        values.put(name, (int) objectValue);
                    } else if (fieldType.equals(Long.TYPE) || fieldType.equals(Long.class)) {
                        values.put(name, (long) objectValue);
                    } else if (fieldType.equals(Float.TYPE) || fieldType.equals(Float.class)) {
                        values.put(name, (float) objectValue);
                    } else if (fieldType.equals(Double.TYPE) || fieldType.equals(Double.class)) {
                        values.put(name, (double) objectValue);
                    } else if (fieldType.equals(Byte.TYPE) || fieldType.equals(Byte.class)) {
                        values.put(name, (byte) objectValue);
                    } else if (fieldType.equals(Boolean.TYPE) || fieldType.equals(Boolean.class)) {
                        values.put(name, (boolean) objectValue);
                    } else if (fieldType.equals(String.class)) {
                        values.put(name, (String) objectValue);
                    } else if (fieldType.equals(byte[].class)) {
                        values.put(name, (byte[]) objectValue);
                    }
                } else {
                    // putNull keeps the column in the values with NULL instead of leaving it out.
                    values.putNull(name);
                }
            }
        }
        return values;
    }
}
