/*
 * A holder for version-update fields. @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.quavavo.o2o.ui.me.binddialog;

import androidx.annotation.Keep;

@Keep
public class VersionUpEntity {

    public static String errorText;
    public static final String UPDATE_STATUS = "100";

    public String status;
    public String version;
    public String message;
    public String download_url;
    public String channel_code;
    public boolean is_auto_update;
}
