package com.quavavo.o2o.ui.message.entity;

/**
 * One row of the message center: title, subtitle and icon from the msg_menu arrays, the message
 * type whose unread count drives the red dot.
 */
public class MsgMenuEntity {
    public String title;
    public String subtitle;
    public int icoRes;
    public boolean isRed;
    private int type;

    public MsgMenuEntity(String title, String subtitle, int icoRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.icoRes = icoRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRed(boolean red) {
        isRed = red;
    }
}
