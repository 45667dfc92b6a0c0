/*
 * Renders a "choice" card as a vertical list: an optional title with a divider, then one tappable
 * blue row per option, with dividers between rows. createView builds the container that bindView
 * later fills, so createView must run before bindView. Each createView call replaces the stored
 * container, so one handler instance drives only the most recently created view. Tapping a row
 * sends a "requestCSA" message through the shared SocketManager, carrying the option key stored on
 * that row.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ChoiceMessageBean;

public class ChoiceHandler implements  View.OnClickListener, CardCommand<ChoiceMessageBean> {
    /**
     * Holds the view returned by the latest createView; bindView and the row click listener both
     * work on this one container.
     */
    private LinearLayout container;
    @Override
    public Object parsePayload(String jsonStr) {
        return parseChoice(jsonStr);
    }
    @Override
    public String getCmd() {
        return "choice";
    }
    public ChoiceMessageBean parseChoice(String jsonStr){
        return JSON.parseObject(jsonStr,ChoiceMessageBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... args) {
        return null;
    }

    @Override
    public View createView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    @Override
    public void bindView(BaseMessageBean base) {
        // Clearing first stops a rebind from stacking a second copy of the title and rows onto the
        // same container.
        container.removeAllViews();
        // The card body is a JSON string nested under "msgContent" in the payload data, so it is
        // parsed a second time into a ChoiceMessageBean.
        ChoiceMessageBean data = parseChoice(base.getPayload().getData().getString("msgContent"));
        if(!TextUtils.isEmpty(data.getTitle())){
            TextView titleTv = new TextView(container.getContext());
            titleTv.setGravity(Gravity.CENTER_VERTICAL);
            titleTv.setPadding(DisplayUtils.dpToPx(5),DisplayUtils.dpToPx(3),0,DisplayUtils.dpToPx(12));
            titleTv.setTextSize(14);
            titleTv.setTextColor(Color.parseColor("#333333"));
            titleTv.setText(data.getTitle());
            titleTv.setLineSpacing(0,1.2f);
            container.addView(titleTv,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View line = new View(container.getContext());
            line.setBackgroundColor(Color.parseColor("#e7e7e7"));
            // The divider is an empty View whose minimum height of 0.67dp draws a hairline across
            // the card.
            line.setMinimumHeight(DisplayUtils.dpToPx(0.67f));
            container.addView(line,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
        if(data.getContent()!=null){
            int height =  DisplayUtils.dpToPx(44);
            int size = data.getContent().size();
            for (int i=0;i<size;i++){
                // Each option is a list where index 0 is the key and index 1 the label; options
                // with fewer than two elements are skipped, drawing neither a row nor a divider.
                if(data.getContent().get(i).size()>=2){
                    TextView tv = new TextView(container.getContext());
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setMinHeight(height);
                    tv.setTextSize(13);
                    tv.setPadding(DisplayUtils.dpToPx(5),0,0,0);
                    tv.setTextColor(Color.parseColor("#4590E6"));
                    tv.setText(data.getContent().get(i).get(1));
                    // The key travels on the view tag, so onClick can read it without keeping the
                    // parsed bean.
                    tv.setTag(data.getContent().get(i).get(0));
                    tv.setOnClickListener(this);
                    container.addView(tv,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A divider follows every row except the one at the last index; for example,
                    // three options give row, divider, row, divider, row.
                    if (i!=data.getContent().size()-1){
                        View line2 = new View(container.getContext());
                        line2.setBackgroundColor(Color.parseColor("#e7e7e7"));
                        line2.setMinimumHeight(DisplayUtils.dpToPx(0.67f));
                        container.addView(line2,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Rows without a key tag are ignored. Otherwise the key is turned into a string and passed
        // to the registered "requestCSA" command, and the message it builds is sent over the
        // socket.
        if(tag !=null){
            SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("requestCSA").buildMessage(tag.toString()));
        }
    }
}
