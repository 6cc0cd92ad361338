/*
 * Shows a system chooser that either opens or shares a file when a dialog button is clicked, with
 * the action picked by the stored kind code. The activity, the prepared intent and the file name
 * are kept as Object and cast at click time. If no app can handle the intent, a toast is shown
 * instead.
 */
package rallelin.copycatscanshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

public final class ChooserClickListener implements DialogInterface.OnClickListener {
	// 0 opens the file in a viewer, 1 shares it
	public final int kind;
	/**
	 * Must be a MainActivity, because onClick casts it and would throw ClassCastException
	 * otherwise.
	 */
	public final Object activity;
	public final Object intent;
	public final Object fileName;

	public ChooserClickListener(int kind, Object activity, Object intent, Object fileName) {
		this.kind = kind;
		this.activity = activity;
		this.intent = intent;
		this.fileName = fileName;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Activity activity;
		Intent intent;
		String str;
		switch (this.kind) {
			case 0:
				try {
					activity = (MainActivity) this.activity;
					intent = (Intent) this.intent;
					str = "Open ";
					// The chooser title embeds the file name, for example "Open scan.pdf using:".
					activity.startActivity(Intent.createChooser(intent, str + ((String) this.fileName) + " using:"));
					return;
				} catch (ActivityNotFoundException e) {
					Toast.makeText((MainActivity) this.activity, R.string.install_pdf_viewer, Toast.LENGTH_SHORT).show();
					return;
				}
			case 1:
				try {
					activity = (MainActivity) this.activity;
					intent = (Intent) this.intent;
					str = "Share ";
					activity.startActivity(Intent.createChooser(intent, str + ((String) this.fileName) + " with:"));
					return;
				} catch (ActivityNotFoundException e) {
					Toast.makeText((MainActivity) this.activity, R.string.install_app_where_files_can_share, Toast.LENGTH_SHORT).show();
					return;
				}
			default:
				throw null;
		}
	}
}
