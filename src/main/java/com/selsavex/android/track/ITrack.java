package com.selsavex.android.track;

/**
 * A page that reports its begin and close to tracking, and can be kept out of it.
 */
public interface ITrack {

    void pageBegin();

    void pageClose();

    void allowTrack();

    void forbidTrack();
}
