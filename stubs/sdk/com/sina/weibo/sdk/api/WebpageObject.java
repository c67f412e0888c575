// Stand-in for the old Weibo SDK (com.sina.weibo.sdk): no registry serves it. The web page of a share.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;
}
