/*
 * Grid adapter for one page of the emoji panel. Each EmotionBean becomes one cell, and rows are
 * recycled through a tag holder. The bean decides among three cell kinds: the delete key, a blank
 * filler cell, or an emoji with its image and face name.
 */
package net.dravoza.app.im.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.EmotionBean;

public class EmotionAdapter extends BaseAdapter {
    private Context mContext;
    private List<EmotionBean> emotions;
    /**
     * The count is fixed at the list size when the adapter is built, so items added to or removed
     * from the list later do not change getCount.
     */
    private int size = 0;

    public EmotionAdapter(Context context, List<EmotionBean> emotions) {
        this.mContext = context;
        this.emotions = emotions;
        this.size = emotions.size();
    }

    @Override
    public int getCount() {
        return size;
    }


    @Override
    public Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionBean emotion = emotions.get(position);
        EmotionHolder holder;
        // The first use of a cell inflates face_image and caches both child views. Recycled cells
        // reuse the cached holder.
        if (convertView == null) {
            holder = new EmotionHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.face_image, null);
            holder.faceImage = (ImageView) convertView.findViewById(R.id.face_img);
            holder.faceText = (TextView) convertView.findViewById(R.id.face_text);
            convertView.setTag(holder);
        } else {
            holder = (EmotionHolder) convertView.getTag();
        }
        // A bean whose id equals the delete-key drawable is shown as that icon with no background.
        if (emotion.getId() == R.mipmap.emotion_del_normal) {
            convertView.setBackgroundDrawable(null);
            holder.faceImage.setImageResource(emotion.getId());
        } else {
            // A null or empty character marks a blank cell. Background and image are cleared, so a
            // recycled cell does not keep showing the emoji it held before.
            if (TextUtils.isEmpty(emotion.getCharacter())) {
                convertView.setBackgroundDrawable(null);
                holder.faceImage.setImageDrawable(null);
            } else {
                // The image view is tagged with its EmotionBean, so anything holding that view can
                // get the bean back. The text is set to the face name plus ".png".
                holder.faceImage.setTag(emotion);
                holder.faceImage.setImageResource(emotion.getId());
                holder.faceText.setText(emotion.getFaceName() + ".png");
            }
        }
        return convertView;
    }

    class EmotionHolder {
        public ImageView faceImage;
        public TextView faceText;
    }
}
