/*
 * Picks one Translator for a Java field type; it names the SQLite column type and reads the value
 * back from a Cursor. TableUtils uses sqlType to build the DDL, and QueryAble uses setFieldValue
 * to fill each entity from a row.
 */
package info.zenrovik.orm;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * Maps field types to SQLite column types and converts values both ways.
 */
public class OrmConfig {

    public static Translator getTranslator(Class<?> type) {
        // Primitive and boxed forms share one translator. Any other type, such as char or
        // java.util.Date, throws IllegalArgumentException, which also stops table creation for
        // that class.
        if (type == Integer.TYPE || type == Integer.class) {
            return Translator.INT;
        } else if (type == Long.TYPE || type == Long.class) {
            return Translator.LONG;
        } else if (type == Float.TYPE || type == Float.class) {
            return Translator.FLOAT;
        } else if (type == Double.TYPE || type == Double.class) {
            return Translator.DOUBLE;
        } else if (type == Byte.TYPE || type == Byte.class) {
            return Translator.BYTE;
        } else if (type == Boolean.TYPE || type == Boolean.class) {
            return Translator.BOOLEAN;
        } else if (type == String.class) {
            return Translator.STRING;
        } else if (type == byte[].class) {
            return Translator.BLOB;
        }
        throw new IllegalArgumentException("unsupported column type: " + type.getName());
    }

    /**
     * int, long, byte and boolean are all stored as INTEGER; float and double are stored as REAL.
     */
    public enum Translator {
        INT("INTEGER") {
            Object read(Cursor c, int i) { return c.getInt(i); }
        },
        LONG("INTEGER") {
            Object read(Cursor c, int i) { return c.getLong(i); }
        },
        FLOAT("REAL") {
            Object read(Cursor c, int i) { return c.getFloat(i); }
        },
        DOUBLE("REAL") {
            Object read(Cursor c, int i) { return c.getDouble(i); }
        },
        BYTE("INTEGER") {
            // BYTE narrows the stored int, so 300 reads back as 44. BOOLEAN reads any non-zero
            // value as true.
            Object read(Cursor c, int i) { return (byte) c.getInt(i); }
        },
        BOOLEAN("INTEGER") {
            Object read(Cursor c, int i) { return c.getInt(i) != 0; }
        },
        STRING("TEXT") {
            Object read(Cursor c, int i) { return c.getString(i); }
        },
        BLOB("BLOB") {
            Object read(Cursor c, int i) { return c.getBlob(i); }
        };

        public final String sqlType;

        Translator(String sqlType) {
            this.sqlType = sqlType;
        }

        abstract Object read(Cursor c, int i);

        /**
         * The field's value, boxed as the field's own type.
         */
        public Object getColumnValue(Field field, Object entity) {
            try {
                // This is the same for every constant: a reflective get that boxes primitives.
                // FCMap has already made the field accessible.
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * A NULL column leaves a primitive field at its current value.
         */
        public void setFieldValue(Field field, Object entity, Cursor c, int i) {
            // A NULL read into an Integer field sets it to null. An int field cannot take null, so
            // it keeps the value the new object already holds.
            if (c.isNull(i) && field.getType().isPrimitive()) {
                return;
            }
            try {
                field.set(entity, c.isNull(i) ? null : read(c, i));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
