/*
 * Shows a borderless, title-less dialog with a message and one or two buttons, and picks its
 * layout by singleButton. The constructor only stores the values and onCreate builds the views
 * from them, so changing a stored value after the dialog is created has no effect. A title
 * resource, when given, replaces the message text, and the message font shrinks as the text gets
 * longer. Each button falls back to a stock label and to a listener that only dismisses the
 * dialog.
 */
package com.brivavex.games.namefamily.ui.component;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.namefamily.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

	private Spannable message;

	private String yesText;
	private String noText;
	private Integer titleResId;

	private View.OnClickListener yesListener;
	private View.OnClickListener noListener;

	private boolean singleButton;

	public CustomDialog(FragmentActivity activity, Integer titleResId, Spannable message,
	                    String yesText, String noText,
	                    boolean singleButton, View.OnClickListener yesListener, View.OnClickListener noListener) {
		super(activity);
		this.yesListener = yesListener;
		this.noListener = noListener;
		this.titleResId = titleResId;
		this.message = message;
		this.yesText = yesText;
		this.noText = noText;
		this.singleButton = singleButton;
	}
	@Override
	public void onClick(View view) {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The negative button exists only in the two-button layout, so it is looked up only when
		// singleButton is false.
		setContentView(singleButton ? R.layout.custom_dialog_one_button : R.layout.custom_dialog_two_button);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		NameFamilyTextView txtHeader = findViewById(R.id.txt_header);
		txtHeader.setText(R.string.message_title);

		NameFamilyTextView txtMessage = findViewById(R.id.txt_dialog);

		// titleResId takes precedence; the Spannable message is used only when no title resource
		// was passed.
		if (titleResId != null) {
			txtMessage.setText(titleResId);
		} else if (EmptyCheck.isNotNull(txtMessage)) {
			txtMessage.setText(message);
		}

		// Smaller text for longer messages
		int defaultSize = 16;
		// The length is taken from the text just set, whether it came from the resource or the
		// message. For example, 100 characters or fewer keeps 16sp, 120 or 150 gives 11sp, and 151
		// gives 9sp.
		int size = txtMessage.getText().length();

		if (size > 100 && size <= 150) {
			defaultSize = 11;
		} else if (size > 150) {
			defaultSize = 9;
		}

		txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);

		NameFamilyButton btnPositive = findViewById(R.id.btn_yes);
		if (EmptyCheck.isNotBlank(this.yesText)) {
			btnPositive.setText(this.yesText);
		} else {
			btnPositive.setText(R.string.alert_dialog_ok);
		}

		// A null yesListener is replaced by one that only dismisses. A supplied listener does not
		// dismiss the dialog unless it does so itself.
		btnPositive.setOnClickListener(yesListener == null ? new DefaultPositiveListener() : yesListener);

		if (!singleButton) {
			NameFamilyButton btnNegative = findViewById(R.id.btn_no);
			if (EmptyCheck.isNotBlank(this.noText)) {
				btnNegative.setText(this.noText);
			} else {
				btnNegative.setText(R.string.alert_dialog_cancel);
			}

			btnNegative.setOnClickListener(noListener == null ? new DefaultNegativeListener() : noListener);
		}
	}

	private class DefaultPositiveListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CustomDialog.this.dismiss();
		}
	}

	private class DefaultNegativeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CustomDialog.this.dismiss();
		}
	}
}
