/*
 * Asks for a document name and renames the current draft to it. The host must implement
 * KeyboardCallback. The name is read from and written to a SharedViewModel scoped to the activity,
 * so other fragments of that activity see the same draft. onCreateView wires the button and edit
 * text, and onActivityCreated, which runs after it, opens the keyboard and prefills the stored
 * draft name. When the button is pressed, the name is checked for being empty or already used by a
 * drafts directory; only then is the host reset, the draft renamed and navigation moved on to the
 * edit screen.
 */
package rallelin.copycatscanshare.v2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.preview.KeyboardCallback;
import app.sharedviewmodel.SharedViewModel;
import app.utils.FileUtils;

import rallelin.copycatscanshare.R;

import java.io.File;

public final class SetDocNameFragment extends Fragment implements View.OnClickListener {
    public EditText changeDocNameEditText;
    public KeyboardCallback commonListener;
    /**
     * Null until onActivityCreated sets it; onClick reads it.
     */
    public SharedViewModel sharedViewModel;

    // Called when this fragment is attached to an activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time, so onActivityCreated and onClick can call commonListener without a null check.
        if (context instanceof KeyboardCallback) {
            this.commonListener = (KeyboardCallback) context;
        } else {
            throw new RuntimeException(context + " must implement InteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This needs the activity to fetch the view model; with no activity it throws.
        FragmentActivity activity = getActivity();

        if (activity != null) {
            SharedViewModel viewModel = new ViewModelProvider(activity).get(SharedViewModel.class);
            if (viewModel != null) {
                this.sharedViewModel = viewModel;

                this.commonListener.showKeyBoard(this.changeDocNameEditText);

                int maxCharsAllowedForName = this.getResources().getInteger(R.integer.max_chars_allowed_for_name);
                // Only names that fit the field are copied in. With a limit of 30, a 31-character
                // draft name leaves the field empty.
                if (this.sharedViewModel.draftName.length() <= maxCharsAllowedForName) {
                    this.changeDocNameEditText.setText((CharSequence) this.sharedViewModel.draftName);
                    this.changeDocNameEditText.requestFocus();
                    // Puts the cursor after the last character: for a draft name of "Scan" the
                    // selection is set to 4.
                    this.changeDocNameEditText.setSelection(this.changeDocNameEditText.getText().length());
                }
                return;
            }
        }
        // sneakyThrow throws the Exception itself; the throw keyword only tells the compiler this
        // path does not return.
        throw sneakyThrow(new Exception("Invalid Activity"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_doc_name, container, false);
        ((Button) rootView.findViewById(R.id.docNameChangeButton)).setOnClickListener(this);

        View editTextView = rootView.findViewById(R.id.docNameEditText);
        this.changeDocNameEditText = (EditText) editTextView;
        this.changeDocNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is passed to FileUtils.filterTitle along with the field.
                FileUtils.filterTitle(s, changeDocNameEditText);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == R.id.docNameChangeButton) {
            Editable editable = this.changeDocNameEditText.getText();
            String nameEdittext = editable.toString();

            // Only an empty field is refused here; a name of one space has length 1 and goes on to
            // the directory check.
            boolean isEmpty = nameEdittext.length() == 0;
            int errorRes;
            if (isEmpty) {
                errorRes = R.string.not_a_name_error;
                this.changeDocNameEditText.setError((CharSequence) this.getString(errorRes));
            }
            else {
                Context context = this.requireContext();
                File draftDir = FileUtils.getDraftsRoot(context);
                File rDir = new File(draftDir, nameEdittext);

                // Only an existing directory blocks the name; a plain file of that name under the
                // drafts root does not.
                if (rDir.exists() && rDir.isDirectory()) {
                    errorRes = R.string.draft_already_exist_for_name;
                    this.changeDocNameEditText.setError((CharSequence) this.getString(errorRes));
                } else {
                    // Host reset, rename and navigation run in this order, and only after both
                    // checks have passed.
                    this.commonListener.onReset();
                    this.sharedViewModel.renameDraft(nameEdittext, this.requireContext());
                    NavHostFragment.findNavController((Fragment) this).navigate(new ActionOnlyNavDirections(R.id.action_setDocNameFragment_to_editDocumentFragment));
                }
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast is not checked at run time. T is inferred as
        // RuntimeException at the call, which lets a checked exception leave a method that does
        // not declare it.
        throw (T) thrown;
    }
}
