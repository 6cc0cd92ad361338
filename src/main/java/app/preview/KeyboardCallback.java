/*
 * Keyboard callbacks; only showKeyBoard is handed a view to act on.
 */
package app.preview;

import android.view.View;

public interface KeyboardCallback {
    void showKeyBoard(View view);

    void onShow();

    void onHide();

    void onReset();
}
