/*
 * One page of tutors plus an optional banner. Apart from has_more_page, everything is read through
 * the public fields.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.bean.Tag;

/**
 * My tutors (fans/tutor_list): the tutor rows, the optional banner above them and the paging flag.
 */
public class MyTutorBean {
    public List<TutorInfo> list = new ArrayList<>();
    /**
     * Unlike the other fields it has no default, so it stays null when the response has no
     * ad_list, and callers must check before use.
     */
    public AdBean ad_list;
    public int has_more_page;

    public int getHas_more_page() {
        return has_more_page;
    }

    public static class TutorInfo {
        public int type;
        public String username = "";
        public String avatar = "";
        public String explain = "";
        public String jump_url = "";
        public int fav_count;
        public List<Tag> operate = new ArrayList<>();
    }

    public static class AdBean {
        public String images = "";
        public String jump_url = "";
    }
}
