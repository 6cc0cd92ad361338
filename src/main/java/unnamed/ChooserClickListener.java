package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import rallelin.copycatscanshare.MainActivity;
import rallelin.copycatscanshare.R;

public final class ChooserClickListener implements DialogInterface.OnClickListener {
	// 0 opens the file in a viewer, 1 shares it
	public final int kind;
	/**
	 * Stored untyped; onClick casts this to MainActivity, intent to Intent and fileName to String,
	 * so a wrong type fails only at click time.
	 */
	public final Object activity;
	public final Object intent;
	public final Object fileName;

	public ChooserClickListener(int i, Object obj, Object obj2, Object obj3) {
		this.kind = i;
		this.activity = obj;
		this.intent = obj2;
		this.fileName = obj3;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Activity activity;
		Intent intent;
		String str;
		switch (this.kind) {
			case 0:
				try {
					activity = (MainActivity) this.activity;
					intent = (Intent) this.intent;
					str = "Open ";
					// For fileName "scan.pdf" the chooser title reads "Open scan.pdf using:".
					activity.startActivity(Intent.createChooser(intent, str + ((String) this.fileName) + " using:"));
					return;
				} catch (ActivityNotFoundException e) {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText((MainActivity) this.activity, R.string.install_pdf_viewer, 0).show();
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
					Toast.makeText((MainActivity) this.activity, R.string.install_app_where_files_can_share, 0).show();
					return;
				}
			default:
				// Any kind other than 0 or 1 ends in a NullPointerException here.
				throw null;
		}
	}
}
