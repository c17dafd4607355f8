/*
 * Shows a two-button confirmation dialog whose texts, visibility and click handling come from a
 * DialogBuilder. display sets the layout, binds title, message and both buttons from the builder,
 * shows the dialog and returns itself. Texts and visibility are read once per call. Listeners and
 * the auto-dismiss flag are read again at each click, so builder changes made after display still
 * affect the buttons.
 */
package com.dorsalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsalia.palmflash.R;

public class CheckDialog extends Dialog {

    private Context context;

    public CheckDialog(Context context) {
        // The one-argument form applies the app's dialog style.
        super(context, R.style.dialog);
        this.context = context;
    }

    public CheckDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public Dialog display(final DialogBuilder builder) {
        // Content is set on every call, so calling display again rebuilds and rebinds all views.
        setContentView(R.layout.dialog_check_function);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(builder.getTitle());
        tvTitle.setVisibility(builder.isTitleVisible() ? View.VISIBLE : View.GONE);

        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setText(builder.getMessage());
        tvMessage.setVisibility(builder.isMessageVisible() ? View.VISIBLE : View.GONE);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setText(builder.getCancelText());
        btnCancel.setVisibility(builder.isCancelVisible() ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auto-dismiss on, the dialog is dismissed before the listener runs, so the
                // listener sees it already closed, and with no listener the button only closes it.
                if (builder.isAutoDismiss()) {
                    dismiss();
                }
                if (builder.getCancelListener() != null) {
                    builder.getCancelListener().onClick(v);
                }
            }
        });

        // Same order as the cancel button: dismiss first when auto-dismiss is on, then run the
        // listener.
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setText(builder.getOkText());
        btnOk.setVisibility(builder.isOkVisible() ? View.VISIBLE : View.GONE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.isAutoDismiss()) {
                    dismiss();
                }
                if (builder.getOkListener() != null) {
                    builder.getOkListener().onClick(v);
                }
            }
        });

        // Shown here, so callers need no separate show call.
        show();
        return this;
    }

}
