/*
 * Holds one QR code result: an expiry time, an id, a URI and the rendered bitmap. The bitmap is
 * the one field that needs care, because release recycles it and clears the reference, after which
 * equality and hashing treat it as null.
 */
package com.galnovex.sns.im.zxing.entity;

import android.graphics.Bitmap;

public class YYQrcode {

    private long expire_time;
    private String mucqr_id;
    private String uri;

    Bitmap qrcode;

    public Bitmap getQrcode() {
        return qrcode;
    }

    public void setQrcode(Bitmap qrcode) {
        this.qrcode = qrcode;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setMucqr_id(String mucqr_id) {
        this.mucqr_id = mucqr_id;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getMucqr_id() {
        return mucqr_id;
    }

    /**
     * Recycles the bitmap so its pixel memory can be freed, then clears the field; a second call
     * skips the recycle because of the null check.
     */
    public void release() {
        if (qrcode != null) {
            qrcode.recycle();
        }
        qrcode = null;
    }


    @Override
    public String toString() {
        return "YYQrcode{" +
                "expire_time=" + expire_time +
                ", mucqr_id='" + mucqr_id + '\'' +
                ", uri='" + uri + '\'' +
                ", qrcode=" + qrcode +
                '}';
    }

    /**
     * Two instances are equal when expiry, id, URI and bitmap all match, with null matching only
     * null; the bitmap is compared with its own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYQrcode)) return false;

        YYQrcode yyQrcode = (YYQrcode) o;

        if (getExpire_time() != yyQrcode.getExpire_time()) return false;
        if (getMucqr_id() != null ? !getMucqr_id().equals(yyQrcode.getMucqr_id()) : yyQrcode.getMucqr_id() != null)
            return false;
        if (getUri() != null ? !getUri().equals(yyQrcode.getUri()) : yyQrcode.getUri() != null) return false;
        return getQrcode() != null ? getQrcode().equals(yyQrcode.getQrcode()) : yyQrcode.getQrcode() == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit expiry into an int by XORing its high and low halves, e.g. 0x100000002
        // gives 1 ^ 2 = 3, then mixes in each field with multiplier 31, using 0 for nulls, so
        // equal objects hash alike.
        int result = (int) (getExpire_time() ^ (getExpire_time() >>> 32));
        result = 31 * result + (getMucqr_id() != null ? getMucqr_id().hashCode() : 0);
        result = 31 * result + (getUri() != null ? getUri().hashCode() : 0);
        result = 31 * result + (getQrcode() != null ? getQrcode().hashCode() : 0);
        return result;
    }
}
