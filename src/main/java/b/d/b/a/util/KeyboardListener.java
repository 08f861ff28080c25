/*
 * Receives the soft keyboard height and the current screen orientation.
 */
package b.d.b.a.util;

public interface KeyboardListener {

    void onKeyboardChanged(int keyboardHeight, int orientation);

}
