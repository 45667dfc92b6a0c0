/*
 * Backs a grid of proof pictures. setData keeps the caller's list instance as given, and positions
 * below its size are pictures. The single trailing position is the add cell, present only while
 * there are fewer than MAX pictures. Tapping a picture's delete mark hands its position and bean
 * to the AftersalesPageListener. The adapter never edits the list itself and redraws only through
 * setData.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.ImgItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The proof pictures of an application: one cell per picture (with a delete mark) and, while
 * fewer than MAX, an "add" cell whose item id is 0.
 */
public class AftersalesImageAdapter extends BaseAdapter {
    /**
     * Picture limit. With 2 pictures, getCount is 3: positions 0 and 1 are pictures with ids 1 and
     * 2, and position 2 is the add cell with id 0. With 3 pictures, getCount is 3 and there is no
     * add cell.
     */
    public static final int MAX = 3;
    private final Context context;
    private final AftersalesPageListener listener;
    private List<ImgItemBean> items = new ArrayList<>();

    public AftersalesImageAdapter(Context context, List<ImgItemBean> items, AftersalesPageListener listener) {
        this.context = context;
        this.listener = listener;
        setData(items);
    }

    public void setData(List<ImgItemBean> items) {
        // A null list becomes an empty one, so size() is always safe; the grid then shows only the
        // add cell.
        this.items = items == null ? new ArrayList<ImgItemBean>() : items;
        notifyDataSetChanged();
    }

    private boolean hasAddCell() {
        return items.size() < MAX;
    }

    @Override
    public int getCount() {
        return items.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no bean, so callers get null for it.
        return position < items.size() ? items.get(position) : null;
    }

    /** 0 for the "add" cell, position + 1 for a picture. */
    @Override
    public long getItemId(int position) {
        return position < items.size() ? position + 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, so no old picture or listener carries over from a
        // recycled view.
        View cell = LayoutInflater.from(context).inflate(R.layout.aftersales_image_item, parent, false);
        ImageView image = (ImageView) cell.findViewById(R.id.aftersales_image);
        View delete = cell.findViewById(R.id.aftersales_image_delete);
        if (position >= items.size()) {
            image.setImageResource(R.drawable.p3_ic_plus);
            delete.setVisibility(View.GONE);
            return cell;
        }
        final ImgItemBean item = items.get(position);
        // A server picture URL wins. Otherwise the picture is decoded from the bean's local file
        // path, on the UI thread.
        if (!TextUtils.isEmpty(item.getPic())) {
            ImageLoader.getInstance().loadImage(context, item.getPic(), 0, image);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(item.getFile_path()));
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and item are captured when the cell is drawn, so the listener gets the
                // cell as it was shown.
                listener.removeImage(position, item);
            }
        });
        return cell;
    }
}
