package rallelin.copycatscanshare.v2.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.drafts.PdfDialogClickListener
import app.preview.KeyboardCallback
import app.sharedviewmodel.SharedViewModel
import app.utils.FileUtils
import rallelin.copycatscanshare.R
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Dialog to make a PDF from the given images.
 */
class CreatePdfDialog : DialogFragment(), View.OnClickListener {

  private lateinit var docTitleEditText: EditText
  private lateinit var discardImagesSwitch: SwitchCompat
  private lateinit var createPdfButton: Button
  private lateinit var cancelButton: Button

  private lateinit var sharedViewModel: SharedViewModel
  private lateinit var commonListener: KeyboardCallback

  interface InteractionListener {
    /**
     * Called when a new PDF is created.
     * @param filePath The absolute path to the document.
     * @param fileName The name of the document.
     */
    fun onPdfCreated(
      filePath: String,
      fileName: String,
    )
  }

  private lateinit var interactionListener: InteractionListener

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(requireContext(), theme).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // This relies on onAttach having already stored the host as commonListener.
    commonListener.onShow()

    sharedViewModel =
      activity?.let { ViewModelProvider(it).get(SharedViewModel::class.java) } ?: throw Exception("Invalid Activity")
    // The field is filled from the draft name. It was found in onCreateView, which runs before
    // this method.
    docTitleEditText.setText(sharedViewModel.draftName)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Verify that the host activity implements the callback interface
    if (context !is InteractionListener || context !is KeyboardCallback) {
      throw RuntimeException("$context must implement InteractionListener")
    }
    // Keep a reference to the listener
    interactionListener = context
    commonListener = context
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    val view = inflater.inflate(R.layout.create_pdf_dialog, container, false)
    createPdfButton = view.findViewById(R.id.create_button)
    cancelButton = view.findViewById(R.id.cancel_button)
    docTitleEditText = view.findViewById(R.id.doc_title_edit_text)
    discardImagesSwitch = view.findViewById(R.id.discard_doc_switch)

    createPdfButton.setOnClickListener(this)
    cancelButton.setOnClickListener(this)

    // Give the dialog window a transparent background and no title.
    if (dialog != null && dialog?.window != null) {
      dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    docTitleEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
      ) { // NO OPS
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
      ) {
        // No OPS
      }

      override fun afterTextChanged(s: Editable?) {
        // FileUtils.filterTitle runs on the title after every edit.
        FileUtils.filterTitle(s, docTitleEditText)
      }
    })

    // Back presses and outside touches do not close the dialog. Only the two buttons do.
    isCancelable = false

    return view
  }

  override fun onClick(v: View) {
    // Every click other than the create button, which here means cancel, just closes the dialog.
    if (v.id != R.id.create_button) {
      dismiss()
      return
    }

    // The user wants to create the PDF

    // Hide the keyboard
    view?.let {
      val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
      inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
    }

    val title = docTitleEditText.text.toString()

    // Ensure we have a name
    if (title.isEmpty()) {
      Toast.makeText(context, R.string.not_a_name_error, Toast.LENGTH_LONG).show()
      return
    }

    // Add the .pdf suffix
    val fullTitle = "$title.pdf"
    val directory = FileUtils.getPdfDirectory(requireContext())
    val destFile = File(directory, fullTitle)

    // Check that we are not going to overwrite an existing file.
    if (destFile.exists()) {
      val directoryAlreadyExists = destFile.isDirectory
      // A folder with this name cannot be replaced, so the field shows an error and no PDF is
      // created.
      if (directoryAlreadyExists) {
        docTitleEditText.error = "choose a different PDF file name"
      }

      // An existing file is replaced only after the user confirms. Choosing cancel closes just the
      // alert, so this dialog stays open for another name.
      if (destFile.isFile) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage("A file with name $fullTitle already exits. Do you want to overwrite it?")
        builder.setCancelable(false)
        builder.setPositiveButton("overwrite", PdfDialogClickListener(this, title, fullTitle, destFile))
        builder.setNegativeButton("cancel") { dialog, _ -> dialog.dismiss() }
        builder.create().show()
      }
      return
    }

    createPdfAndNavigate(title, fullTitle, destFile)
  }

  fun createPdfAndNavigate(
    title: String,
    fullTitle: String,
    destFile: File,
  ) {
    lifecycleScope.launch {
      // Using lifecycle scope, if the screen we suspended the coroutine in is closed, then the coroutine will be cancelled automatically
      val job = async {
        sharedViewModel.createPdf(requireContext(), fullTitle)
      }

      // Draft cleanup, renaming and the host callback wait for createPdf to finish. If it throws,
      // none of them run.
      job.await()

      // Check the switch, if we discard the images used in the document.

      if (discardImagesSwitch.isChecked) {
        FileUtils.deleteDraft(sharedViewModel.draftName, requireContext())
      }

      // Rename the draft to the title given to this document.
      // Only kept pages are renamed: a draft that is not kept is gone.
      if (!discardImagesSwitch.isChecked && sharedViewModel.draftName != title) {
        sharedViewModel.renameDraft(title, requireContext())
      }

      // Inform the host activity that the PDF has been created
      interactionListener.onPdfCreated(destFile.absolutePath, fullTitle)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
