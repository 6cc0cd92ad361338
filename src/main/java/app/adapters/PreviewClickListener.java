/*
 * Click listener that runs the owning FilePreviewAdapter's onClickAction on every tap, whichever
 * view was tapped.
 */
package app.adapters;

import android.view.View;

import java.io.File;

public final class PreviewClickListener implements View.OnClickListener {
   public final FilePreviewAdapter adapter;
   public PreviewClickListener(FilePreviewAdapter adapter, File file) {
      this.adapter = adapter;
   }
   
   @Override
   public final void onClick(View v) {
      this.adapter.onClickAction.invoke();
   }
}
