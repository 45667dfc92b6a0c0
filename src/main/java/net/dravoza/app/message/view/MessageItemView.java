package net.dravoza.app.message.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.ChatSessionManager;
import net.dravoza.app.im.view.HtmlTagHandler;

/**
 * Row for one message category: icon, title, preview text and time, plus either a count badge or a
 * red dot.
 */
public class MessageItemView extends FrameLayout {

    private ImageView iconView;
    public TextView titleText;
    public TextView descText;
    public TextView numberText;
    public TextView timeText;
    public TextView tagText;
    public View redPoint;
    public View lineView;

    public MessageItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public MessageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setClickable(true);

        // With a null root the XML root's layout_ attributes are ignored, and addView gives the
        // row FrameLayout's default params.
        View itemView = View.inflate(getContext(), R.layout.message_item_view, null);
        addView(itemView);

        iconView = (ImageView) findViewById(R.id.message_icon);
        titleText = (TextView) findViewById(R.id.title);
        lineView = findViewById(R.id.line);
        numberText = (TextView) findViewById(R.id.number);
        timeText = (TextView) findViewById(R.id.time);
        descText = (TextView) findViewById(R.id.desc);
        tagText = (TextView) findViewById(R.id.tag);
        redPoint = findViewById(R.id.red_point);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.red_notice_circlebg);
        // The badge background is tinted to #D64040 in code, whatever color the drawable itself
        // has.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#D64040")));
        numberText.setBackground(drawable);
    }

    public void bind(int drawableRes, String title, int number, String desc, String createTime, boolean showLine, boolean showTag){
        iconView.setImageResource(drawableRes);
        //update badge
        updateBadge(number, drawableRes);

        titleText.setText(title);
        // Only the customer icon has desc parsed as a chat message. With that icon and an empty
        // desc, descText is not set and keeps its previous text.
        if (drawableRes != R.mipmap.message_icon_customer)
            descText.setText(desc);
        else if (!TextUtils.isEmpty(desc)){
            // getParsedContent reads what parseMessage just stored on the shared instance, so
            // these two calls must stay in this order.
            ChatSessionManager.getInstance().parseMessage(desc);
            String content = ChatSessionManager.getInstance().getParsedContent();
            // Content with an img tag shows the word "图片" instead of rendered HTML.
            if (TextUtils.isEmpty(extractImageUrl(content)))
                descText.setText(Html.fromHtml(content, ChatSessionManager.getInstance().getImageGetter(), new HtmlTagHandler()));
            else
                descText.setText("图片");
        }
        timeText.setText(createTime);
        lineView.setVisibility(showLine ? VISIBLE : INVISIBLE);
        tagText.setVisibility(showTag ? VISIBLE : GONE);
    }

    /**
     * Activity and money icons show only a red dot for any nonzero number, negatives included.
     * Other icons show the number itself. Zero hides both.
     */
    public void updateBadge(int number,int drawableRes){
        if (drawableRes == R.mipmap.message_icon_activity || drawableRes == R.mipmap.message_icon_money){//活动消息
            numberText.setVisibility(GONE);
            if (number==0)
                redPoint.setVisibility(GONE);
            else
                redPoint.setVisibility(VISIBLE);
        }else{//其他
            redPoint.setVisibility(GONE);
            if (number==0)
                numberText.setVisibility(GONE);
            else{
                numberText.setVisibility(VISIBLE);
                numberText.setText(String.valueOf(number));
            }
        }
    }

    /**
     * On a match this returns the text between the first and last double quote in the whole
     * string, for example `<p>x</p><img src="a.png">` gives `a.png`. With no img tag it returns
     * null. bind only checks whether the result is empty.
     */
    private String extractImageUrl(String url){
        Pattern p = Pattern.compile("<img.*src=(.*?)[^>]*?>");//匹配img标签中src值
        Matcher m = p.matcher(url);
        if (m.find())
            return url.substring(url.indexOf("\"")+1,url.lastIndexOf("\""));
        return null;
    }
}
