package info.zenrovik.orm;

import android.content.Context;

/**
 * An {@link OrmSQLiteHelper} whose tables are given to the constructor.
 */
public class SimpleOrmSQLiteHelper extends OrmSQLiteHelper {

    private final Class<?>[] mTables;

    public SimpleOrmSQLiteHelper(Context context, String name, int version, Class<?>[] tables) {
        super(context, name, version);
        mTables = tables;
    }

    @Override
    protected Class<?>[] getTables() {
        return mTables;
    }
}
