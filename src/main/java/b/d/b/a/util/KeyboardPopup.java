/*
 * Measures the soft keyboard with an invisible popup that is zero wide and full height, tied to
 * the input method in resize mode. When the keyboard opens or closes, the popup's window resizes
 * and a global layout pass follows. On that pass the popup takes the display height, subtracts the
 * bottom of its visible frame, and sends the result with the orientation to the added listeners,
 * then to the activity listener. show() works only after the activity's content view has a window
 * token, and close() ends all notification by dropping the listener list.
 */
package b.d.b.a.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivavex.games.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPopup extends PopupWindow {
	
	private View parentView;
	private Activity activity;
	private View contentView;
	private List<KeyboardListener> listeners;
	/**
	 * The resumed activity, told of changes after the listeners; null while it is paused.
	 */
	private KeyboardListener activityListener;
	/**
	 * The last non-zero height seen in each orientation; a hidden keyboard leaves them unchanged.
	 */
	private int portraitKeyboardHeight, landscapeKeyboardHeight;
	
	public KeyboardPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		listeners = new ArrayList<KeyboardListener>();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popupwindow, null, false);
		setContentView(contentView);
		// ADJUST_RESIZE makes the popup window shrink above the keyboard, which is what moves the
		// visible frame that updateKeyboardHeight measures.
		int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		setSoftInputMode(mode);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		parentView = activity.findViewById(android.R.id.content);
		// Zero width keeps the popup from covering anything, while full height lets its frame span
		// the whole screen.
		setWidth(0);
		setHeight(LayoutParams.MATCH_PARENT);
		ViewTreeObserver observer = contentView.getViewTreeObserver();
		// Each keyboard change resizes the window, and the layout pass that follows triggers a new
		// measurement.
		observer.addOnGlobalLayoutListener(new LayoutListener());
	}

	/**
	 * Added listeners are told first, in the order added, then the activity listener; the null
	 * list left by close() is skipped.
	 */
	private void notifyListeners(int keyboardHeight,int orientation){
		if (EmptyCheck.isNotEmpty(listeners)) {
			for (KeyboardListener listener : listeners) {
				if(EmptyCheck.isNotNull(listener)){
					listener.onKeyboardChanged(keyboardHeight, orientation);
				}
			}
		}
		if (EmptyCheck.isNotNull(activityListener)) {
			activityListener.onKeyboardChanged(keyboardHeight, orientation);
		}
	}
	
	private int getOrientation(){
		return activity.getResources().getConfiguration().orientation;
	}
	
	// the keyboard height is the part of the screen hidden below the visible frame
	private void updateKeyboardHeight() {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		int orientation = getOrientation();
		// With a 1920 px display and a visible frame ending at 1200, the keyboard is 720 px; with
		// the keyboard hidden, the bottom equals the display height and the result is 0.
		int keyboardHeight = size.y - rect.bottom;
		if (keyboardHeight == 0) {
			notifyListeners(0, orientation);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitKeyboardHeight = keyboardHeight;
			notifyListeners(portraitKeyboardHeight, Configuration.ORIENTATION_PORTRAIT);
		} else {
			// This branch also takes any orientation value other than portrait and passes it on
			// unchanged.
			landscapeKeyboardHeight = keyboardHeight;
			notifyListeners(landscapeKeyboardHeight, orientation);
		}
	}

	

	private class LayoutListener implements OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			if (contentView != null) {
				updateKeyboardHeight();
			}
		}

	}
	
	public void close(){
		// After close, addKeyboardListener and removeKeyboardListener must not be called, since
		// the list is gone.
		listeners=null;
		this.dismiss();
	}

	public void addKeyboardListener(KeyboardListener listener) {
		this.listeners.add(listener);
	}
	
	public void setActivity(KeyboardListener activity) {
		this.activityListener = activity;
	}

	public void show() {
		// Before the content view is attached there is no window token and nothing happens; a
		// repeat call while showing is also a no-op.
		if (!isShowing() && parentView.getWindowToken()!= null) {
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
		}
	}
	
	public void removeKeyboardListener(KeyboardListener listener) {
		this.listeners.remove(listener);
	}

}
