/*
 * Shows rich messages whose content is either HTML text or a single image. bindView hands
 * msgContent to ChatSessionManager and reads back the HTML. If the HTML has an img tag, it shows
 * that image sized from half the screen width; otherwise it shows the HTML as styled text with
 * tappable links. Long-pressing the text copies it. The views from createView are kept in fields,
 * so createView must run before bindView.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.ChatSessionManager;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.RichBean;
import net.dravoza.app.im.view.BaseIMItemView;
import net.dravoza.app.im.view.CopyableView;
import net.dravoza.app.im.view.HtmlTagHandler;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;

public class RichHandler implements View.OnLongClickListener, CardCommand<RichBean>, CopyableView {
    private TextView richTextView;
    private ImageView richImageView;
    private View rootView;

    @Override
    public Object parsePayload(String payload) {
        return parseRich(payload);
    }

    @Override
    public String getCmd() {
        return "rich";
    }

    public RichBean parseRich(String payload) {
        return JSON.parseObject(payload,RichBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(final Object... parms) {
        BaseMessageBean bean = BaseMessageBean.createSentComBean("Conversation", "chat");
        // A confirm of 1 keeps the message pending in SocketManager until it is confirmed;
        // params[0] becomes msgContent as given.
        bean.setConfirm(1);
        JSONObject payload = new JSONObject();
        payload.put("msgType", getCmd());
        payload.put("msgContent", parms[0]);
        bean.getPayload().setData(payload);
        return bean;
    }

    @Override
    public View createView(Context context) {
        rootView = View.inflate(context, R.layout.im_rich_layout, null);
        richTextView = (TextView) rootView.findViewById(R.id.richTextView);
        richImageView = (ImageView) rootView.findViewById(R.id.richImage);
        return rootView;
    }

    @Override
    public void bindView(BaseMessageBean bean) {
        // The whole data object is parsed, not just msgContent, so RichBean reads msgContent out
        // of it.
        final RichBean richBean = parseRich(bean.getPayload().getData().toJSONString());
        ChatSessionManager.getInstance().parseContent(richBean.getMsgContent());
        String html = ChatSessionManager.getInstance().getHtml();
        final String imageUrl = extractImageUrl(html);
        richTextView.setOnLongClickListener(this);
        BaseIMItemView baseIMItemView = (BaseIMItemView) rootView.getTag();
        if (baseIMItemView == null) {
            baseIMItemView = new BaseIMItemView(rootView.getContext());
        }
        // The text colour follows direction: white for messages the user sent, dark grey for all
        // others.
        if (bean.isUserSent()) {
            richTextView.setTextColor(Color.WHITE);
        } else {
            richTextView.setTextColor(Color.parseColor("#333333"));
        }
        // An image drops the bubble padding and clears the text. Both visibilities are set in each
        // branch, so nothing shown by an earlier bind stays visible.
        if (!TextUtils.isEmpty(imageUrl)) {
            baseIMItemView.setBubblePadding(false, false);
            richTextView.setVisibility(View.GONE);
            richTextView.setText("");
            richImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadBitmap(richImageView.getContext(), imageUrl, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    // An empty or missing bitmap is ignored, which leaves the image view's size
                    // and content as they were.
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        resizeImage(bitmap, richImageView);
                    }
                }
            });
        } else {
            baseIMItemView.setBubblePadding(true, bean.isUserSent());
            richTextView.setVisibility(View.VISIBLE);
            richImageView.setVisibility(View.GONE);
            // The HTML is rendered with the session's image getter and HtmlTagHandler, and
            // LinkMovementMethod makes links in it tappable.
            richTextView.setText(Html.fromHtml(html, ChatSessionManager.getInstance().getImageGetter(),
                    new HtmlTagHandler()));
            richTextView.setMovementMethod(LinkMovementMethod.getInstance());
            richTextView.setLineSpacing(0, 1.2f);
        }
    }

    /**
     * 获取<img src=>标签里面的图片url
     */
    private String extractImageUrl(String htmlString) {
        // The regex only checks that an img tag exists. The URL is the text between the first and
        // the last double quote in the whole HTML, so <img src="a.png"> gives a.png. Null is
        // returned when no tag matches.
        String regex = "<img.*src=(.*?)[^>]*?>";
        Matcher m_image = Pattern.compile(regex).matcher(htmlString);
        String imagePath = null;
        if (m_image.find()) {
            int start = htmlString.indexOf("\"");
            int end = htmlString.lastIndexOf("\"");
            String imgTag = htmlString.substring(start + 1, end);
            imagePath = imgTag;
        }
        return imagePath;
    }

    private void resizeImage(Bitmap bm, ImageView imageView) {
        // Let w be half the screen width. Landscape and square images get width w and height 3w/4,
        // and portrait images the reverse. For a 1080-pixel screen, w is 540, so a landscape image
        // is shown at 540 by 405.
        int screenWidth = DisplayUtils.getWidth() / 2;
        Point point = new Point(0, 0);
        int imageWidth = bm.getWidth();
        int imageHeight = bm.getHeight();
        if (imageWidth >= imageHeight) {
            point.x = screenWidth;
            point.y = screenWidth * 3 / 4;
        } else if (imageWidth < imageHeight) {
            point.y = screenWidth;
            point.x = screenWidth * 3 / 4;
        } else {
            point.y = screenWidth * 3 / 4;
            point.x = screenWidth * 3 / 4;
        }
        // The cast requires the image view's layout parameters to be FrameLayout ones.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = point.x;
        layoutParams.height = point.y;
        imageView.setImageBitmap(bm);
    }

    @Override
    public boolean copyText() {
        DisplayUtils.copyToClipboard(richTextView.getText().toString(), true);
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        return copyText();
    }
}
