/*
 * Carries the captcha part of a verification-code response. Gson fills the nested captcha_result
 * object, and both classes implement Parcelable so the result can be passed between Android
 * components. The outer class relies on BaseEntity to write and read its own fields before the
 * nested object.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quavavo.o2o.model.BaseEntity;

/**
 * 验证码接口返回
 */
public class VerifyCodeEntity extends BaseEntity {

    @SerializedName("captcha_result")
    private CaptchaResult captchaResult;

    public VerifyCodeEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes, BaseEntity fields first and then the nested
     * CaptchaResult; swapping either side would misalign the parcel.
     */
    protected VerifyCodeEntity(Parcel in) {
        super(in);
        captchaResult = in.readParcelable(CaptchaResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable also records the object's class name, which is why the reader passes
        // CaptchaResult's class loader to rebuild it.
        dest.writeParcelable(captchaResult, flags);
    }

    public static final Creator<VerifyCodeEntity> CREATOR = new Creator<VerifyCodeEntity>() {
        @Override
        public VerifyCodeEntity createFromParcel(Parcel in) {
            return new VerifyCodeEntity(in);
        }

        @Override
        public VerifyCodeEntity[] newArray(int size) {
            return new VerifyCodeEntity[size];
        }
    };

    public CaptchaResult getCaptchaResult() {
        return captchaResult;
    }

    public void setCaptchaResult(CaptchaResult captchaResult) {
        this.captchaResult = captchaResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Has getters but no setters, so its two strings are filled only by Gson through the
     * serialized names or by unparceling.
     */
    public static class CaptchaResult implements Parcelable {
        /**
         * 验证码  id
         */
        @SerializedName("captcha_id")
        private String captchaId;

        /**
         * 验证码  内容
         */
        @SerializedName("captcha")
        private String captcha;

        public CaptchaResult() {
        }

        /**
         * captchaId is read before captcha to match the write order below; null strings survive
         * the round trip since Parcel's readString and writeString both handle null.
         */
        protected CaptchaResult(Parcel in) {
            captchaId = in.readString();
            captcha = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(captchaId);
            dest.writeString(captcha);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CaptchaResult> CREATOR = new Creator<CaptchaResult>() {
            @Override
            public CaptchaResult createFromParcel(Parcel in) {
                return new CaptchaResult(in);
            }

            @Override
            public CaptchaResult[] newArray(int size) {
                return new CaptchaResult[size];
            }
        };

        public String getCaptchaId() {
            return captchaId;
        }

        public String getCaptcha() {
            return captcha;
        }
    }
}
