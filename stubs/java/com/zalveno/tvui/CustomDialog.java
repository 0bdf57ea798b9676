// Replacement for the maker's tvui library.
package com.zalveno.tvui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.boyile.tg.shop.R;

/** A dialog in the app's frame layout: a content slot (dialog_content) and two buttons. */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) { super(context, theme); }

    public static class Builder {
        private final Context context;
        private int layout;
        private int theme;
        private View contentView;
        private String message;
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) { this.context = context; }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        /** The dialog's theme; 0 takes the default one. */
        public Builder setStyle(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = textId;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, theme);
            View frame = View.inflate(context, layout, null);
            if (contentView != null) ((ViewGroup) frame.findViewById(R.id.dialog_content)).addView(contentView);
            if (message != null) ((TextView) frame.findViewById(R.id.dialog_message)).setText(message);
            bindButton(dialog, frame.findViewById(R.id.dialog_positive), positiveText, positiveListener, BUTTON_POSITIVE);
            bindButton(dialog, frame.findViewById(R.id.dialog_negative), negativeText, negativeListener, BUTTON_NEGATIVE);
            dialog.setContentView(frame);
            return dialog;
        }

        private static void bindButton(CustomDialog dialog, Button button, int textId,
                                       DialogInterface.OnClickListener listener, int which) {
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(textId);
            button.setOnClickListener(v -> listener.onClick(dialog, which));
        }
    }
}
