package net.dravoza.app.share.gui;

/**
 * Opened after a share picture was saved and its comment copied: the same "go to WeChat" sheet as
 * ShareOpenWxActivity, without the QR code hint.
 */
public class ShareCommentActivity extends ShareOpenWxActivity {
}
