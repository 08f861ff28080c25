/*
 * Shows the server password dialog in a bare fragment activity, with a confirm listener that
 * repeats the details page's check. Confirm is pressed three times: with the field empty, with a
 * wrong password and with the right one. After each press the test checks the field's error text,
 * the joined flag and whether the dialog still shows.
 */
package com.brivavex.games.namefamily.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.namefamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The password check of ServerDetailsFragment's PasswordConfirmListener: an empty or wrong password
 * is refused on the field with its message, the server's password joins and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPasswordDialogTest {

    /**
     * Kept in a field so the anonymous listener, created while the constructor is being called,
     * can read the password and dismiss the dialog later.
     */
    private ServerPasswordDialog dialog;
    /**
     * Set only by the listener, and only when it accepts the password.
     */
    private boolean joined;

    @Test
    public void refusesEmptyAndWrongPasswordsAndJoinsWithTheRightOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = new ServerPasswordDialog(activity, "Server 1", null, null, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = dialog.getPassword();
                // The blank check comes first, so an empty field takes the error branch before
                // equals is reached.
                if (EmptyCheck.isNotBlank(password) && password.equals("1234")) {
                    joined = true;
                    dialog.dismiss();
                } else {
                    // The asserts below expect this one call to show the empty-password message
                    // for an empty field and the wrong-password message otherwise.
                    dialog.showPasswordError();
                }
            }
        }, null);
        dialog.show();
        ShadowLooper.idleMainLooper();

        NameFamilyEditText field = dialog.findViewById(R.id.server_password_edit_text);
        View confirm = dialog.findViewById(R.id.btn_yes);

        confirm.performClick();
        // String.valueOf turns a missing error into the text "null", so the assert fails with a
        // readable mismatch instead of a NullPointerException.
        assertEquals(activity.getString(R.string.PASSWORD_EMPTY_EXCEPTION), String.valueOf(field.getError()));

        field.setText("0000");
        confirm.performClick();
        assertEquals(activity.getString(R.string.server_wrong_password_error_txt), String.valueOf(field.getError()));
        assertFalse(joined);

        field.setText("1234");
        confirm.performClick();
        assertTrue(joined);
        assertFalse(dialog.isShowing());
    }
}
