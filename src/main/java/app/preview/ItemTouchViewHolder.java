/*
 * Lets a view holder react when a drag or swipe begins and when it ends.
 */
package app.preview;

public interface ItemTouchViewHolder {
    void onItemSelected();
    void onItemClear();
}
