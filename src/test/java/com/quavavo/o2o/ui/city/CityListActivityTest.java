/*
 * Drives CityListActivity against StubServer's city list and a device location set through
 * AMapLocationClient, covering the list, pinyin search, choosing a city, recent cities, the
 * located city and the no-fix dialog. open resolves the screen through the intent action the
 * router sends, builds it, and uses waitFor until the list has content and laid-out rows. Each
 * choice is checked in DataManager's saved city tag and name, and in the activity's result intent.
 * tearDown clears the device location and drops DataManager, so every test starts with no fix and
 * a fresh instance.
 */
package com.quavavo.o2o.ui.city;

import android.os.SystemClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.selsavex.decoration.R;
import com.selsavex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** City choice and location: the city screen as the router's /chCity opens it. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Sets up the app's database helper for this test's application before any screen uses it.
        QuavavoDBHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AMapLocationClient.setDeviceLocation(null);
        DataManager.instance = null; // it holds this test's application
    }

    /** Opens the screen by the intent action that /chCity sends, once its list is shown. */
    private CityListActivity open() {
        Intent intent = new Intent("com.selsavex.decoration.action.change_city")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Fails early if the manifest stops mapping the action to CityListActivity.
        assertEquals(CityListActivity.class.getName(), target.activityInfo.name);
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A count above 1 rules out a list with only the first row, and a child count above 0
        // means rows have been laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 0);
        return activity;
    }

    /**
     * Unlike the await helpers in the other tests, this one calls fail inside the loop once 10000
     * ms have passed. An interrupt is rethrown unchecked, so callers need no throws clause.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listFromTheStandInGroupedByLetter() {
        CityListActivity activity = open();
        // Confirms that the list was loaded from the server's get_all_city endpoint.
        assertNotNull(StubServer.last("/city/get_all_city"));
        CityListAdapter adapter = (CityListAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // the 热门 row, then the stand-in's 48 cities sorted by group: 北京 (pinyin file) first,
        // 重庆 (alias ChongQing) among the C's
        assertEquals(49, adapter.getItemCount());
        // Index 1, because index 0 holds the first row the comment above describes.
        assertEquals("北京", adapter.getItem(1).getAreaname());
        // getGroupName is given the city's index in getCityList, not its adapter position.
        assertEquals("C", adapter.getGroupName(adapter.getCityList().indexOf(find(adapter, "重庆"))));
        assertEquals("北京", text(activity, R.id.tb_city_1));
    }

    /**
     * Linear search by area name; a missing city fails the test with that name as the message.
     */
    private static CityInfo find(CityListAdapter adapter, String name) {
        for (CityInfo c : adapter.getCityList()) {
            if (name.equals(c.getAreaname())) return c;
        }
        throw new AssertionError(name);
    }

    @Test
    public void searchByPinyinInitials() {
        CityListActivity activity = open();
        // Clicking the search view opens search first. The results appear in a separate
        // RecyclerView, and the keyword is a pair of pinyin initials that must match exactly one
        // city.
        activity.findViewById(R.id.search_view).performClick();
        ((TextView) activity.findViewById(R.id.search_keyword)).setText("hz");
        RecyclerView result = activity.findViewById(R.id.search_result);
        waitFor(() -> result.getAdapter().getItemCount() > 0);
        CityListAdapter adapter = (CityListAdapter) result.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals("杭州", adapter.getItem(0).getAreaname());
    }

    @Test
    public void choiceIsSavedAndTheLastTwoShowAsRecent() {
        CityListActivity first = open();
        first.findViewById(R.id.tb_city_2).performClick();
        // Choosing a city finishes the screen straight away.
        assertTrue(first.isFinishing());
        assertEquals("shanghai", DataManager.getInstance().readCityTag());
        assertEquals("上海", DataManager.getInstance().readCityName());
        // The result intent's TAG extra carries the same pinyin tag that was saved.
        assertEquals("shanghai", shadowOf(first).getResultIntent().getStringExtra("TAG"));

        SystemClock.sleep(5); // a person's second choice comes later: the rows order by time
        // Each open() builds a new activity instance, which must read the saved choices again.
        open().findViewById(R.id.tb_city_3).performClick();
        assertEquals("guangzhou", DataManager.getInstance().readCityTag());

        CityListActivity third = open();
        // used_city_3 shows the newest choice and used_city_2 the one before it.
        assertEquals("广州", text(third, R.id.used_city_3));
        assertEquals("上海", text(third, R.id.used_city_2));
    }

    @Test
    public void locatedCityIsOfferedAndTaken() {
        AMapLocation fix = new AMapLocation("gps");
        // The fix names the city with extra text, so the label is checked with contains rather
        // than equals.
        fix.setCity("杭州市");
        AMapLocationClient.setDeviceLocation(fix);
        CityListActivity activity = open();
        // The located city reaches the label asynchronously after the screen opens.
        waitFor(() -> text(activity, R.id.select_city).contains("杭州"));
        activity.findViewById(R.id.select_city).performClick();
        assertEquals("hangzhou", DataManager.getInstance().readCityTag());
    }

    @Test
    public void withoutAFixTheDialogLeadsToTheNationwideSite() {
        CityListActivity activity = open();
        // With no device location set, the screen shows a dialog; the test waits until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView toNationwide = ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos);
        assertEquals("去全国站", toNationwide.getText().toString());
        toNationwide.performClick();
        assertTrue(activity.isFinishing());
        // The nationwide option returns TAG "other" instead of a city's pinyin tag.
        assertEquals("other", shadowOf(activity).getResultIntent().getStringExtra("TAG"));
    }
}
