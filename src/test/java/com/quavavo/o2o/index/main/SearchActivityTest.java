/*
 * Opens SearchActivity with a default search ad, as the home header does. It then walks through
 * the hot words, typed hints from StubServer, a tapped hint that starts a results search, and a
 * later plain start that lists the history. Each step waits with MainFragmentTest.waitFor because
 * the lists fill asynchronously.
 */
package com.quavavo.o2o.index.main;

import static com.quavavo.o2o.index.main.MainFragmentTest.waitFor;
import static com.quavavo.o2o.index.main.MainFragmentTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.index.main.model.Advertising;
import com.selsavex.decoration.R;
import com.selsavex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Search as the home header's search box opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        DataManager.instance = null; // it holds this test's application
    }

    @Test
    public void hotWordsTypedHintsHistoryAndResults() {
        Advertising def = new Advertising().setPos_id("1412").setLink("http://portal.example/zhuanti/1412")
                .setText(Collections.singletonList("默认搜索"));
        Intent fromHeader = new Intent().putExtra("defSearch", def);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fromHeader).setup().get();
        TextView input = search.findViewById(R.id.et_input);
        // The default ad's first text becomes the input's hint.
        assertEquals("默认搜索", input.getHint().toString());

        // hot words: 准备装修 and 正在装修 (the expired one left out)
        RecyclerView hot = search.findViewById(R.id.hotSearch);
        waitFor(() -> hot.getAdapter().getItemCount() == 2);
        // The hot words are also saved in Settings under HOT_WORDS.
        assertTrue(Settings.read("HOT_WORDS", "").contains("瓷砖"));

        // typed hints: the stand-in's titles holding the word
        input.setText("装修公司");
        RecyclerView hints = search.findViewById(R.id.relate);
        // Waiting for both the adapter count and the child count makes sure the rows are laid out
        // before their text is read.
        waitFor(() -> hints.getAdapter().getItemCount() == 2 && hints.getChildCount() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.relateLayout).getVisibility());
        assertEquals("装修公司怎么选", ((TextView) hints.getChildAt(0)).getText().toString());

        // a tapped hint is kept in the history and opens the results
        hints.getChildAt(1).performClick();
        // The tapped hint's text becomes the KEYWORD extra of a new SearchActivity intent.
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("装修公司排名", results.getStringExtra("KEYWORD"));
        // Built with that intent, SearchActivity shows results in a web view; the keyword is
        // percent-encoded as UTF-8 in the key parameter, and the city parameter is "other".
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, results).setup().get();
        assertEquals("https://search.homeapp.example/Search/index?city=other&key=%E8%A3%85%E4%BF%AE%E5%85%AC%E5%8F%B8%E6%8E%92%E5%90%8D",
                shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());

        // A start with no extras shows the hot word and history list instead of results.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.hotSearch);
        // 2 groups, the gap, 1 history row, the clear row
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Positions 0 and 1 are the groups and 2 is the gap, so position 3 is the history row,
        // whose view type is 2.
        assertEquals(2, list.getAdapter().getItemViewType(3));
    }
}
