/*
 * A dialog around a password field, titled with the server's name. The constructor only stores
 * texts, flags and listeners. onCreate builds the view and wires the buttons, falling back to the
 * stock OK and Cancel labels when a text is blank and to a plain dismiss when a listener is null.
 * getPassword and showPasswordError work only after onCreate has run, because the field is
 * assigned there.
 */
package com.brivavex.games.namefamily.ui.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.namefamily.R;

/**
 * Asks for the password of a private server. The confirm listener reads it with getPassword,
 * compares it with the server's and either joins or calls showPasswordError. Like CustomDialog,
 * a custom listener must dismiss the dialog itself.
 */
public class ServerPasswordDialog extends Dialog {

    private String serverName;

    private String yesText;
    private String noText;

    private View.OnClickListener yesListener;
    private View.OnClickListener noListener;

    /**
     * When true, the negative button is hidden and noText and noListener are never used.
     */
    private boolean singleButton;

    /**
     * Null until onCreate; calling getPassword before the dialog is shown throws
     * NullPointerException.
     */
    private NameFamilyEditText passwordEditText;

    public ServerPasswordDialog(FragmentActivity activity, String serverName, String yesText, String noText,
                                boolean singleButton, View.OnClickListener yesListener, View.OnClickListener noListener) {
        super(activity);
        this.serverName = serverName;
        this.yesText = yesText;
        this.noText = noText;
        this.singleButton = singleButton;
        this.yesListener = yesListener;
        this.noListener = noListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_server_password);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        NameFamilyTextView txtHeader = findViewById(R.id.txt_header);
        txtHeader.setText(serverName);

        passwordEditText = findViewById(R.id.server_password_edit_text);

        NameFamilyButton btnPositive = findViewById(R.id.btn_yes);
        // Blank is judged by EmptyCheck, so a null yesText also falls back to the stock OK label.
        if (EmptyCheck.isNotBlank(this.yesText)) {
            btnPositive.setText(this.yesText);
        } else {
            btnPositive.setText(R.string.alert_dialog_ok);
        }
        btnPositive.setOnClickListener(yesListener == null ? new DismissListener() : yesListener);

        NameFamilyButton btnNegative = findViewById(R.id.btn_no);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        if (singleButton) {
            btnNegative.setVisibility(View.GONE);
        } else {
            if (EmptyCheck.isNotBlank(this.noText)) {
                btnNegative.setText(this.noText);
            } else {
                btnNegative.setText(R.string.alert_dialog_cancel);
            }
            btnNegative.setOnClickListener(noListener == null ? new DismissListener() : noListener);
        }
    }

    /**
     * Reads the field afresh on each call, so the confirm listener sees whatever is typed at the
     * moment of the click.
     */
    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    /**
     * Shows on the field why the password was refused: empty, or not the server's.
     */
    public void showPasswordError() {
        // Tests the field's current text, so the message matches what is in the box when this is
        // called. A blank entry gets the empty-password text; anything else gets the
        // wrong-password text.
        int messageId = EmptyCheck.isBlank(getPassword())
                ? R.string.PASSWORD_EMPTY_EXCEPTION
                : R.string.server_wrong_password_error_txt;
        // setError shows the message as the field's own error indicator rather than as a separate
        // dialog.
        passwordEditText.setError(getContext().getString(messageId));
    }

    private class DismissListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ServerPasswordDialog.this.dismiss();
        }
    }
}
