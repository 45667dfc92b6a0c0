/*
 * Subclass of DialogHelper whose Builder overrides newDialog, so create() fills a CustomDialog.
 * The cast in create() holds because newDialog is the only place the instance is made.
 */
package com.base.ib.view;

import android.content.Context;

/** The app's alert-style dialog under another name: a {@link DialogHelper} built by its {@link Builder}. */
public class CustomDialog extends DialogHelper {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends DialogHelper.DialogBuilder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected DialogHelper newDialog() {
            return new CustomDialog(context);
        }

        @Override
        public CustomDialog create() {
            return (CustomDialog) super.create();
        }
    }
}
