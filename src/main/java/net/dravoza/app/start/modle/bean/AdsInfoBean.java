/*
 * Serializable holder for one placement's ad list, which starts empty. Each AdsInfoListBean holds
 * strings that start null and numbers that start at 0.
 */
package net.dravoza.app.start.modle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * data of ads/info: the ads of one placement.
 */
public class AdsInfoBean implements Serializable {
    private List<AdsInfoListBean> list = new ArrayList<>();

    public List<AdsInfoListBean> getList() {
        return list;
    }

    public void setList(List<AdsInfoListBean> list) {
        this.list = list;
    }

    public static class AdsInfoListBean implements Serializable {
        private String id;
        private String url;
        private String jump_url;
        /**
         * Stays 0 when never set, so any size computed from it comes out 0 unless that case is
         * handled.
         */
        private float img_ratio;
        /**
         * A plain int; 0 is also its value when never set.
         */
        private int location;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public float getImg_ratio() {
            return img_ratio;
        }

        public void setImg_ratio(float img_ratio) {
            this.img_ratio = img_ratio;
        }

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }
    }
}
