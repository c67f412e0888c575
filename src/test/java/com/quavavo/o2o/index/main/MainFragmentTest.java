/*
 * Saves shanghai as the city, adds a MainFragment with an empty nav url, and waits until its hover
 * icons and a cached gallery block are in before each test. The static helpers waitFor and webView
 * are shared with MCLFragmentTest and SearchActivityTest. The tests check the page url, header
 * text, ad request and cached blocks for the city, the search box and hover icons. They also check
 * that choosing another city through CityListActivity reloads the page and ads for that city.
 */
package com.quavavo.o2o.index.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.ui.city.CityListActivity;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.selsavex.decoration.R;
import com.selsavex.stub.Req;
import com.selsavex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The home tab as the tab screen adds it (arguments with the nav's url, here none). */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private AppCompatActivity activity;
    private View root;

    @Before
    public void setUp() {
        StubServer.start();
        // Clearing the request log here means the ad request found later comes from this setup.
        StubServer.clearLog();
        HashMap<String, String> city = new HashMap<>();
        city.put("TAG", "shanghai");
        city.put("CITYNAME", "上海");
        // TAG and CITYNAME saved before the fragment is created decide the city in the page url
        // and header, here shanghai and 上海.
        DataManager.getInstance().saveTempData(city);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainFragment home = new MainFragment();
        Bundle args = new Bundle();
        // An empty url leaves the fragment to pick its page from the saved city.
        args.putString("quavavo_webview_url", "");
        home.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        root = home.getView();
        RecyclerView hover = root.findViewById(R.id.hoverIcons);
        // The fragment fills in asynchronously, so setup waits for two hover icons and a non-empty
        // cached block stored under the city tag, "-OtherBlock-" and the block number.
        waitFor(() -> hover.getChildCount() == 2
                && DataManager.getInstance().readTempData("shanghai-OtherBlock-1513").length() > 0);
        shadowOf(activity).clearNextStartedActivities(); // the first run's one-key login
    }

    @After
    public void tearDown() {
        DataManager.instance = null; // it holds this test's application
    }

    /**
     * Idles the main looper and sleeps 10 ms between checks, failing after 10 seconds; an
     * interrupt is rethrown unchecked so callers need no throws clause.
     */
    static void waitFor(BooleanSupplier done) {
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

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pageHeaderAdsAndHoverIconsOfTheCity() throws Exception {
        // The page url is the portal address with the city tag, followed by a random query value,
        // so only the prefix is compared.
        assertTrue(shadowOf(webView(root)).getLastLoadedUrl().startsWith("https://portal.example/shanghai?random="));
        assertEquals("上海", ((TextView) root.findViewById(R.id.city_text)).getText().toString());
        Req ads = StubServer.last("/api/advertising/info");
        assertNotNull(ads);

        // the city's own default search (1412); the cached blocks for the gallery (1476, 1513)
        assertTrue(DataManager.getInstance().readTempData("shanghai-OtherBlock-1476").contains("免费设计"));
        root.findViewById(R.id.search_view).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The header passes its default search ad to SearchActivity as a parcelable under
        // defSearch.
        Advertising def = search.getParcelableExtra("defSearch");
        assertEquals("上海装修报价", def.getText().get(0));

        // hover icons: a tap opens the address, the close mark hides the row
        RecyclerView hover = root.findViewById(R.id.hoverIcons);
        assertEquals(View.VISIBLE, hover.getVisibility());
        hover.getChildAt(0).performClick();
        assertEquals("http://portal.example/zhuanti/hongbao",
                shadowOf(activity).getNextStartedActivity().getStringExtra("quavavo_webview_url"));
        // The close mark hides the item's root view, which may take a looper step, hence the wait.
        hover.getChildAt(0).findViewById(R.id.iv_hover_icon_close).performClick();
        waitFor(() -> hover.getChildAt(0).findViewById(R.id.hover_icon_root).getVisibility() == View.GONE);
    }

    @Test
    public void cityChosenFromTheHeaderReloadsPageAndAds() {
        root.findViewById(R.id.city_text).performClick();
        // The city list is started for a result, and its intent is kept so the result can be
        // returned to that same request.
        ShadowActivity.IntentForResult choice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), choice.intent.getComponent().getClassName());

        // the city screen it opens: 北京 from its hot cities is kept and answered OK
        QuavavoDBHelper.init(activity.getApplication());
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, choice.intent).setup().get();
        waitFor(() -> cities.findViewById(R.id.tb_city_1) != null);
        cities.findViewById(R.id.tb_city_1).performClick();
        // The log is cleared before the result is delivered, so the ad request found afterwards
        // belongs to the new city.
        StubServer.clearLog();
        // The result code and intent set by the city screen are fed back as the system would when
        // that screen finishes.
        shadowOf(activity).receiveResult(choice.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        waitFor(() -> StubServer.last("/api/advertising/info") != null
                && DataManager.getInstance().readTempData("beijing-OtherBlock-1513").length() > 0);

        assertEquals("北京", ((TextView) root.findViewById(R.id.city_text)).getText().toString());
        assertTrue(shadowOf(webView(root)).getLastLoadedUrl().startsWith("https://portal.example/beijing?random="));
        // The header block is stored unsigned under "HeaderBlock" plus the city tag.
        assertTrue(DataManager.getInstance().readTempUnsignedData("HeaderBlockbeijing").contains("搜索装修公司"));
    }
}
