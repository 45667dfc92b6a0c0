/*
 * Renders a welcome card for concrete subclasses, which only add getCmd. The card has a rich-text
 * answer, then an optional titled list of tappable question rows, then control buttons. createView
 * makes the container that bindView rebuilds on every call, so createView must run first, and the
 * handler drives only its most recent view. bindView stores the answer in ChatSessionManager,
 * reads the HTML back, and keeps the answer text view for copyText. Tapping a question sends it
 * through the command registered under "questionsID".
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.im.chat.ChatSessionManager;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.chat.WelcomeControlViewBuilder;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.WelcomeMessageBean;
import net.dravoza.app.im.view.CopyableView;
import net.dravoza.app.im.view.HtmlTagHandler;

public abstract class WelcomeHandler2 implements View.OnClickListener,CardCommand<WelcomeMessageBean>, CopyableView {
    private LinearLayout container;
    /**
     * Null when the current card has no answer HTML; copyText reports false in that case.
     */
    private TextView textView;
    @Override
    public Object parsePayload(String jsonStr){
        return parseWelcome(jsonStr);
    }
    public WelcomeMessageBean parseWelcome(String jsonStr){
        return JSON.parseObject(jsonStr, WelcomeMessageBean.class);
    }
    /**
     * Parses a JSON array of control buttons; bindView feeds it the separate "controls" string
     * from the payload data and always passes the result to WelcomeControlViewBuilder, last.
     */
    public List<WelcomeMessageBean.ControlBean> parseControls(String jsonStr){
        return JSON.parseArray(jsonStr,WelcomeMessageBean.ControlBean.class);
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
        container.removeAllViews();
        // Cleared before rebuilding so a rebind neither stacks views nor keeps a stale text view
        // for copying.
        textView = null;
        // "msgContent" holds the card as a nested JSON string, parsed here into a
        // WelcomeMessageBean.
        WelcomeMessageBean data = parseWelcome(base.getPayload().getData().getString("msgContent"));

        // The session manager gets the answer first, and the HTML shown is what it returns right
        // after.
        ChatSessionManager.getInstance().setWelcomeAnswer(data.getAnswer());
        String content = ChatSessionManager.getInstance().getAnswerHtml();
        if (!TextUtils.isEmpty(content)) {
            textView = new TextView(container.getContext());
            // Only a 5dp left inset is applied; the answer text gets no extra top or bottom
            // padding.
            textView.setPadding(DisplayUtils.dpToPx(5),0,0,0);
            textView.setText(Html.fromHtml(content,ChatSessionManager.getInstance().getImageGetter(),new HtmlTagHandler()));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLineSpacing(0,1.2f);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(textView,params);
        }
        // The title and its divider appear only when there is at least one question; with none,
        // the card shows just the answer and the controls.
        if (data.getQuestions().size()>0){
            int height =  DisplayUtils.dpToPx(44);
            TextView welcomeTitleTv = new TextView(container.getContext());
            welcomeTitleTv.setGravity(Gravity.CENTER_VERTICAL);
            welcomeTitleTv.setPadding(DisplayUtils.dpToPx(5),DisplayUtils.dpToPx(3),0,DisplayUtils.dpToPx(12));
            welcomeTitleTv.setTextSize(14);
            welcomeTitleTv.setTextColor(Color.parseColor("#333333"));
            welcomeTitleTv.setText(data.getTitle());
            welcomeTitleTv.setLineSpacing(0,1.2f);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(welcomeTitleTv,params);
            View line = new View(container.getContext());
            line.setBackgroundColor(Color.parseColor("#e7e7e7"));
            line.setMinimumHeight(DisplayUtils.dpToPx(0.67f));
            container.addView(line,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int i=0;i<data.getQuestions().size();i++){
                TextView welcomeContentTv = new TextView(container.getContext());
                welcomeContentTv.setGravity(Gravity.CENTER_VERTICAL);
                welcomeContentTv.setMinHeight(height);
                welcomeContentTv.setTextSize(13);
                welcomeContentTv.setPadding(DisplayUtils.dpToPx(5),0,0,0);
                welcomeContentTv.setTextColor(Color.parseColor("#4590E6"));
                // Each question is a list of strings: index 1 is the label shown, and the whole
                // list goes on the tag because onClick also needs index 0.
                welcomeContentTv.setText(data.getQuestions().get(i).get(1));
                welcomeContentTv.setTag(data.getQuestions().get(i));
                welcomeContentTv.setOnClickListener(this);
                container.addView(welcomeContentTv,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Dividers go only between rows; for example, three questions give row, divider,
                // row, divider, row.
                if (i!=data.getQuestions().size()-1){
                    View line2 = new View(container.getContext());
                    line2.setBackgroundColor(Color.parseColor("#e7e7e7"));
                    line2.setMinimumHeight(DisplayUtils.dpToPx(0.67f));
                    container.addView(line2,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

        }
        //控制按钮设置
        WelcomeControlViewBuilder.addControlButtons(parseControls(base.getPayload().getData().getString("controls")),container);
    }

    @Override
    public boolean copyText() {
        if (textView == null) {
           return false;
        } else {
            // Returns true only after the copy, so the caller can tell a copy happened.
            DisplayUtils.copyToClipboard(textView.getText().toString(), true);
            return  true;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the list set in bindView; its index 0 and index 1 become the two arguments to
        // the "questionsID" callback's buildMessage, and the result is sent over the shared
        // socket. A "questionsID" entry must be registered in the callback map.
        List<String> tag = (List<String>) v.getTag();
        //发送点击问题的点击事件
        SocketManager.getInstance().sendMessage(((CardCommand) CommandRegistry.getInstance().getCallbackMap().get("questionsID")).buildMessage(tag.get(0),tag.get(1)));

    }

}
