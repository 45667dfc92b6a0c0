/*
 * Plain data holder for five display strings: a title, header tips, a picture reference, picture
 * tips and button tips. Each field is read and written only through its own getter and setter.
 */
package net.dravoza.app.vipTap.model.bean;

public class AddOfficialWXBean {
    /**
     * Every field starts as an empty string, so a getter returns "" until its setter runs. Setters
     * store whatever they receive, null included.
     */
    private String title = "";
    private String header_tips = "";
    private String pic = "";
    private String pic_tips = "";
    private String btn_tips = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader_tips() {
        return header_tips;
    }

    public void setHeader_tips(String header_tips) {
        this.header_tips = header_tips;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_tips() {
        return pic_tips;
    }

    public void setPic_tips(String pic_tips) {
        this.pic_tips = pic_tips;
    }

    public String getBtn_tips() {
        return btn_tips;
    }

    public void setBtn_tips(String btn_tips) {
        this.btn_tips = btn_tips;
    }
}
