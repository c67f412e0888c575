/*
 * Serializable image record whose identity for equality and hashing rests only on imageId. Items
 * with equal ids therefore match in sets and maps even when their paths differ.
 */
package com.quavavo.o2o.model;

import java.io.File;
import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = -1L;

    public String thumbnailPath;
    public String imagePath;
    public int id;
    public File file;
    public boolean isSelected = false;
    public String imageId;

    @Override
    public int hashCode() {
        // A null imageId hashes to 0, consistent with equals treating two null ids as equal.
        if (imageId == null) return 0;
        return imageId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (getClass() == o.getClass()) {
            ImageItem lImageItem = (ImageItem) o;
            if (imageId == null ? lImageItem.imageId == null : imageId.equals(lImageItem.imageId))
                return true;
        }
        return false;
    }
}
