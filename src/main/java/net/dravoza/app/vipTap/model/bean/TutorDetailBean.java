/*
 * Holds one tutor's card in public fields. Every String starts as "" and operate starts as an
 * empty list, so a fresh instance reads as empty rather than null.
 */
package net.dravoza.app.vipTap.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.bean.Tag;

/**
 * A tutor's card (fans/tutor_detail): role type, WeChat name and QR code, tags and an optional
 * banner. Passed to the QR code dialog as a Serializable extra.
 */
public class TutorDetailBean implements Serializable {
    public int type;
    public String username = "";
    public String avatar = "";
    public String explain = "";
    public String wechat_number = "";
    public String wechat_images = "";
    public List<Tag> operate = new ArrayList<>();
    /**
     * This field is the only one with no default, so it stays null until something sets it; check
     * it before reading images or jump_url.
     */
    public AdBean ad_list;

    public static class AdBean implements Serializable {
        public String images = "";
        public String jump_url = "";
    }
}
