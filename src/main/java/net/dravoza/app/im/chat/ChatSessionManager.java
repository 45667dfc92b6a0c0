/*
 * Every caller shares one instance and one html field. Each parse replaces that field, and
 * getHtml, getAnswerHtml and getParsedContent all return the same last value, so a caller must
 * read it right after its own parse call, before another card parses. The image getter is meant
 * for Html.fromHtml. It never returns null and always sets the bounds of the drawable it returns.
 */
package net.dravoza.app.im.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.base.ib.AppEngine;

/**
 * Turns a chat text into the HTML the chat cards show (line breaks become br tags) and keeps the
 * last result for the card that asked; the image getter resolves emotion pictures named by an app
 * drawable, and gives an empty picture for anything else (pictures from URLs are loaded by the
 * cards themselves).
 */
public class ChatSessionManager {
    private static final ChatSessionManager instance = new ChatSessionManager();

    private String html = "";

    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Context context = AppEngine.getApplication();
            Drawable drawable = null;
            if (source != null && context != null) {
                // Keeps the last path segment and drops its extension, so a source of
                // emotion/smile.png looks up a resource named smile; a name whose only dot is its
                // first character keeps that dot.
                String name = source.substring(source.lastIndexOf('/') + 1);
                int dot = name.lastIndexOf('.');
                if (dot > 0) name = name.substring(0, dot);
                int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
                // getIdentifier gives 0 when no resource of that name exists, so mipmap is tried
                // first and drawable second.
                if (id == 0) id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (id != 0) drawable = ContextCompat.getDrawable(context, id);
            }
            if (drawable == null) drawable = new ColorDrawable(0);
            // A drawable without an intrinsic size reports a negative value, which is clamped to
            // 0, so the transparent fallback takes up no room in the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 0,
                    drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 0);
            return drawable;
        }
    };

    public static ChatSessionManager getInstance() {
        return instance;
    }

    private void parse(String text) {
        // The CRLF pair is replaced first so it becomes one br rather than two; a null text gives
        // empty HTML.
        html = text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public void parseContent(String content) {
        parse(content);
    }

    public String getHtml() {
        return html;
    }

    public void setWelcomeAnswer(String answer) {
        parse(answer);
    }

    public String getAnswerHtml() {
        return html;
    }

    public void parseMessage(String message) {
        parse(message);
    }

    public String getParsedContent() {
        return html;
    }

    public Html.ImageGetter getImageGetter() {
        return imageGetter;
    }
}
