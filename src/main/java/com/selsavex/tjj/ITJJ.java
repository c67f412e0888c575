package com.selsavex.tjj;

/**
 * What the latest tracked click left behind, for pages that pass it on (Tracker.getTjjInfo).
 */
public interface ITJJ {

    String getPageId();

    String getEventId();

    String getEventTitle();

    String getObjectId();

    String getObjectIndex();

    String getObjectSch();

    String getRefererActionInfo();
}
