/*
 * Receives drag moves and swipe dismissals, each by adapter position.
 */
package app.preview;

public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
