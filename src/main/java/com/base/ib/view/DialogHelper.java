/*
 * Defines an alert-style Dialog and a fluent builder that only records settings; nothing is
 * inflated until create(). create() gets the instance from newDialog(), the hook subclasses
 * override to return their own type. It then inflates base_dialog and shows or hides the title,
 * message, custom-content and button areas from the recorded fields. It wires both buttons to call
 * their listener or else dismiss, and applies the cancel flags. show() is create() followed by
 * Dialog.show(). Many setters are aliases that forward to one main setter, so a rule added there
 * covers the aliases too.
 */
package com.base.ib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * The app's alert-style dialog: optional title, message or custom view, and a negative / positive button bar.
 * Built with {@link DialogBuilder} (also named {@link Builder}); CommonDialog and CustomDialog are the same dialog.
 */
public class DialogHelper extends Dialog {

    /**
     * The builder always reaches this constructor through newDialog, so built dialogs use the
     * BaseViewDialog theme.
     */
    public DialogHelper(Context context) {
        super(context, R.style.BaseViewDialog);
    }

    public DialogHelper(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class DialogBuilder {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * 0 means keep the layout's title colour, because create() applies it only when non-zero;
         * a colour whose int value is 0 can therefore not be set.
         */
        private int titleColor;
        /**
         * A value of 0 or less keeps the layout's title size.
         */
        private int titleSizeSp;
        /**
         * -1 keeps the layout's gravity; create() applies only values of 0 or more.
         */
        private int messageGravity = -1;
        private boolean showTitle = true;
        private boolean showButtons = true;
        private boolean singleButton;
        private boolean contentOnly;
        private boolean cancelable = true;
        /**
         * Boxed so null can mean "not set": the dialog's own touch-outside default is then left
         * alone.
         */
        private Boolean canceledOnTouchOutside;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The text is resolved when this is called, so whichever setTitle call comes last wins.
         */
        public DialogBuilder setTitle(int titleRes) {
            return setTitle(context.getText(titleRes));
        }

        public DialogBuilder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public DialogBuilder setTitleSize(int sizeSp) {
            this.titleSizeSp = sizeSp;
            return this;
        }

        public DialogBuilder setTitleTextSize(int sizeSp) {
            return setTitleSize(sizeSp);
        }

        public DialogBuilder setShowTitle(boolean show) {
            this.showTitle = show;
            return this;
        }

        public DialogBuilder setTitleVisible(boolean show) {
            return setShowTitle(show);
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMessage(int messageRes) {
            return setMessage(context.getText(messageRes));
        }

        public DialogBuilder setMessageRes(int messageRes) {
            return setMessage(messageRes);
        }

        /** Gravity of the message text (android.view.Gravity values, e.g. 3 = left). */
        public DialogBuilder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public DialogBuilder setGravity(int gravity) {
            return setMessageGravity(gravity);
        }

        public DialogBuilder setType(int gravity) {
            return setMessageGravity(gravity);
        }

        /** Custom content in place of the message. */
        public DialogBuilder setView(View view) {
            this.contentView = view;
            return this;
        }

        public DialogBuilder setContentView(View view) {
            return setView(view);
        }

        /** Only the custom content: no title, message or buttons. */
        public DialogBuilder setContentOnly(boolean contentOnly) {
            this.contentOnly = contentOnly;
            return this;
        }

        public DialogBuilder setShowButtons(boolean show) {
            this.showButtons = show;
            return this;
        }

        public DialogBuilder setButtonsVisible(boolean show) {
            return setShowButtons(show);
        }

        /** Only the positive button. */
        public DialogBuilder setSingleButton(boolean single) {
            this.singleButton = single;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public DialogBuilder setTouchOutsideCancelable(boolean cancel) {
            return setCanceledOnTouchOutside(cancel);
        }

        /**
         * Null text means no positive button, even if a listener is given. A null listener makes
         * the button just dismiss the dialog.
         */
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        protected DialogHelper newDialog() {
            return new DialogHelper(context);
        }

        /**
         * Each call inflates a fresh layout and a new dialog, so calling create twice gives two
         * independent dialogs.
         */
        public DialogHelper create() {
            final DialogHelper dialog = newDialog();
            View root = LayoutInflater.from(context).inflate(R.layout.base_dialog, null);
            TextView titleView = (TextView) root.findViewById(R.id.base_dialog_title);
            TextView messageView = (TextView) root.findViewById(R.id.base_dialog_message);
            FrameLayout custom = (FrameLayout) root.findViewById(R.id.base_dialog_custom);
            View line = root.findViewById(R.id.base_dialog_line);
            View buttons = root.findViewById(R.id.base_dialog_buttons);
            TextView negative = (TextView) root.findViewById(R.id.base_dialog_negative);
            TextView positive = (TextView) root.findViewById(R.id.base_dialog_positive);
            View buttonLine = root.findViewById(R.id.base_dialog_button_line);

            // Shown only when allowed, given and not in content-only mode; otherwise the view is
            // left as the layout defines it.
            if (showTitle && title != null && !contentOnly) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                if (titleColor != 0) {
                    titleView.setTextColor(titleColor);
                }
                if (titleSizeSp > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp);
                }
            }
            if (message != null && !contentOnly) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
                if (messageGravity >= 0) {
                    messageView.setGravity(messageGravity);
                }
            }
            if (contentView != null) {
                // A View with a parent cannot be added to another ViewGroup (addView throws), so
                // the view is first taken from any earlier parent, such as a dialog made by an
                // earlier create() call.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                custom.setVisibility(View.VISIBLE);
                custom.addView(contentView);
            }
            // Example: positive "OK", negative "Cancel" and singleButton true give hasNegative
            // false. The negative button and the separator between the buttons are then hidden,
            // and only OK shows.
            boolean hasPositive = positiveText != null;
            boolean hasNegative = negativeText != null && !singleButton;
            // With no button text at all the bar and its top line are hidden, just as with
            // showButtons false or contentOnly.
            if (!showButtons || contentOnly || (!hasPositive && !hasNegative)) {
                line.setVisibility(View.GONE);
                buttons.setVisibility(View.GONE);
            } else {
                if (hasPositive) {
                    positive.setText(positiveText);
                } else {
                    positive.setVisibility(View.GONE);
                }
                if (hasNegative) {
                    negative.setText(negativeText);
                } else {
                    negative.setVisibility(View.GONE);
                }
                if (!hasPositive || !hasNegative) {
                    buttonLine.setVisibility(View.GONE);
                }
            }
            // When a listener is set it must dismiss the dialog itself; the dialog is dismissed
            // automatically only when no listener is set.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(root);
            // Cancelable defaults to true; touch-outside is applied only if it was set explicitly.
            dialog.setCancelable(cancelable);
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            return dialog;
        }

        /**
         * create() followed by Dialog.show(); the shown dialog is returned so the caller can
         * dismiss it later.
         */
        public DialogHelper show() {
            DialogHelper dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Alias so callers can write DialogHelper.Builder; create() still returns a plain
     * DialogHelper.
     */
    public static class Builder extends DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
