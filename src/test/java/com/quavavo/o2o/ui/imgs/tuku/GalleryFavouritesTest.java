/*
 * Checks picture favourites and the gallery ad task against StubServer. start, which
 * GalleryScreensTest shares, repeats the app's start-up: it resets DataManager, starts the server,
 * initialises QOPENService and fetches its key with CheckSaltTask, sets up toasts and the image
 * loader, then logs in a new user. loaded fills a model's first page, and collect toggles item 0.
 * restarted writes an empty favourites cache, so a fresh CollectModle has to learn the favourites
 * from the server. await polls for up to 15 s, moving the main looper's clock 20 ms on each pass.
 */
package com.quavavo.o2o.ui.imgs.tuku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.init.CheckSaltTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.ui.imgs.tuku.bgtask.InitTuKuAdTask;
import com.quavavo.o2o.ui.imgs.tuku.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.CollectModle;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.ImgMTCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.ImgTTCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.utils.TuAd;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Favourites and the gallery ad task, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFavouritesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper until done, for at most 15 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock forward, so delayed posts fire too; plain idle
            // would run only work that is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What MainActivity's start does (engine, its key, image loader), then a user logs in. */
    static void start(Application app) {
        DataManager.instance = null; // a fresh process for this test's application
        StubServer.start();
        QOPENService.init(app);
        // Runs on this thread, so the key is held before any signed request is made.
        new CheckSaltTask().run(app, null);
        Toaster.init(CrashApplication.getInstance(), app);
        ImageLoader.initLoader(DataManager.getInstance().getmImageDir(), false);
        // A random suffix from 1000 to 9999 gives a new phone number per call; for example 0.5
        // gives 5500 and so 13900005500.
        Store.User u = Store.newUser("1390000" + (int) (Math.random() * 9000 + 1000));
        HashMap<String, String> login = new HashMap<>();
        login.put("id", u.id);
        login.put("sessionid", Store.newSession(u));
        // The saved id is also what restarted uses to build this user's cache key.
        DataManager.getInstance().saveTempData(login);
    }

    @Before
    public void setUp() {
        start(app);
    }

    /** Loads the first page into the model, collects picture 0 (or flips it), and returns the outcome. */
    private static boolean[] collect(IImgCollectionModel model) throws InterruptedException {
        AtomicReference<boolean[]> out = new AtomicReference<>();
        // The callback's id argument is dropped; index 0 holds ok and index 1 the resulting
        // collected state.
        model.collection(0, (ok, id, collected) -> out.set(new boolean[]{ok, collected}));
        await(() -> out.get() != null);
        return out.get();
    }

    private static IImgCollectionModel loaded(IImgCollectionModel model) throws InterruptedException {
        // The model gets a favourites store before its first page is requested.
        model.setICollectModle(new CollectModle());
        model.requestData();
        await(() -> model.getDataSize() > 0);
        return model;
    }

    /** A restart: the local cache is gone, so what the favourites model knows comes from the server. */
    private static CollectModle restarted() {
        HashMap<String, String> cache = new HashMap<>();
        // The key is cache.collect.key followed by the logged-in user's id, and an empty value is
        // written under it.
        cache.put("cache.collect.key" + DataManager.getInstance().readTempData("id"), "");
        DataManager.getInstance().saveTempData(cache);
        // Clearing the log lets favouritesReply see only requests sent after this restart.
        StubServer.clearLog();
        return new CollectModle();
    }

    private static String favouritesReply() throws InterruptedException {
        // Waits for both the request and its reply, because reply is only set once the server has
        // answered.
        await(() -> StubServer.last("zx/v2/tuku") != null && StubServer.last("zx/v2/tuku").reply != null);
        return StubServer.last("zx/v2/tuku").reply;
    }

    @Test
    public void collectedPictureComesBackFromTheServerAfterARestartAndCancels() throws Exception {
        IImgCollectionModel model = loaded(new ImgMTCollectionModel());
        GalleryEntity first = model.getData().get(0);
        // Forces the not-collected state, so the first collect adds the picture whatever the
        // loaded data said.
        first.setFavorite(false);
        boolean[] r = collect(model);
        assertTrue(r[0]);
        assertTrue(r[1]);

        CollectModle fresh = restarted();
        // Picture favourites are matched by image url, and the fresh model can only learn them
        // from the server.
        await(() -> fresh.isCollect(first.getImg_url()));

        // Collecting again flips the picture back to not collected.
        assertFalse(collect(model)[1]);
        restarted();
        // After another restart, the favourites reply must no longer contain the picture's id
        // followed by .png.
        assertFalse(favouritesReply().contains(first.getId() + ".png"));
    }

    @Test
    public void collectingASetMarksEveryPageOfIt() throws Exception {
        IImgCollectionModel model = loaded(new ImgTTCollectionModel());
        GalleryEntity first = model.getData().get(0);
        first.setFavorite(false);
        assertTrue(collect(model)[1]);
        for (GalleryEntity e : model.getData()) {
            // Collecting a set marks every item with the same id as a favourite, and no other
            // item.
            assertEquals(first.getId().equals(e.getId()), e.isFavorite());
        }
        CollectModle fresh = restarted();
        // Set favourites are matched by id rather than by image url.
        await(() -> fresh.isCollect(first.getId()));
    }

    @Test
    public void adTaskStoresTheAdsThatPageOneGets() throws Exception {
        BackgroundTaskService.scheduleTask(app, InitTuKuAdTask.class, null);
        // Runs the scheduled intent straight away in a real service instance.
        Robolectric.buildService(BackgroundTaskService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        List<GalleryEntity> page = new ArrayList<>();
        // The ads are stored asynchronously, so each poll builds a fresh 20-item page and tries
        // the insert; a size of 21 means exactly one ad went in.
        await(() -> {
            page.clear();
            for (int i = 0; i < 20; i++) page.add(new GalleryEntity(0).setId(String.valueOf(i)));
            new TuAd(IGalleryModel.GalleryType.MT).instertAdList(page);
            return page.size() == 21;
        });
        GalleryEntity inserted = null;
        // img_state 3 marks an inserted ad; the last one found is kept.
        for (GalleryEntity e : page) if (e.getImg_state() == 3) inserted = e;
        assertEquals("https://h5.m.decor.example/zt/mt-offer", inserted.getUrl());
        assertEquals("tuku_mt_ad_1", inserted.getOthreTag());
        assertTrue(new TuAd(IGalleryModel.GalleryType.TT).getAdFoodLink().startsWith("https://h5.m.decor.example/zt/free-design?enroll="));
    }
}
