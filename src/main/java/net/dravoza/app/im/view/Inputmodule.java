/*
 * Inflates the input bar into itself and builds one page of emotion faces in a five-column grid.
 * The function panel and the emotion pager exclude each other: opening one hides the other.
 * Sending trims the text, sends it only when it is non-empty and the socket is connected, and then
 * clears the field.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.chat.command.CardCommand;
import net.dravoza.app.im.gui.adapter.EmotionAdapter;
import net.dravoza.app.im.gui.adapter.FaceVPAdapter;
import net.dravoza.app.im.model.bean.EmotionBean;

/**
 * The chat's input bar: a text field whose text is sent as a rich message, an emotion panel whose
 * faces go into the text as their characters, and a "+" that opens the function panel (pictures,
 * orders, satisfaction, human agent).
 */
public class Inputmodule extends LinearLayout implements View.OnClickListener {
    private EditText inputEdit;
    private ChatFunctionView functionView;
    private ViewPager emotionPager;

    public Inputmodule(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.im_input_module, this);
        inputEdit = (EditText) findViewById(R.id.im_input);
        functionView = (ChatFunctionView) findViewById(R.id.im_function_view);
        // Gives the function panel this bar as its container. The panel starts hidden, so only the
        // input row shows at first.
        functionView.setViewContainer(this);
        functionView.setVisibility(GONE);
        findViewById(R.id.im_more).setOnClickListener(this);
        findViewById(R.id.im_send).setOnClickListener(this);
        findViewById(R.id.im_emotion).setOnClickListener(this);
        emotionPager = (ViewPager) findViewById(R.id.im_emotion_pager);
        // Nine entries: eight faces, each with a surrogate-pair character, and a delete key last
        // whose character is empty. The click handler looks up the tapped cell by its position in
        // this list.
        final List<EmotionBean> emotions = new ArrayList<>(Arrays.asList(
                new EmotionBean(R.mipmap.emotion_smile, "\uD83D\uDE0A", "emotion_smile"),
                new EmotionBean(R.mipmap.emotion_laugh, "\uD83D\uDE02", "emotion_laugh"),
                new EmotionBean(R.mipmap.emotion_love, "\uD83D\uDE0D", "emotion_love"),
                new EmotionBean(R.mipmap.emotion_good, "\uD83D\uDC4D", "emotion_good"),
                new EmotionBean(R.mipmap.emotion_thanks, "\uD83D\uDE4F", "emotion_thanks"),
                new EmotionBean(R.mipmap.emotion_cry, "\uD83D\uDE22", "emotion_cry"),
                new EmotionBean(R.mipmap.emotion_wow, "\uD83D\uDE2E", "emotion_wow"),
                new EmotionBean(R.mipmap.emotion_apple, "\uD83C\uDF4E", "emotion_apple"),
                new EmotionBean(R.mipmap.emotion_del_normal, "", "emotion_del_normal")));
        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setAdapter(new EmotionAdapter(context, emotions));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmotionBean emotion = emotions.get(position);
                if (emotion.getId() == R.mipmap.emotion_del_normal) {
                    // the delete key takes away the last character (a face is one code point)
                    String text = inputEdit.getText().toString();
                    // offsetByCodePoints steps back one whole code point, so a face made of two
                    // chars goes at once. For example, "hi" plus a face (length 4) becomes "hi".
                    // It always trims the end, not at the cursor.
                    if (!text.isEmpty()) inputEdit.setText(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
                } else {
                    // A negative selection start, meaning there is no cursor, falls back to the
                    // end of the text.
                    inputEdit.getText().insert(inputEdit.getSelectionStart() < 0 ? inputEdit.length() : inputEdit.getSelectionStart(), emotion.getCharacter());
                }
                // Moves the cursor to the end after either branch, so the next face goes in at the
                // end.
                inputEdit.setSelection(inputEdit.length());
            }
        });
        emotionPager.setAdapter(new FaceVPAdapter(new ArrayList<View>(Arrays.asList((View) grid))));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_more) {
            // Toggles the panel and always hides the emotion pager, so at most one panel shows
            // after a click.
            functionView.setVisibility(functionView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            emotionPager.setVisibility(GONE);
        } else if (v.getId() == R.id.im_emotion) {
            emotionPager.setVisibility(emotionPager.getVisibility() == VISIBLE ? GONE : VISIBLE);
            functionView.setVisibility(GONE);
        } else if (v.getId() == R.id.im_send) {
            String text = inputEdit.getText().toString().trim();
            // Whitespace-only text becomes empty after trim and is not sent. While disconnected,
            // the text stays in the field instead of being cleared.
            if (!TextUtils.isEmpty(text) && SocketManager.getInstance().isConnected()) {
                // Casts the registered "rich" command to CardCommand to reach its one-string
                // buildMessage.
                SocketManager.getInstance().sendMessage(((CardCommand) CommandRegistry.getInstance().getCommands().get("rich")).buildMessage(text));
                inputEdit.setText("");
            }
        }
    }

    public boolean isInputEmpty() {
        return TextUtils.isEmpty(inputEdit.getText());
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** True while a human agent serves the chat, so leaving only closes the input, not the chat. */
    public boolean isForceExit() {
        // A non-empty uid in the agent conversation's user data counts as being served by an
        // agent.
        return !TextUtils.isEmpty(SocketManager.getInstance().getAgentConversation().getUserData().getUid());
    }
}
