/*
 * Drives the gallery screens against StubServer: the tab fragment's list with paging and filters,
 * ad items and their overlay, links that HandleUtil routes into the picture browser, and the
 * browser's save, share and collect actions. setUp reuses GalleryFavouritesTest.start for the
 * engine, key and logged-in user, then blanks the saved ads and the ad food link. Screens are
 * hosted in a bare activity, or built from the intents that the router or a tap starts. Each step
 * waits with the shared await, which moves the main looper's clock forward while polling.
 */
package com.quavavo.o2o.ui.imgs.tuku;

import static com.quavavo.o2o.ui.imgs.tuku.GalleryFavouritesTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavavo.o2o.adapter.SimpleRecyclerAdapter;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.main.GalleryFragment;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.utils.TuAd;
import com.quavavo.o2o.ui.imgs.tuku.view.impl.GalleryActivity;
import com.quavavo.o2o.ui.imgs.tuku.view.impl.GalleryBrowseActivity;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.MenuUtil;
import com.selsavex.decoration.R;
import com.selsavex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;

/** The gallery tab and list, and the picture browser, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    @Before
    public void setUp() {
        GalleryFavouritesTest.start(RuntimeEnvironment.getApplication());
        // No ads from an earlier test: the lists hold the stand-in's pictures only.
        TuAd.saveMtAd("");
        TuAd.saveTtAd("");
        TuAd.saveAdFoodLink("", "", "");
    }

    /** The gallery tab as the tab shell adds it: GalleryFragment with GalleryType MT. */
    private static AppCompatActivity tab() {
        // A bare AppCompatActivity hosts the fragment. commitNow attaches it synchronously, so its
        // views exist when tab returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GalleryFragment tab = new GalleryFragment();
        Bundle b = new Bundle();
        // The GalleryType argument chooses the MT gallery for the fragment.
        b.putSerializable("GalleryType", IGalleryModel.GalleryType.MT);
        tab.setArguments(b);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    private static RecyclerView.Adapter<?> list(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.images_RecyclerView)).getAdapter();
    }

    @Test
    public void tabListsThePicturesAFilterNarrowsThemAndScrollingLoadsTheNextPage() throws Exception {
        AppCompatActivity host = tab();
        await(() -> list(host).getItemCount() == 100);
        // Also waits for the image loader's request for 1001.png, so items are drawn from the
        // server's pictures.
        await(() -> StubServer.last("/tuku/1001.png") != null);

        RecyclerView rv = host.findViewById(R.id.images_RecyclerView);
        // Each poll scrolls another 2000 px until the second page brings the count from 100 to
        // 120.
        await(() -> {
            rv.scrollBy(0, 2000);
            return list(host).getItemCount() == 120;
        });

        ((View) host.findViewById(R.id.images_filter)).findViewWithTag(0).performClick();
        RecyclerView types = host.findViewById(R.id.images_type_rv);
        assertEquals(View.VISIBLE, ((View) host.findViewById(R.id.images_type_layout)).getVisibility());
        await(() -> types.findViewHolderForAdapterPosition(1) != null);
        // Picks the option at adapter position 1, which narrows the list to 10 items.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> list(host).getItemCount() == 10);
        TextView label = ((View) host.findViewById(R.id.images_filter)).findViewWithTag(0).findViewById(R.id.type_tv);
        // The tab's label then shows the chosen type.
        assertEquals("客厅", label.getText().toString());

        ((View) host.findViewById(R.id.images_filter)).findViewWithTag(3).performClick();
        await(() -> types.findViewHolderForAdapterPosition(1) != null);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        // notFoundMassage only exists once the empty-result view has been added.
        await(() -> host.findViewById(R.id.notFoundMassage) != null);
        assertEquals("没有找到相关图片", ((TextView) host.findViewById(R.id.notFoundMassage)).getText().toString());
        assertEquals(0, list(host).getItemCount());
    }

    @Test
    public void aFilterRestoredByItsIdShowsItsTitle() {
        MenuItem type = MenuUtil.getGZTMenu().get(0);
        // A known id sets the menu's title, while the unknown id 0000 falls back to the default
        // title even after a known one was set.
        MenuUtil.upDataMenu(type, "3936");
        assertEquals("酒店", MenuUtil.getTitle(type));
        MenuUtil.upDataMenu(type, "0000");
        assertEquals("类型", MenuUtil.getTitle(type));
    }

    @Test
    public void adItemOpensInTheOverlayAndBackClosesIt() throws Exception {
        // One saved MT ad makes the first page 101 items.
        TuAd.saveMtAd("[{\"hrefurl\":\"https://h5.m.decor.example/zt/mt-offer\",\"img\":\"https://img1.example/tuku/ad-mt1.png\",\"img_info\":\"750,300\",\"tjjj\":\"t\"}]");
        AppCompatActivity host = tab();
        await(() -> list(host).getItemCount() == 101);
        RecyclerView rv = host.findViewById(R.id.images_RecyclerView);
        View ad = null;
        // The ad is searched for in positions 8 to 14. Each position is scrolled to, and its
        // entity is checked for img_state 3.
        for (int i = 8; ad == null && i <= 14; i++) {
            rv.scrollToPosition(i);
            // An effectively final copy of i, for the lambda.
            int at = i;
            await(() -> rv.findViewHolderForAdapterPosition(at) != null);
            Object e = ((SimpleRecyclerAdapter.ViewHolder<?>) rv.findViewHolderForAdapterPosition(i)).getEntity();
            if (((GalleryEntity) e).getImg_state() == 3) ad = rv.findViewHolderForAdapterPosition(i).itemView;
        }
        ad.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.web_layout).getVisibility());
        GalleryFragment tab = (GalleryFragment) host.getSupportFragmentManager().getFragments().get(0);
        Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.web_frame);
        // The ad's url reaches the overlay's child fragment under quavavo_webview_url.
        assertEquals("https://h5.m.decor.example/zt/mt-offer", page.getArguments().getString("quavavo_webview_url"));
        tab.back();
        // back() hides the overlay again.
        assertEquals(View.GONE, host.findViewById(R.id.web_layout).getVisibility());
    }

    @Test
    public void headerAdFromTheCachedHomeBlockOpensItsLink() throws Exception {
        HashMap<String, String> block = new HashMap<>();
        // The key is the current city tag followed by -OtherBlock-1513. The cached block adds a
        // header at position 0, which makes 101 items.
        block.put(DataManager.getInstance().readCityTag() + "-OtherBlock-1513",
                "{\"img\":\"https://img1.example/tuku/ad-mt1.png\",\"link\":\"https://tuku.example/tuku/2003.html\"}");
        DataManager.getInstance().saveTempData(block);
        AppCompatActivity host = tab();
        await(() -> list(host).getItemCount() == 101);
        RecyclerView rv = host.findViewById(R.id.images_RecyclerView);
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // The header's link, ending in 2003.html, opens an activity with the id extra 2003.
        assertEquals("2003", next.getStringExtra("id"));
    }

    /** A picture or set link opens the browser on what the stand-in holds for that id. */
    private static int linkedPages(String link) throws Exception {
        // handUri must report the link as handled. Its started intent builds
        // GalleryBrowseActivity, and the pager's count is returned once it has pages.
        assertTrue(HandleUtil.handUri(RuntimeEnvironment.getApplication(), link));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ViewPager pager = Robolectric.buildActivity(GalleryBrowseActivity.class, started).setup().get().findViewById(R.id.images_viewPage);
        await(() -> pager.getAdapter().getCount() > 0);
        return pager.getAdapter().getCount();
    }

    @Test
    public void linksOpenThePictureOrTheSetById() throws Exception {
        // Each expected count is written as the number of pictures plus one further page: 4 for
        // set 2003, 1 for picture 1005.
        assertEquals(4 + 1, linkedPages("https://tuku.example/tuku/2003.html"));
        assertEquals(1 + 1, linkedPages("https://tuku.example/tuku/photo/picid-1005.html"));
    }

    /** Opens the browser on the first picture of the list, the way a tap does. */
    private static GalleryBrowseActivity browse(Activity list, int position) throws Exception {
        RecyclerView rv = list.findViewById(R.id.images_RecyclerView);
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        // Clicks the row at the given position, then polls up to 15 s for the activity it starts,
        // since the start may follow asynchronous work.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while ((next = shadowOf(list).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("com.selsavex.decoration.action.imgs.GalleryBrowseActivity", next.getAction());
        return Robolectric.buildActivity(GalleryBrowseActivity.class, next).setup().get();
    }

    @Test
    public void setsOpenInTheBrowserPageSaveShareAndCollect() throws Exception {
        assertTrue(HandleUtil.handUri(RuntimeEnvironment.getApplication(), "https://tuku.example/tuku/tag/"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tag link routes to the gallery list action, whose list holds 12 items.
        assertEquals("com.selsavex.decoration.action.quavavo_gallery", started.getAction());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        await(() -> list(gallery).getItemCount() == 12);

        GalleryBrowseActivity browser = browse(gallery, 0);
        ViewPager pager = browser.findViewById(R.id.images_viewPage);
        // The pager ends up with more than the 12 list entries.
        await(() -> pager.getAdapter().getCount() > 12);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        // The progress label counts within the current set, so the second page reads 2/2 although
        // the pager holds more pages.
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.tv_progres)).getText().toString());

        // Saving needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        browser.findViewById(R.id.bt_image_save).performClick();
        // The saved file is expected under qijiapic, with a name ending in 2-2.
        File saved = new File(Environment.getExternalStorageDirectory(), "qijiapic/简约三居室装修2-2.jpg");
        await(saved::exists);

        browser.findViewById(R.id.images_share).performClick();
        // The share dialog is recognised by its share_layout view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_layout) != null);

        ImageView heart = browser.findViewById(R.id.images_collect);
        heart.performClick();
        // The heart's drawable is compared by the resource it was created from, which becomes
        // ic_heart_collected once collecting succeeds.
        await(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_collected);
        assertEquals(View.VISIBLE, heart.getVisibility());
    }
}
