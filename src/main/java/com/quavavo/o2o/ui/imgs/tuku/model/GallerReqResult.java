package com.quavavo.o2o.ui.imgs.tuku.model;

/**
 * Result states of a gallery page request, as AbsGalleryModel hands them to its listener and the
 * list presenter switches on them.
 */
public class GallerReqResult {
    public static final int DONE = 1;
    public static final int ERR = 2;
    public static final int END = 3;
    public static final int EMPTY = 5;
}
