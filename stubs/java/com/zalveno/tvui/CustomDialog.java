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

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) { super(context, theme); }

    // Fills the frame layout as it goes: setLayout comes first, then the content and its message.
    public static class Builder {
        private final Context context;
        private int theme;
        private View frame;
        private CustomDialog dialog;

        public Builder(Context context) { this.context = context; }

        public Builder setLayout(int layout) {
            frame = View.inflate(context, layout, null);
            frame.findViewById(R.id.dialog_positive).setVisibility(View.GONE);
            frame.findViewById(R.id.dialog_negative).setVisibility(View.GONE);
            return this;
        }

        public Builder setStyle(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setContentView(View view) {
            ((ViewGroup) frame.findViewById(R.id.dialog_content)).addView(view);
            return this;
        }

        public Builder setMessage(String message) {
            ((TextView) frame.findViewById(R.id.dialog_message)).setText(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(R.id.dialog_positive, textId, listener, BUTTON_POSITIVE);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(R.id.dialog_negative, textId, listener, BUTTON_NEGATIVE);
        }

        private Builder setButton(int id, int textId, DialogInterface.OnClickListener listener, int which) {
            Button button = frame.findViewById(id);
            button.setVisibility(View.VISIBLE);
            button.setText(textId);
            button.setOnClickListener(v -> listener.onClick(dialog, which));
            return this;
        }

        public CustomDialog create() {
            dialog = new CustomDialog(context, theme);
            dialog.setContentView(frame);
            return dialog;
        }
    }
}
