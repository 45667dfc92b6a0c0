/*
 * Renders an "entry" card: rich-text answer on top, then a divider and a list of tappable topic
 * rows, each routing its tap to a different outgoing command. bindView records the answer in the
 * shared ChatSessionManager, reads the HTML back from it, and fills the container that createView
 * made, so createView must come first. The answer text view is kept so copyText can put its text
 * on the clipboard, and it is reset on every bind. Row taps reach onClick, which reads the
 * EntryList bean stored on the row's tag.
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

import net.dravoza.app.im.chat.ChatSessionManager;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EntryMessageBean;
import net.dravoza.app.im.view.CopyableView;
import net.dravoza.app.im.view.HtmlTagHandler;

public class EntryHandler implements View.OnClickListener,CardCommand<EntryMessageBean>, CopyableView{
    private LinearLayout container;
    /**
     * Null whenever the current card has no answer HTML, which is the case copyText checks for.
     */
    private TextView textView;

    @Override
    public Object parsePayload(String jsonStr) {
        return parseEntry(jsonStr);
    }

    @Override
    public String getCmd() {
        return "entry";
    }
    public EntryMessageBean parseEntry(String jsonStr) {
        return JSON.parseObject(jsonStr,EntryMessageBean.class);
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
        // Reset before rebuilding so copyText never copies text left over from an earlier bind.
        textView = null;

        EntryMessageBean data = parseEntry(base.getPayload().getData().getString("msgContent"));
        // The answer is stored in the session manager first and the HTML is read back right after,
        // so the text shown is whatever the manager returns once this answer is set.
        ChatSessionManager.getInstance().setWelcomeAnswer(data.getAnswer());
       String content = ChatSessionManager.getInstance().getAnswerHtml();
        if (!TextUtils.isEmpty(content)) {
            textView = new TextView(container.getContext());
            textView.setPadding(DisplayUtils.dpToPx(5),0,0,0);
            // Images are loaded through the manager's image getter, and HtmlTagHandler receives
            // the tags that Html.fromHtml does not handle by itself.
            textView.setText(Html.fromHtml(content,ChatSessionManager.getInstance().getImageGetter(),new HtmlTagHandler()));
            // Without this movement method, links in the HTML would not respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLineSpacing(0,1.2f);
            // This second setPadding replaces the one set above, leaving 5dp left, 3dp top and
            // 12dp bottom.
            textView.setPadding(DisplayUtils.dpToPx(5),DisplayUtils.dpToPx(3),0,DisplayUtils.dpToPx(12));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(textView,params);
        }
        // The divider under the answer is drawn only when there is at least one row; rows then
        // follow with dividers between them but not after the last.
        if (data.getLists().size()>0){
            int height =  DisplayUtils.dpToPx(44);

            View line = new View(container.getContext());
            line.setBackgroundColor(Color.parseColor("#e7e7e7"));
            line.setMinimumHeight(DisplayUtils.dpToPx(0.67f));
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(line,layoutParams);
            for (int i = 0;i< data.getLists().size();i++){
                EntryMessageBean.EntryList entryList = data.getLists().get(i);
                TextView entryContentTv = new TextView(container.getContext());
                entryContentTv.setGravity(Gravity.CENTER_VERTICAL);
                entryContentTv.setMinHeight(height);
                entryContentTv.setTextSize(13);
                entryContentTv.setPadding(DisplayUtils.dpToPx(5),0,0,0);
                entryContentTv.setTextColor(Color.parseColor("#4590E6"));
                entryContentTv.setText(entryList.getTitle());
                // The whole EntryList bean rides on the tag, so onClick can route on its cmd,
                // step, type, id and title.
                entryContentTv.setTag(entryList);
                entryContentTv.setOnClickListener(this);
                container.addView(entryContentTv,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (i!= data.getLists().size()-1){
                    View line2 = new View(container.getContext());
                    line2.setBackgroundColor(Color.parseColor("#e7e7e7"));
                    line2.setMinimumHeight(DisplayUtils.dpToPx(0.67f));
                    container.addView(line2,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    public boolean copyText() {

        // No answer was rendered, so there is nothing to copy and the caller is told so.
        if (textView == null) {
            return false;
        } else {
            DisplayUtils.copyToClipboard(String.valueOf(textView.getText()), true);
            return true;
        }
    }

    @Override
    public void onClick(View v) {

        EntryMessageBean.EntryList entryList = (EntryMessageBean.EntryList) v.getTag();
        if (entryList != null) {
            // Routing goes by priority: a non-empty cmd wins, then a non-empty step, then the
            // type. With a cmd, only "apply_human" with type "click" sends anything, a
            // "requestCSA" built from an empty string; any other cmd does nothing and does not
            // fall through. With neither cmd nor step, type "question" sends the id and title
            // through the "questionsID" callback.
            String cmd = entryList.getCmd();
            String step = entryList.getStep();
            if(!TextUtils.isEmpty(cmd)){
                if("apply_human".equals(cmd)&&"click".equals(entryList.getType())){
                    //发送点击消息
                    SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("requestCSA").buildMessage(""));
                }
            }else if (!TextUtils.isEmpty(step)){
                // A step with type "tutorial" sends the "next" command built from the entry id and
                // step; other types with a step send nothing.
                if("tutorial".equals(entryList.getType())){
                    //发送点击事件
                    SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("next").buildMessage(entryList.getId(),entryList.getStep()));
                }
            }else if("question".equals(entryList.getType())){
               //发送点击问题的点击事件
                SocketManager.getInstance().sendMessage(((CardCommand) CommandRegistry.getInstance().getCallbackMap().get("questionsID")).buildMessage(entryList.getId(),entryList.getTitle()));
            }


        }

    }
}
