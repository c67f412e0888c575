/*
 * Holds one push message as a plain record that an ORM maps to the PushMessage table through its
 * @Table and @Column annotations, and that can also be passed between components by Java
 * serialization or as a Parcelable. writeToParcel and the Parcel constructor move the fields in
 * one fixed order, with the boolean read flag carried as a byte, and CREATOR connects that
 * constructor to Android's Parcelable mechanism. Most accessors are plain get/set pairs. A few
 * setters return this so calls can be chained, and getMsg_show_type and getJumpuri shape the value
 * they hand back.
 */
package com.quavavo.o2o.ui.message.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import info.zenrovik.orm.annotation.Column;
import info.zenrovik.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "PushMessage", version = 1)
public class PushMessage implements Serializable, Parcelable {
    /**
     * id is the primary key column, so it is the value that identifies a stored row.
     */
    @Column(name = "id", primaryKey = true)
    private String id;

    @Column(name = "title")
    private String title;

    @Column(name = "context")
    private String context;

    @Column(name = "push_start")
    private String push_start;

    @Column(name = "open_type")
    private String open_type;

    @Column(name = "open_navite_type")
    private String open_navite_type;

    @Column(name = "jumpuri")
    private String jumpuri;

    @Column(name = "jumpuri_https")
    private String jumpuri_https;

    /**
     * isRead starts false for a newly built message. In the Parcel form it travels as one byte, 1
     * for true and 0 for false.
     */
    @Column(name = "isRead")
    private boolean isRead = false;

    @Column(name = "push_params")
    private String push_params;

    @Column(name = "user_label")
    private String user_label;

    @Column(name = "city_label")
    private String city_label;

    @Column(name = "source")
    private String source;

    @Column(name = "modal_map")
    private String modal_map;

    /**
     * expire_flag and show_msgbox are the only int fields, and both go through the Parcel with
     * writeInt/readInt. show_msgbox defaults to 0.
     */
    @Column(name = "expire_flag")
    private int expire_flag;

    @Column(name = "valid_end")
    private String valid_end;

    @Column(name = "valid_start")
    private String valid_start;

    @Column(name = "msg_show_type")
    private String msg_show_type;

    @Column(name = "image_url")
    private String image_url;

    @Column(name = "show_msgbox")
    private int show_msgbox = 0;

    public int getShow_msgbox() {
        return show_msgbox;
    }

    /**
     * This setter, setMsg_show_type and setImage_url return this so they can be chained, as in new
     * PushMessage().setShow_msgbox(1).setImage_url(u). Every other setter returns void.
     */
    public PushMessage setShow_msgbox(int show_msgbox) {
        this.show_msgbox = show_msgbox;
        return this;
    }

    /**
     * Gives an empty string in place of null or empty, so callers can compare the result without a
     * null check. For example, a stored null yields "".
     */
    public String getMsg_show_type() {
        return TextUtils.isEmpty(msg_show_type) ?
                "" : msg_show_type;
    }

    public PushMessage setMsg_show_type(String msg_show_type) {
        this.msg_show_type = msg_show_type;
        return this;
    }

    public String getImage_url() {
        return image_url;
    }

    public PushMessage setImage_url(String image_url) {
        this.image_url = image_url;
        return this;
    }

    /**
     * Leaves every field at its default: strings null, isRead false, expire_flag and show_msgbox
     * 0.
     */
    public PushMessage(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on one side only shifts every later value, for
     * example reading a String where an int was written.
     */
    protected PushMessage(Parcel in) {
        id = in.readString();
        title = in.readString();
        context = in.readString();
        push_start = in.readString();
        open_type = in.readString();
        open_navite_type = in.readString();
        jumpuri = in.readString();
        jumpuri_https = in.readString();
        isRead = in.readByte() != 0;
        push_params = in.readString();
        user_label = in.readString();
        city_label = in.readString();
        source = in.readString();
        modal_map = in.readString();
        expire_flag = in.readInt();
        valid_end = in.readString();
        valid_start = in.readString();
        msg_show_type = in.readString();
        image_url = in.readString();
        show_msgbox = in.readInt();
    }

    /**
     * setIsRead and setRead both write the same isRead field.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getExpire_flag() {
        return expire_flag;
    }

    public void setExpire_flag(int expire_flag) {
        this.expire_flag = expire_flag;
    }

    public String getValid_end() {
        return valid_end;
    }

    public void setValid_end(String valid_end) {
        this.valid_end = valid_end;
    }

    public String getValid_start() {
        return valid_start;
    }

    public void setValid_start(String valid_start) {
        this.valid_start = valid_start;
    }

    public String getPush_params() {
        return push_params;
    }

    public void setPush_params(String push_params) {
        this.push_params = push_params;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPush_start() {
        return push_start;
    }

    public void setPush_start(String push_start) {
        this.push_start = push_start;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getOpen_navite_type() {
        return open_navite_type;
    }

    public void setOpen_navite_type(String open_navite_type) {
        this.open_navite_type = open_navite_type;
    }

    /**
     * Returns jumpuri_https instead of jumpuri only when the TextUtils.equals test passes and
     * jumpuri_https is non-empty. Otherwise it returns the plain jumpuri, which may be null.
     */
    public String getJumpuri() {
        if (TextUtils.equals("http", "https")
                && !TextUtils.isEmpty(jumpuri_https)) {
            return getJumpuri_https();
        }
        return jumpuri;
    }

    public void setJumpuri(String jumpuri) {
        this.jumpuri = jumpuri;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getUser_label() {
        return user_label;
    }

    public void setUser_label(String user_label) {
        this.user_label = user_label;
    }

    public String getCity_label() {
        return city_label;
    }

    public void setCity_label(String city_label) {
        this.city_label = city_label;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getModal_map() {
        return modal_map;
    }

    public void setModal_map(String modal_map) {
        this.modal_map = modal_map;
    }

    public String getJumpuri_https() {
        return jumpuri_https;
    }

    public void setJumpuri_https(String jumpuri_https) {
        this.jumpuri_https = jumpuri_https;
    }

    /**
     * Reports no special contents such as file descriptors, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format the Parcel constructor reads back, so the two lists must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(context);
        dest.writeString(push_start);
        dest.writeString(open_type);
        dest.writeString(open_navite_type);
        dest.writeString(jumpuri);
        dest.writeString(jumpuri_https);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(push_params);
        dest.writeString(user_label);
        dest.writeString(city_label);
        dest.writeString(source);
        dest.writeString(modal_map);
        dest.writeInt(expire_flag);
        dest.writeString(valid_end);
        dest.writeString(valid_start);
        dest.writeString(msg_show_type);
        dest.writeString(image_url);
        dest.writeInt(show_msgbox);
    }

    /**
     * Android looks up this static CREATOR field to rebuild PushMessage objects from a Parcel.
     * newArray sizes typed arrays for lists of them.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
