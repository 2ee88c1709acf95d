/*
 * Builds a dialog with a spinner beside a message, laid out in code without a layout resource.
 * Builder collects the message and two cancel flags, and create applies them to a new
 * LoadingDialog. Both flags default to false, so a dialog built without the setters cannot be
 * dismissed with back or by a touch outside.
 */
package com.bellelor.wuyetong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and a message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LinearLayout layout = new LinearLayout(context);
            // These padding values are raw pixels, not dp, so the spacing changes with screen
            // density.
            layout.setPadding(48, 48, 48, 48);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(32, 0, 0, 0);
            layout.addView(text);

            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(layout);
            dialog.setCancelable(isCancelable);
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so it runs after
            // setCancelable and can override a false set there.
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }
    }
}
