package net.dravoza.app.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.chat.command.CardCommand;

/**
 * The chat's input bar: a text field whose text is sent as a rich message, and a "+" that opens the
 * function panel (pictures, orders, satisfaction, human agent).
 */
public class Inputmodule extends LinearLayout implements View.OnClickListener {
    private EditText inputEdit;
    private ChatFunctionView functionView;

    public Inputmodule(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.im_input_module, this);
        inputEdit = (EditText) findViewById(R.id.im_input);
        functionView = (ChatFunctionView) findViewById(R.id.im_function_view);
        functionView.setViewContainer(this);
        functionView.setVisibility(GONE);
        findViewById(R.id.im_more).setOnClickListener(this);
        findViewById(R.id.im_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_more) {
            functionView.setVisibility(functionView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (v.getId() == R.id.im_send) {
            String text = inputEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && SocketManager.getInstance().isConnected()) {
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
        return !TextUtils.isEmpty(SocketManager.getInstance().getAgentConversation().getUserData().getUid());
    }
}
