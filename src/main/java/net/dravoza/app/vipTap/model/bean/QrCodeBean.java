/*
 * Wraps the single qrcode string, which stays empty until a response sets it.
 */
package net.dravoza.app.vipTap.model.bean;

/**
 * The member's QR code picture (member/qrcode).
 */
public class QrCodeBean {
    public String qrcode = "";

    public String getQrcode() {
        return qrcode;
    }
}
