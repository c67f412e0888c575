/*
 * Reads @Table and @Column from an entity class to give its table name, mapped fields, primary key
 * and CREATE and DROP statements. When an annotation leaves a name empty, the Java name is used
 * instead.
 */
package info.zenrovik.orm.utils;

import android.text.TextUtils;

import info.zenrovik.orm.FCMap;
import info.zenrovik.orm.OrmConfig;
import info.zenrovik.orm.annotation.Column;
import info.zenrovik.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Table and column names and the table's DDL, read from the entity's annotations.
 */
public class TableUtils {

    public static String getColumnName(Field field, Column column) {
        // An empty name falls back, so a field requestId with an empty column name maps to the
        // column requestId.
        return TextUtils.isEmpty(column.name()) ? field.getName() : column.name();
    }

    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // With no @Table, or with an empty name, the simple class name is used, for example
        // LogRecord.
        return table == null || TextUtils.isEmpty(table.name()) ? clazz.getSimpleName() : table.name();
    }

    /**
     * The @Column fields declared on the class itself, as EntityUtils reads them.
     */
    public static List<FCMap> getColumns(Class<?> clazz) {
        List<FCMap> list = new ArrayList<>();
        // Only fields declared on this class count, not inherited ones, and a new FCMap list is
        // built on every call.
        for (Field field : clazz.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                list.add(new FCMap(field, column));
            }
        }
        return list;
    }

    public static FCMap getPrimaryKey(Class<?> clazz) {
        // The first primaryKey column wins. A class with none throws, which stops
        // insertOrUpdateAll and delete for that class.
        for (FCMap fc : getColumns(clazz)) {
            if (fc.column.primaryKey()) {
                return fc;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no primary key column");
    }

    public static String createTableSql(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(getTableName(clazz)).append("\" (");
        List<FCMap> columns = getColumns(clazz);
        for (int i = 0; i < columns.size(); i++) {
            FCMap fc = columns.get(i);
            String type = fc.column.type();
            // An explicit type in @Column is used as written; otherwise the field's translator
            // picks the type, for example TEXT for a String.
            if (TextUtils.isEmpty(type)) {
                type = OrmConfig.getTranslator(fc.field.getType()).sqlType;
            }
            sql.append(i == 0 ? "\"" : ", \"").append(fc.name).append("\" ").append(type);
            if (fc.column.primaryKey()) {
                sql.append(" PRIMARY KEY");
                // AUTOINCREMENT is only written after PRIMARY KEY, so it is dropped on a non-key
                // column.
                if (fc.column.autoincrement()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            if (fc.column.notNull()) {
                sql.append(" NOT NULL");
            }
        }
        // IF NOT EXISTS keeps the statement from failing on an existing table, which db() in
        // OrmSQLiteHelper relies on when it runs it again.
        return sql.append(")").toString();
    }

    public static String dropTableSql(Class<?> clazz) {
        return "DROP TABLE IF EXISTS \"" + getTableName(clazz) + "\"";
    }
}
