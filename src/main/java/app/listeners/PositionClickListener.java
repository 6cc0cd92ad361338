/*
 * Click listener that fixes a position when it is created and passes it, along with the clicked
 * view, to a ClickCallback. This lets one callback serve many rows and still tell which row was
 * tapped.
 */
package app.listeners;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
   
   public final ClickCallback callback;
   public final int position;
   
   public PositionClickListener(ClickCallback callback, int position) {
      this.callback = callback;
      this.position = position;
   }
   
   @Override
   public void onClick(View v) {
      callback.onPositionClick(position, v);
   }
   
   public interface ClickCallback {
      void onPositionClick(int position, View v);
   }
}
