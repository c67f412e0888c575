// Stand-in for the old Weibo SDK (com.sina.weibo.sdk): no registry serves it. A share made of text, picture and web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
