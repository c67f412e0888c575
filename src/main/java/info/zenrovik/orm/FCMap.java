package info.zenrovik.orm;

import info.zenrovik.orm.annotation.Column;
import info.zenrovik.orm.utils.TableUtils;

import java.lang.reflect.Field;

/**
 * One mapped field: the entity field, its {@link Column} and the column name.
 */
public class FCMap {
    public final Field field;
    public final Column column;
    public final String name;

    public FCMap(Field field, Column column) {
        field.setAccessible(true);
        this.field = field;
        this.column = column;
        this.name = TableUtils.getColumnName(field, column);
    }
}
