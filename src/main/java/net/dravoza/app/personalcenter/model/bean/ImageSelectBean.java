package net.dravoza.app.personalcenter.model.bean;

import java.io.Serializable;

/**
 * One uploaded picture as the upload answer lists it: pic is its URL, filename the name the form
 * sends back.
 */
public class ImageSelectBean implements Serializable {
    public String pic = "";
    public String filename = "";

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
