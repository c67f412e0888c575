/*
 * Checks the OrmSQLiteHelper that QuavavoDBHelper hands out once init has run on the test
 * application. It covers four behaviours: insert writes back a generated id, a query orders and
 * limits rows, insertOrUpdateAll replaces a row that shares a primary key, and delete removes only
 * the matching row. setUp runs init before each test so getInstance returns a helper.
 */
package com.quavavo.o2o.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.ui.message.entity.PushMessage;

import info.zenrovik.orm.OrmSQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuavavoDBHelperTest {

    private OrmSQLiteHelper db;

    @Before
    public void setUp() {
        QuavavoDBHelper.init(RuntimeEnvironment.getApplication());
        db = QuavavoDBHelper.getInstance();
    }

    /** The city list's recent cities: the newest three by timestamp, newest first. */
    @Test
    public void lastUsedCitiesNewestThreeFirst() {
        String[] names = {"北京", "上海", "广州", "深圳"};
        for (int i = 0; i < names.length; i++) {
            LastUsedCity city = new LastUsedCity(names[i], 100 + i, "tag" + i, "py" + i);
            // Timestamps run from 1000 to 1003 in array order, so the last name is the newest.
            city.timestamp = 1000 + i;
            db.insert(city);
            // insert writes the generated id back into the object, which is why city.id is
            // positive right after the call.
            assertTrue(city.id > 0);
        }

        // Sorted by descending timestamp, the first three rows are those stamped 1003, 1002 and
        // 1001, so the first name (1000) drops out.
        List<LastUsedCity> list = db.query(LastUsedCity.class).orderBy("timestamp", "desc").limit(0, 3).toList();

        assertEquals(3, list.size());
        assertEquals("深圳", list.get(0).cityName);
        assertEquals(103, list.get(0).cityCode);
        assertEquals("tag3", list.get(0).tag);
        assertEquals(1003, list.get(0).timestamp);
        assertEquals("广州", list.get(1).cityName);
        assertEquals("上海", list.get(2).cityName);
    }

    /** insertOrUpdateAll replaces the row with the same key; delete removes that row only. */
    @Test
    public void replaceAndDeleteByPrimaryKey() {
        PushMessage first = new PushMessage();
        first.setId("m1");
        first.setTitle("old");
        PushMessage second = new PushMessage();
        second.setId("m2");
        db.insertOrUpdateAll(new Object[]{first, second});
        first.setTitle("new");
        first.setRead(true);
        // Only the first message is resubmitted, with a new title and the read flag set; m2 is not
        // resubmitted and must keep its unread state.
        db.insertOrUpdateAll(new Object[]{first});

        List<PushMessage> list = db.query(PushMessage.class).orderBy("id", "asc").toList();
        // Two rows, not three, shows the second call replaced m1 instead of adding a row; ordering
        // by id puts m1 first.
        assertEquals(2, list.size());
        assertEquals("new", list.get(0).getTitle());
        assertTrue(list.get(0).isRead());
        assertFalse(list.get(1).isRead());

        // After the delete only m2 is left, so delete matched on the key and removed no other row.
        db.delete(first);
        list = db.query(PushMessage.class).toList();
        assertEquals(1, list.size());
        assertEquals("m2", list.get(0).getId());
    }
}
