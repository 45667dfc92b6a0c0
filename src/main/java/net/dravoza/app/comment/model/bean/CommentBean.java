/*
 * Holds a parsed comment list response, filled by fastjson in GoodsCommentList and
 * SelfCommentList, and lets it travel between Android components as a Parcelable. The top-level
 * bean carries paging and display values, a share bean, a product summary and a list of ListBean
 * entries; each ListBean carries one comment with its own ShareBean and GoodsInfo. Each class
 * writes fields in one fixed order in writeToParcel and reads them back in exactly that order in
 * its Parcel constructor, so the two must change together. Fields left out of the parcel come back
 * with their initializer defaults.
 */
package net.dravoza.app.comment.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

public class CommentBean implements Parcelable
{
    /**
     * Not written to the parcel; after unparceling it is a fresh BannerInfoBean from this
     * initializer, not the original banner.
     */
    public OrderSentCommentBean.BannerInfoBean banner = new OrderSentCommentBean.BannerInfoBean();//条幅信息
    /**
     * Like empty_tips, not parceled, so it reads back as 0 after a parcel round trip.
     */
    public int is_show_send_comment;//是否显示购买评论 0：不显示，1：显示
    public String empty_tips = "";//空提示

    public GoodsInfo goods_info = new GoodsInfo();
    public ShareBean share_info = new ShareBean();
    /**
     * Kept as the raw int from the response; it is the first value written to the parcel.
     */
    public int has_more_page;
    public int is_show_comment;//是否显示评论0不显示1显示
    public String show_tips = "";
    /**
     * Parceled right after show_tips; defaults to 0 when the response omits it.
     */
    public int total;
    /**
     * Starts empty so a response without list still yields a non-null list; the Parcel constructor
     * also builds a new ArrayList.
     */
    public List<ListBean> list = new ArrayList<>();
    /**
     * No initializer, so it stays null when fastjson finds no label_list, while the Parcel
     * constructor sets an empty list; callers of getLabel_list must handle both.
     */
    public List<CommentTagInfo> label_list;

    public OrderSentCommentBean.BannerInfoBean getBanner()
    {
        return banner;
    }

    public void setBanner(OrderSentCommentBean.BannerInfoBean banner)
    {
        this.banner = banner;
    }

    public int getIs_show_send_comment()
    {
        return is_show_send_comment;
    }

    public void setIs_show_send_comment(int is_show_send_comment)
    {
        this.is_show_send_comment = is_show_send_comment;
    }

    public String getEmpty_tips()
    {
        return empty_tips;
    }

    public void setEmpty_tips(String empty_tips)
    {
        this.empty_tips = empty_tips;
    }

    public GoodsInfo getGoods_info()
    {
        return goods_info;
    }

    public void setGoods_info(GoodsInfo goods_info)
    {
        this.goods_info = goods_info;
    }

    public ShareBean getShare_info()
    {
        return share_info;
    }

    public List<CommentTagInfo> getLabel_list(){
        return label_list;
    }

    public void setLabel_list(List<CommentTagInfo> label_list){
        this.label_list = label_list;
    }

    public void setShare_info(ShareBean share_info)
    {
        this.share_info = share_info;
    }

    public int getHas_more_page()
    {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page)
    {
        this.has_more_page = has_more_page;
    }

    public int getIs_show_comment()
    {
        return is_show_comment;
    }

    public int getTotal()
    {
        return total;
    }

    public void setIs_show_comment(int is_show_comment)
    {
        this.is_show_comment = is_show_comment;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public String getShow_tips()
    {
        return show_tips;
    }

    public void setShow_tips(String show_tips)
    {
        this.show_tips = show_tips;
    }

    public List<ListBean> getList()
    {
        return list;
    }

    public void setList(List<ListBean> list)
    {
        this.list = list;
    }

    /**
     * No-arg constructor for fastjson and plain creation; fields keep their initializer defaults.
     */
    public CommentBean()
    {
    }

    /**
     * Reads in the same order writeToParcel writes; banner, is_show_send_comment and empty_tips
     * are absent from the parcel and keep their initializer defaults.
     */
    protected CommentBean(Parcel in)
    {
        this.has_more_page = in.readInt();
        this.is_show_comment = in.readInt();
        this.show_tips = in.readString();
        this.total = in.readInt();
        this.list = new ArrayList<>();
        // readList fills the list just created, using ListBean's class loader to find each
        // element's CREATOR.
        in.readList(this.list, ListBean.class.getClassLoader());
        // Nested beans are read back with their own class loaders, which writeParcelable requires
        // to be Parcelable types.
        this.share_info = in.readParcelable(ShareBean.class.getClassLoader());
        this.goods_info = in.readParcelable(GoodsInfo.class.getClassLoader());
        // label_list is not parceled
        this.label_list = new ArrayList<>();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the Parcel constructor field by field; adding or reordering a
        // write without the matching read shifts every later value.
        dest.writeInt(this.has_more_page);
        dest.writeInt(this.is_show_comment);
        dest.writeString(this.show_tips);
        dest.writeInt(this.total);
        // writeList writes each ListBean with its class name followed by its own writeToParcel
        // output.
        dest.writeList(this.list);
        dest.writeParcelable(this.share_info, flags);
        dest.writeParcelable(this.goods_info, flags);
    }

    /**
     * Required by the Parcelable contract; newArray only allocates an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>()
    {
        @Override
        public CommentBean createFromParcel(Parcel source)
        {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size)
        {
            return new CommentBean[size];
        }
    };

    /**
     * One comment entry, filled by fastjson from each element of the response's list and parceled
     * inside CommentBean.list.
     */
    public static class ListBean implements Parcelable{

        public String info = "";//评论信息
        public int status;
        public int type;

        /**
         * buy_info and buyer_info have no initializer, so unlike most other strings here they are
         * null when the response omits them.
         */
        public String buy_info;//购买信息
        public String buyer_info;//买家信息
        public String gc_id = "";
        public String gid = "";
        /**
         * nick_desc is not parceled and reads back as an empty string.
         */
        public String nick_desc = "";
        public String nick_name = "";
        public String praise_tips = "";

        public String status_tips = "";
        public String time = "";//评论时间
        public String user_img = "";//用户头像
        public int is_praise;//是否是我点赞了0否，1是
        /**
         * share_info and goods_info start non-null, so a parsed entry without them still has empty
         * beans to read.
         */
        public ShareBean share_info = new ShareBean();//分享信息
        public GoodsInfo goods_info = new GoodsInfo();//商品信息
        public List<String> img = new ArrayList<>();

        /**
         * isExpand, useExpand and share_times are left out of the parcel; after a round trip they
         * read back as false, true and 0 from their defaults.
         */
        public boolean isExpand;//是否扩张
        public boolean useExpand = true;//是否使用扩张
        private int share_times = 0;

        public int getShare_times()
        {
            return share_times;
        }

        public void setShare_times(int share_times)
        {
            this.share_times = share_times;
        }

        public boolean isExpand()
        {
            return isExpand;
        }

        public void setExpand(boolean expand)
        {
            isExpand = expand;
        }

        public String getNick_desc()
        {
            return nick_desc;
        }

        public void setNick_desc(String nick_desc)
        {
            this.nick_desc = nick_desc;
        }

        public GoodsInfo getGoods_info()
        {
            return goods_info;
        }

        public void setGoods_info(GoodsInfo goods_info)
        {
            this.goods_info = goods_info;
        }

        public ShareBean getShare_info()
        {
            return share_info;
        }

        public void setShare_info(ShareBean share_info)
        {
            this.share_info = share_info;
        }

        public String getGc_id()
        {
            return gc_id;
        }

        public void setGc_id(String gc_id)
        {
            this.gc_id = gc_id;
        }

        public String getStatus_tips()
        {
            return status_tips;
        }

        public void setStatus_tips(String status_tips)
        {
            this.status_tips = status_tips;
        }

        public String getTime()
        {
            return time;
        }

        public void setTime(String time)
        {
            this.time = time;
        }

        public int getIs_praise()
        {
            return is_praise;
        }

        public String getUser_img()
        {
            return user_img;
        }

        public void setUser_img(String user_img)
        {
            this.user_img = user_img;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public String getBuy_info()
        {
            return buy_info;
        }

        public void setBuy_info(String buy_info)
        {
            this.buy_info = buy_info;
        }

        public void setIs_praise(int is_praise)
        {
            this.is_praise = is_praise;
        }

        public String getNick_name()
        {
            return nick_name;
        }

        public void setNick_name(String nick_name)
        {
            this.nick_name = nick_name;
        }

        public String getGid()
        {
            return gid;
        }

        public void setGid(String gid)
        {
            this.gid = gid;
        }

        public String getBuyer_info()
        {
            return buyer_info;
        }

        public void setBuyer_info(String buyer_info)
        {
            this.buyer_info = buyer_info;
        }

        public String getInfo()
        {
            return info;
        }

        public void setInfo(String info)
        {
            this.info = info;
        }

        public String getPraise_tips()
        {
            return praise_tips;
        }

        public void setPraise_tips(String praise_tips)
        {
            this.praise_tips = praise_tips;
        }

        public List<String> getImg()
        {
            return img;
        }

        public boolean isUseExpand()
        {
            return useExpand;
        }

        public void setUseExpand(boolean useExpand)
        {
            this.useExpand = useExpand;
        }

        public void setImg(List<String> img)
        {
            this.img = img;
        }

        public ListBean()
        {
        }

        /**
         * Must read in the same order writeToParcel writes; swapping two string reads here would
         * silently exchange their values, e.g. nick_name and user_img.
         */
        protected ListBean(Parcel in)
        {
            this.type = in.readInt();
            this.nick_name = in.readString();
            this.user_img = in.readString();
            this.status = in.readInt();

            this.gid = in.readString();
            this.info = in.readString();
            this.praise_tips = in.readString();
            this.status_tips = in.readString();
            this.time = in.readString();

            this.gc_id = in.readString();
            this.is_praise = in.readInt();
            this.share_info = in.readParcelable(ShareBean.class.getClassLoader());
            this.goods_info = in.readParcelable(GoodsInfo.class.getClassLoader());
            // createStringArrayList builds a new list from what writeStringList wrote; a null img
            // on the writing side comes back as null, not an empty list.
            this.img = in.createStringArrayList();
            this.buyer_info = in.readString();
            this.buy_info = in.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Written in the same order as the constructor reads; a new field must be appended to
            // both at the same position.
            dest.writeInt(type);
            dest.writeString(nick_name);
            dest.writeString(user_img);
            dest.writeInt(status);

            dest.writeString(gid);
            dest.writeString(info);
            dest.writeString(praise_tips);
            dest.writeString(status_tips);
            dest.writeString(time);

            dest.writeString(gc_id);
            dest.writeInt(is_praise);
            dest.writeParcelable(this.share_info, flags);
            dest.writeParcelable(this.goods_info, flags);
            dest.writeStringList(this.img);
            dest.writeString(buyer_info);
            dest.writeString(buy_info);
        }

        /**
         * readList and readParcelable find this CREATOR through the class loader to rebuild
         * ListBean instances.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>()
        {
            @Override
            public ListBean createFromParcel(Parcel source)
            {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size)
            {
                return new ListBean[size];
            }
        };
    }

    /**
     * Product summary shared by CommentBean and each ListBean; all six fields are strings that
     * default to empty and are parceled in declaration order.
     */
    public static class GoodsInfo implements  Parcelable{
        public String gid = "";
        public String title = "";
        public String price = "";
        public String pic = "";
        public String back_money = "";//返利金额
        public String jump_url = "";//跳转地址

        public String getJump_url()
        {
            return jump_url;
        }

        public void setJump_url(String jump_url)
        {
            this.jump_url = jump_url;
        }

        public String getGid()
        {
            return gid;
        }

        public void setGid(String gid)
        {
            this.gid = gid;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getPrice()
        {
            return price;
        }

        public void setPrice(String price)
        {
            this.price = price;
        }

        public String getPic()
        {
            return pic;
        }

        public void setPic(String pic)
        {
            this.pic = pic;
        }

        public String getBack_money()
        {
            return back_money;
        }

        public void setBack_money(String back_money)
        {
            this.back_money = back_money;
        }

        public GoodsInfo()
        {
        }

        /**
         * Reads the six strings in the order writeToParcel writes them, gid first and jump_url
         * last.
         */
        protected GoodsInfo(Parcel in)
        {
            this.gid = in.readString();
            this.title = in.readString();
            this.price = in.readString();
            this.pic = in.readString();
            this.back_money = in.readString();
            this.jump_url = in.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Any new field must be written here and read in the constructor at the same position, or
         * every later string shifts by one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.gid);
            dest.writeString(this.title);
            dest.writeString(this.price);
            dest.writeString(this.pic);
            dest.writeString(this.back_money);
            dest.writeString(this.jump_url);
        }

        /**
         * Used by readParcelable with GoodsInfo's class loader in both outer Parcel constructors.
         */
        public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>()
        {
            @Override
            public GoodsInfo createFromParcel(Parcel source)
            {
                return new GoodsInfo(source);
            }

            @Override
            public GoodsInfo[] newArray(int size)
            {
                return new GoodsInfo[size];
            }
        };
    }


}
