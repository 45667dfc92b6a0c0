/*
 * Callback from AftersalesImageAdapter's delete mark, carrying the tapped cell's position and its
 * picture bean.
 */
package net.dravoza.app.aftersales.gui.adapter;

import net.dravoza.app.aftersales.bean.ImgItemBean;

/**
 * Told by the picture grid of the application page when a picture is removed.
 */
public interface AftersalesPageListener {
    void removeImage(int position, ImgItemBean item);
}
