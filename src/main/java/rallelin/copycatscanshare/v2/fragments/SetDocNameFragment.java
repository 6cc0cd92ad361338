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

import app.preview.KeyboardCallback;
import app.sharedviewmodel.SharedViewModel;

import e.q.c0;
import e.t.a;

import rallelin.copycatscanshare.R;

import f.d.a.b.a.c.z;

import java.io.File;

public final class SetDocNameFragment extends Fragment implements View.OnClickListener {
    public EditText changeDocNameEditText;
    public KeyboardCallback commonListener;
    public SharedViewModel sharedViewModel;

    // Called when this fragment is attached to an activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time, so J() and onClick can call commonListener without a null check.
        if (context instanceof KeyboardCallback) {
            this.commonListener = (KeyboardCallback) context;
        } else {
            throw new RuntimeException(context + " must implement InteractionListener");
        }
    }

    @Override
    public void J(Bundle savedInstanceState) {
        super.I = true;
        // J() needs this activity to fetch the view model; with no activity it throws.
        e.o.d.e_2 activity = m();

        if (activity != null) {
            SharedViewModel viewModel = new c0(activity).a(SharedViewModel.class);
            if (viewModel != null) {
                this.sharedViewModel = viewModel;

                // Runs after onCreateView, which sets changeDocNameEditText.
                this.commonListener.showKeyBoard(this.changeDocNameEditText);

                int maxCharsAllowedForName = this.z().getInteger(R.integer.max_chars_allowed_for_name);
                // Only shorter names are copied in. With a limit of 30, a 30-character draft name
                // leaves the field empty.
                if (this.sharedViewModel.draftName.length() < maxCharsAllowedForName) {
                    this.changeDocNameEditText.setText((CharSequence) this.sharedViewModel.draftName);
                    this.changeDocNameEditText.requestFocus();
                    // Puts the cursor after the last character so typing appends.
                    this.changeDocNameEditText.setSelection(this.changeDocNameEditText.getText().length());
                }
                return;
            }
        }
        // The checked Exception escapes without a throws clause and reaches the caller unwrapped.
        throw sneakyThrow(new Exception("Invalid Activity"));
    }

    @Override
    public void V() {
        super.I = true;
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
                // Every edit is passed to z.j0 along with the field.
                z.j0(s, changeDocNameEditText);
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

            // Only a zero-length name is refused; a name of spaces passes.
            boolean isEmpty = nameEdittext.length() == 0;
            int errorRes;
            if (isEmpty) {
                errorRes = R.string.not_a_name_error;
                this.changeDocNameEditText.setError((CharSequence) this.C(errorRes));
            }
            else {
                Context context = this.t0();
                File draftDir = z.I(context);
                File rDir = new File(draftDir, nameEdittext);

                // Only an existing directory blocks the name; a plain file of the same name does
                // not.
                if (rDir.exists() && rDir.isDirectory()) {
                    errorRes = R.string.draft_already_exist_for_name;
                    this.changeDocNameEditText.setError((CharSequence) this.C(errorRes));
                } else {
                    // onReset is called before renameDraft.
                    this.commonListener.onReset();
                    this.sharedViewModel.renameDraft(nameEdittext, this.t0());
                    // Navigation happens only after the rename call returns.
                    d.a.a.a.a.Q((Fragment) this).e(new a(R.id.action_setDocNameFragment_to_editDocumentFragment));
                }
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op at run time. The RuntimeException return type lets
        // callers write throw so the compiler sees the path end.
        throw (T) thrown;
    }
}
