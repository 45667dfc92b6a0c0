package net.dravoza.app.ordercomfirm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * settle/check: msg_code 1 = the order can be paid, 2 = goods expired, 3 = cart changed,
 * 4 = alert (with jumpUrl), 5 = goods offline, 6 = delivery limited, 7 = receiver to confirm.
 */
public class ConfirmCheckBean implements Serializable {
    private int msg_code;
    private String msg = "";
    private String jumpUrl = "";
    /** 0 = no pay password yet, 1 = password set and needed, other = no password needed. */
    private int is_set_pwd;
    private List<GoodsBean> goods = new ArrayList<>();
    private ReceiverInfoBean receiver_info;

    public int getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(int msg_code) {
        this.msg_code = msg_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(int is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public ReceiverInfoBean getReceiver_info() {
        return receiver_info;
    }

    public void setReceiver_info(ReceiverInfoBean receiver_info) {
        this.receiver_info = receiver_info;
    }

    public static class GoodsBean implements Serializable {
        private String goods_id;
        private String sku_id;
        private int num;
        private String title = "";
        private String images = "";

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }

    public static class ReceiverInfoBean implements Serializable {
        private String username = "";
        private String cert_no = "";
        private String tips_txt = "";

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCert_no() {
            return cert_no;
        }

        public void setCert_no(String cert_no) {
            this.cert_no = cert_no;
        }

        public String getTips_txt() {
            return tips_txt;
        }

        public void setTips_txt(String tips_txt) {
            this.tips_txt = tips_txt;
        }
    }
}
