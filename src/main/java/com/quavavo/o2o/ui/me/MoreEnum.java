/*
 * Lists the entries of a "more" menu, each tied to the string resource for its label, which getRes
 * returns.
 */
package com.quavavo.o2o.ui.me;

import com.selsavex.decoration.R;

public enum MoreEnum {

    RECOMMEND_QUAVAVO(R.string.recommend_quavavo),
    ADD_MICRO_SIGNAL(R.string.add_micro_signal),
    MORE_RES(R.string.more_res),
    SETTING_PRIVAC(R.string.setting_privacy),
    SETTING_NOTICE(R.string.setting_notice),
    MY_SCORE(R.string.my_score),
    VERSION_UPDATE(R.string.version_update),
    CLEAN_CACHE(R.string.clean_cache),
    STTING_AGGREMENT(R.string.setting_agrement),
    STTING_PRIVATE(R.string.setting_private),
    STTING_SHARE(R.string.setting_share),


    JOIN_US(R.string.join_us);

    /**
     * Set once per constant at construction and never changed.
     */
    private int res;

    MoreEnum(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
