/*
 * Holds the parsed detail response: the item's summary, a list of material posts and two optional
 * page links. fastjson fills the public fields by matching JSON keys to field names, which is why
 * several fields use underscore names. GoodsInfoBean and ImagesBean implement Parcelable so they
 * can be carried in a fragment Bundle and an activity Intent.
 */
package net.dravoza.app.activity.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.share.bean.ShareBean;

public class DailyBurstBean {

    public GoodsInfoBean goodsInfo;
    public List<MaterialListBean> material_list;
    /**
     * When this or rank_jump_url is empty, DailyBurstActivity leaves out the matching tab page.
     */
    public String topic_jump_url;
    public String rank_jump_url;

    /**
     * Handed to DailyBurstFragment inside its arguments bundle.
     */
    public static class GoodsInfoBean implements Parcelable{
        public String title;
        public float cprice;
        public int sales;
        public String corner;
        public String pic;
        public BaseGoodsListBean.BurstingLabel bursting_label;

        public GoodsInfoBean() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, and the two must change
         * together or every later field is misread. bursting_label is neither written nor read, so
         * a copy rebuilt from a parcel has it null.
         */
        protected GoodsInfoBean(Parcel in) {
            title = in.readString();
            cprice = in.readFloat();
            sales = in.readInt();
            corner = in.readString();
            pic = in.readString();
        }

        public static final Creator<GoodsInfoBean> CREATOR = new Creator<GoodsInfoBean>() {
            @Override
            public GoodsInfoBean createFromParcel(Parcel in) {
                return new GoodsInfoBean(in);
            }

            @Override
            public GoodsInfoBean[] newArray(int size) {
                return new GoodsInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeFloat(cprice);
            dest.writeInt(sales);
            dest.writeString(corner);
            dest.writeString(pic);
        }
    }

    public static class MaterialListBean {
        public String name;
        public String content;
        public List<ImagesBean> images;
        public int share_num;
        public int praise_num;
        public int save_num;
        public ShareBean share_info;
        public String id; // 素材ID
        public String time_txt;
        public boolean isExpand;
    }

    /**
     * Sent to VideoPlayerActivity as an Intent extra; its url and size become the source of the
     * video that is played.
     */
    public static class ImagesBean implements Parcelable {
        public int type;
        public String url;
        public String size; // 视频大小

        public ImagesBean() {
        }

        /**
         * The read order of type, url and size mirrors writeToParcel.
         */
        protected ImagesBean(Parcel in) {
            type = in.readInt();
            url = in.readString();
            size = in.readString();
        }

        public static final Creator<ImagesBean> CREATOR = new Creator<ImagesBean>() {
            @Override
            public ImagesBean createFromParcel(Parcel in) {
                return new ImagesBean(in);
            }

            @Override
            public ImagesBean[] newArray(int size) {
                return new ImagesBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(url);
            dest.writeString(size);
        }
    }
}
