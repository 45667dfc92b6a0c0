/*
 * A themed dialog that loads the captcha image from a url with Glide, reloads it when the image is
 * tapped, and passes the trimmed typed text to a CaptchaListener. setImageUrl may be called before
 * or after the dialog is created. The views exist only after onCreate, so an earlier call just
 * stores the url and onCreate loads it. Every button does nothing until a listener is set.
 */
package net.dravoza.app.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.dravoza.app.R;

/**
 * Image captcha asked for by an SMS code request answered "3110": shows the image, the user types
 * its text and confirms; the listener then repeats the request with it.
 */
public class CaptchaDialog extends Dialog implements View.OnClickListener {
    private String imageUrl;
    private ImageView captchaImage;
    private EditText captchaInput;
    private CaptchaListener captchaListener;

    public CaptchaDialog(Context context, int themeResId, String imageUrl) {
        super(context, themeResId);
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_captcha_dialog);
        captchaImage = (ImageView) findViewById(R.id.captcha_image);
        captchaInput = (EditText) findViewById(R.id.captcha_input);
        captchaImage.setOnClickListener(this);
        findViewById(R.id.captcha_close).setOnClickListener(this);
        findViewById(R.id.captcha_confirm).setOnClickListener(this);
        // Loads the url from the constructor or from an earlier setImageUrl, since loadImage
        // skipped that url while the views were null.
        loadImage();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // captchaInput is null before onCreate; in that case there is nothing to clear and clear
        // is not sent.
        if (captchaInput != null) {
            captchaInput.setText("");
            if (captchaListener != null) {
                captchaListener.clear();
            }
        }
        loadImage();
    }

    private void loadImage() {
        // Returns quietly when the views are missing or the url is empty, so callers need no
        // checks of their own.
        if (captchaImage != null && !TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).into(captchaImage);
        }
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing at all, and even the image does not reload.
        if (captchaListener == null) {
            return;
        }
        if (v.getId() == R.id.captcha_close) {
            captchaListener.close();
        } else if (v.getId() == R.id.captcha_confirm) {
            String code = captchaInput.getText().toString().trim();
            // Empty or blank text is ignored with no message. The dialog never dismisses itself
            // here, so closing it is left to the listener.
            if (!TextUtils.isEmpty(code)) {
                captchaListener.onConfirm(code);
            }
        } else if (v.getId() == R.id.captcha_image) {
            // Reloads the same url rather than asking for a different one.
            loadImage();
        }
    }

    /**
     * close: the dialog was closed without an answer; clear: the image changed and the typed text
     * was emptied; onConfirm (also reaching onSubmit): the typed answer.
     */
    public abstract static class CaptchaListener {
        public abstract void close();

        public abstract void clear();

        /**
         * Subclasses must implement close and clear. Overriding onConfirm without calling super
         * stops onSubmit from being reached.
         */
        public void onConfirm(String code) {
            onSubmit(code);
        }

        public void onSubmit(String code) {
        }
    }
}
