/*
 * Plain mutable holder for one picked picture. All three strings start empty and status starts at
 * 0, which the class comment counts as uploading. A new item therefore reads as in progress until
 * setStatus(1) is called.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

/**
 * A picture the user adds to an after-sales application: the local file, and once uploaded
 * (refund/upimg) the server file name and picture url. status 0 uploading, 1 done.
 */
public class ImgItemBean implements Serializable {
    private String file_path = "";
    private String filename = "";
    private String pic = "";
    /**
     * Plain int with no range check, so values other than 0 and 1 are stored as given.
     */
    private int status;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
