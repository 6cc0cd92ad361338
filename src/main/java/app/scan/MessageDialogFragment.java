/*
 * Dialog fragment showing a title, a message and a single button. The four values go into the
 * argument bundle under fixed keys, and onCreate reads them back into fields that onCreateDialog
 * uses to build an AlertDialog.
 */
package app.scan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Content arrives through the constructor, which also keeps it in the arguments, so the framework
 * can rebuild the dialog with the no-argument constructor after a rotation.
 */
@SuppressLint("ValidFragment")
public class MessageDialogFragment extends DialogFragment {
    public int buttonTextRes;
    public String message;
    public String title;
    public boolean cancelable;

    /**
     * Used by the framework when recreating. getArguments must already hold the saved bundle by
     * onCreate, or the reads there fail on null.
     */
    public MessageDialogFragment() {
        super();
    }

    public MessageDialogFragment(int buttonTextRes, String message, String title, boolean cancelable) {
        super();
        this.buttonTextRes = buttonTextRes;
        this.message = message;
        this.title = title;
        this.cancelable = cancelable;
        Bundle arguments = new Bundle();
        arguments.putInt("buttonTextRes", buttonTextRes);
        arguments.putString("message", message);
        arguments.putString("title", title);
        arguments.putBoolean("cancelable", cancelable);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Reading back even when the constructor already set the fields makes the first-shown and
        // rebuilt instances take the same path. A missing key yields 0, null or false.
        buttonTextRes = arguments.getInt("buttonTextRes");
        message = arguments.getString("message");
        title = arguments.getString("title");
        cancelable = arguments.getBoolean("cancelable");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // The button text is a resource id. The empty listener relies on AlertDialog dismissing
        // itself after a button click.
        builder.setTitle(title).setCancelable(cancelable).setMessage(this.message).setPositiveButton(this.buttonTextRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

}
