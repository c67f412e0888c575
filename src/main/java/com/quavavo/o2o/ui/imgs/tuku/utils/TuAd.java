/*
 * Manages gallery ads. At construction it loads the saved MT or TT ad array from Settings into
 * entities, and later splices them into a picture list at random even positions. It also builds a
 * single "food" ad from separately saved link and image settings, adding the current enrollment
 * count to the link. The static save methods write the Settings keys that instances read, so a new
 * TuAd picks up newly saved ads.
 */
package com.quavavo.o2o.ui.imgs.tuku.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TuAd {

    private final String TAG = TuAd.class.getSimpleName();
    /**
     * Only entries with link, image and info image all present are kept.
     */
    private List<GalleryEntity> adList;
    /**
     * Cursor into adList that persists across instertAdList calls, so each ad is inserted once
     * until reInsterAdIndex resets it.
     */
    private int adIndex = 0;

    private String adFoodLink;
    private String adFoodImgUrl;
    private String adFoodCountTag;

    /**
     * A global switch checked on every instertAdList call, shared by all instances.
     */
    public static boolean isInsertAd = true;

    public TuAd(IGalleryModel.GalleryType type) {
        adList = new ArrayList<>(5);
        String json = "";
        if (type == IGalleryModel.GalleryType.MT) {
            json = Settings.read("AdMtArray");
        } else {
            json = Settings.read("AdTtArray");
        }
        try {
            if (TextUtils.isEmpty(json)) return;

            JSONArray jsonArray = JSON.parseArray(json);
            for (int i = 0; i < jsonArray.size(); i++) {
                try {
                    JSONObject jsonTem = jsonArray.getJSONObject(i);
                    String hrefUrl = jsonTem.getString("hrefurl");
                    String imgUrl = jsonTem.getString("img");
                    String adImgUrl = jsonTem.getString("img_info");
                    String osTag = jsonTem.getString("tjjj");

                    if (!TextUtils.isEmpty(hrefUrl) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(adImgUrl)) {
                        GalleryEntity galleryEntity = new GalleryEntity("000", "广告", 1, hrefUrl, imgUrl, adImgUrl, type, 1, false, 3);
                        galleryEntity.setOthreTag(osTag);
                        adList.add(galleryEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 生成食品报名广告
     */
    public GalleryEntity createFoodAd(GalleryEntity entity) {
        GalleryEntity ad = null;
        if(entity == null) {
            ad = new GalleryEntity();
        }else {
            ad = entity.copy();
        }

        ad.setImg_state(4);
        String foodAdImgUrl = this.getAdFoodImgUrl();
        String foodAdLink = this.getAdFoodLink();
        String foodAdCountTag = this.getAdFoodCountTag();

        // The food ad needs both image and link; otherwise null is returned.
        if (TextUtils.isEmpty(foodAdImgUrl) || TextUtils.isEmpty(foodAdLink)) return null;

        ad.setImg_url(foodAdImgUrl);
        ad.setUrl(foodAdLink);
        ad.setOthreTag(foodAdCountTag);
        return ad;
    }

    public void reInsterAdIndex() {
        this.adIndex = 0;
    }

    public void instertAdList(List<GalleryEntity> list) {
        if (list == null || list.isEmpty()) return;

        int temSize = adList.size();
        int size = list.size();
        // Once every ad has been used, the list is left unchanged.
        if (temSize <= adIndex) return;

        // Lists of 7 or fewer items never receive ads.
        if (isInsertAd && size > 7) {
            int insertIndex = -1;
            Random random = new Random();
            List<GalleryEntity> temList = new ArrayList<>(100);

            for (int i = 0; i < size; i++) {
                GalleryEntity entity = list.get(i);
                // A new target is chosen only when none is pending: the current index plus a
                // random 8 to 15, retried until the sum is even.
                if (insertIndex == -1 && insertIndex < temSize) {
                    // 随机偏移加当前位置,直到得到偶数位置
                    while (true) {
                        if (insertIndex != -1) {
                            insertIndex = insertIndex + i;
                            if (insertIndex % 2 == 0) {
                                break;
                            }
                        }
                        insertIndex = 8 + random.nextInt(8);
                    }
                }

                // Targets are positions in the original list, and the ad goes before that element.
                // Example: at i=0 a draw of 9 is odd, a redraw of 12 is even, so an ad goes before
                // element 12. At i=13 a new target of 13 plus a fresh draw is chosen.
                if (i == insertIndex) {
                    if (adIndex != temSize) {
                        temList.add(adList.get(adIndex));
                        adIndex++;
                        insertIndex = -1;
                    }
                }
                temList.add(entity);
            }

            if (!temList.isEmpty()) {
                // The result replaces the contents of the caller's list, so the caller's reference
                // sees the ads.
                list.clear();
                list.addAll(temList);
            }
        }
    }

    public String getAdFoodLink() {
        if (TextUtils.isEmpty(adFoodLink)) {
            // The base link is cached after its first non-empty read, and the UrlProvider link is
            // used when nothing is saved.
            adFoodLink = Settings.read("AdFoodLink", UrlProvider.getUrlForHXSJ());
        }
        // The count is fetched on every call and zero-padded to at least three digits, for example
        // 53 gives "?enroll=053".
        String temFoodLink = String.format(Locale.getDefault(), "%s?enroll=%03d", adFoodLink, EnrollNumUtils.getNowEnrollNum());

        Log.d(TAG, "getAdFoodLink: " + temFoodLink);
        return temFoodLink;
    }

    public String getAdFoodImgUrl() {
        if (TextUtils.isEmpty(adFoodImgUrl)) {
            // An empty saved value is read again on each call, since only non-empty values stick.
            adFoodImgUrl = Settings.read("AdFoodImgUrl", "");
        }
        return adFoodImgUrl;
    }

    public String getAdFoodCountTag() {
        if (TextUtils.isEmpty(adFoodCountTag)) {
            adFoodCountTag = Settings.read("AdFoodCountTag");
        }
        return adFoodCountTag;
    }

    /**
     * Only the image decides emptiness here, although createFoodAd also needs a link.
     */
    public boolean adFoodIsEmpty() {
        if (TextUtils.isEmpty(this.getAdFoodImgUrl())) return true;
        else return false;
    }

    /**
     * Instances that already cached these values keep the old ones; only empty fields are read
     * again.
     */
    public static void saveAdFoodLink(String foodLink, String foodImgUrl, String countTag) {
        Settings.save("AdFoodLink", foodLink);
        Settings.save("AdFoodImgUrl", foodImgUrl);
        Settings.save("AdFoodCountTag", countTag);
    }

    public static void saveMtAd(String json) {
        Settings.save("AdMtArray", json);
    }

    public static void saveTtAd(String json) {
        Settings.save("AdTtArray", json);
    }
}
