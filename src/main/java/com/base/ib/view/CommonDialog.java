/*
 * Subclass of DialogHelper. Its Builder overrides newDialog to make a CommonDialog and narrows
 * create()'s return type.
 */
package com.base.ib.view;

import android.content.Context;

/** The app's alert-style dialog under another name: a {@link DialogHelper} built by its {@link Builder}. */
public class CommonDialog extends DialogHelper {

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder extends DialogHelper.DialogBuilder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected DialogHelper newDialog() {
            return new CommonDialog(context);
        }

        @Override
        public CommonDialog create() {
            // The cast holds as long as super.create() returns the dialog built by newDialog().
            return (CommonDialog) super.create();
        }
    }
}
