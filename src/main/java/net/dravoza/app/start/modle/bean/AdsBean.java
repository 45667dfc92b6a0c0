/*
 * Serializable holder for two ad lists that share one item type, FulladsBean. Both lists start
 * empty, but the setters accept null, so readers must check after a set. In each item the strings
 * start null and the numbers start at 0.
 */
package net.dravoza.app.start.modle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * data of ads/list: the full-screen ads shown after the splash and the popup ads.
 */
public class AdsBean implements Serializable {
    private List<FulladsBean> full_ads = new ArrayList<>();
    private List<FulladsBean> popup_ads = new ArrayList<>();

    public List<FulladsBean> getFull_ads() {
        return full_ads;
    }

    public void setFull_ads(List<FulladsBean> full_ads) {
        this.full_ads = full_ads;
    }

    public List<FulladsBean> getPopup_ads() {
        return popup_ads;
    }

    public void setPopup_ads(List<FulladsBean> popup_ads) {
        this.popup_ads = popup_ads;
    }

    /**
     * Serializable, so items can be stored or put into an Intent as they are.
     */
    public static class FulladsBean implements Serializable {
        private String url;
        private String jump_url;
        private int show_time;
        /**
         * start_time and end_time are longs and show_time is an int. The bean stores them as
         * given, with no unit conversion or range check.
         */
        private long start_time;
        private long end_time;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }
}
