/*
 * Shows text in which one substring is underlined in the link colour and is copied to the
 * clipboard when tapped, while an ordinary click listener handles taps elsewhere. A tap on the
 * span fires the span's onClick and also the view's own click. The span calls skipNextClick so
 * that the view's onClick swallows that following click instead of forwarding it. The touching
 * flag lets the span ignore calls made while super.onTouchEvent is running.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

public class CopyTextView extends TextView implements View.OnClickListener{
    public CopyTextView(Context context) {
        super(context);
    }

    public CopyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null cardContent returns early and leaves the previous text in place. Only the first
     * occurrence of copyContent is marked. For example, "Order 123 placed" with "123" gives begin
     * 6 and end 9.
     */
    public void setCopyableText(String cardContent,String copyContent) {
        if(null==cardContent){
            return;
        }
        if (TextUtils.isEmpty(copyContent)||!cardContent.contains(copyContent)) {
            setText(cardContent);
        }else {
            // The span's onClick reads the text to copy from this tag, not from the span range.
            setTag(copyContent);
            int beginIndex = cardContent.indexOf(copyContent);
            int endIndex = beginIndex + copyContent.length();
            SpannableString spannableString = new SpannableString(cardContent);
            spannableString.setSpan(copySpan, beginIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            setText(spannableString);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    ClickableSpan copySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            // A click that arrives during super.onTouchEvent is ignored, so one tap copies once,
            // through the explicit movement-method call.
            if (isTouching()) {
                return;
            }
            skipNextClick();
            Object text = view.getTag();
            if (text != null) {
                DisplayUtils.copyToClipboard(text.toString(), true);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }
    };

    private boolean touching;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null) {
            // The text is cast to Spannable whenever a movement method is set, so plain text must
            // not be set after setCopyableText has installed one.
            getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }
        touching = true;
        boolean superRet = super.onTouchEvent(event);
        touching = false;
        return superRet;
    }

    public boolean isTouching() {
        return touching;
    }

    private boolean skipNextClick;
    public void skipNextClick() {
        skipNextClick = true;
    }

    private View.OnClickListener listener;

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        // The real listener is kept in a field and this view registers itself, so that onClick can
        // drop the click that follows a span tap.
        super.setOnClickListener(this); // 魔改OnClickListener
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared here, so it suppresses exactly one click.
        if (skipNextClick) {
            skipNextClick = false;
            return;
        }
        if (null != listener) {
            listener.onClick(v);
        }
    }
}
