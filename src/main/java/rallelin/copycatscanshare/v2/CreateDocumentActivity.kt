/*
 * Hosts the document-creation flow: a navigation host of fragments shares a SharedViewModel with
 * this activity, whose loading flag and title drive the progress bar and toolbar. When asked for
 * more pages, the activity opens an image picker or camera screen, and when asked to crop a page
 * it opens ScanActivity. Both screens report back through onActivityResult, which hands the
 * returned Uris to AddImagesJob or ProcessCroppedImageAction on a background dispatcher inside the
 * view model's scope. A document passed in as a navigation argument seeds the view model on first
 * creation and jumps to the edit screen. Once a PDF is created, control returns to MainActivity
 * with the file name and path.
 */
package rallelin.copycatscanshare.v2

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.navArgs
import app.args.CreateDocumentActivityArgs
import app.preview.KeyboardCallback
import app.sharedviewmodel.AddImagesJob
import app.sharedviewmodel.ProcessCroppedImageAction
import app.sharedviewmodel.SharedViewModel
import com.nguyenhoanglam.imagepicker.ui.camera.CameraActivity
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity
import com.scanlibrary.ScanActivity
import rallelin.copycatscanshare.MainActivity
import rallelin.copycatscanshare.R
import rallelin.copycatscanshare.v2.fragments.CreatePdfDialog
import rallelin.copycatscanshare.v2.fragments.EditDocumentFragment
import rallelin.copycatscanshare.v2.fragments.EditImagesFragment
import f.f.a.e_2
import f.f.a.i.b
import f.f.a.i.d_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This activity is responsible for creating a document.
 * It does following things
 *      * Ask user to name document
 *      * Add images to a document either through Camera/Storage
 *      * Applies required transformations to add images (Cropping)
 *
 */
class CreateDocumentActivity : AppCompatActivity(),
    CreatePdfDialog.InteractionListener, EditImagesFragment.InteractionListener,
    EditDocumentFragment.InteractionListener, KeyboardCallback {

    /**
     * Scoped to this activity through ViewModelProvider, so it outlives configuration changes;
     * every callback below reads or writes it, so none may run before onCreate assigns it.
     */
    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var progressBar: ProgressBar

    private lateinit var navController: NavController
    /**
     * Request code for ScanActivity crops; onActivityResult matches it to tell crop results apart
     * from picker results, which are handled under code 100.
     */
    private val scanRequestCode = 99

    // ---------------------------------------
    //    Observers
    // ---------------------------------------
    private val loadingObserver = Observer<Boolean> { isLoading ->
        progressBar.visibility = if (isLoading) {
            // GONE rather than INVISIBLE, so the bar takes no layout space while idle.
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Mirrors the view model's title into the action bar; the safe call does nothing when no bar
     * is set.
     */
    private val titleObserver = Observer<String> {
        supportActionBar?.title = it
    }

    // ================================================
    //           Other Methods
    // ================================================
    private fun loadCamera(maxImages: Int) {
        // Builds a "#"-prefixed hex string from the ARGB color int; toHexString includes the alpha
        // byte, so an opaque 0xFF1976D2 gives "#ff1976d2".
        val toolbarColor = "#${Integer.toHexString(
            ContextCompat.getColor(
                this,
                R.color.primaryColor
            )
        )}"
        val statusBarColor = "#${Integer.toHexString(
            ContextCompat.getColor(
                this,
                R.color.primaryDarkColor
            )
        )}"

        // ---------------------------------------
        //  Create Config
        // ---------------------------------------
        val config = b().apply {
            // These values are set first; the second apply block below overwrites several of the
            // same fields on the same object, so its values win.
            e = "#212121"
            f_4 = "#000000"
            g = "#FFFFFF"
            h_3 = "#FFFFFF"
            i = "#4CAF50"
            j = "#424242"
            k = "#1976D2"
            l = false
            m = true
            n = true
            o = false
            p = true
            // Overwritten below with maxImages, the value loadCameraForAdding receives as
            // remainingCapacity.
            q = Int.MAX_VALUE
            r = resources.getString(e_2.imagepicker_action_done)
            s = resources.getString(e_2.imagepicker_title_folder)
            t = resources.getString(e_2.imagepicker_title_image)
            v = b.A
        }

        // Falls back to null when the package lookup throws, so the label below becomes "Camera".
        var applicationInfo: ApplicationInfo? = null
        applicationInfo = try {
            packageManager.getApplicationInfo(applicationContext.packageName ?: "", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        val applicationLabel: CharSequence = applicationInfo?.let {
            packageManager.getApplicationLabel(it)
        } ?: "Camera"

        //configure
        config
            .apply {
                w = applicationLabel as String
                x = false
                y = ArrayList()
                e = toolbarColor
                f_4 = statusBarColor
                p = false
                n = true
                s = "Gallery"
                v = b.C
                m = true
                o = true
                q = maxImages
                // Formats the message with EditDocumentFragment.MAX_PAGES, the document-wide
                // limit, not with maxImages.
                u =
                    String.format(getString(R.string.max_images_in_document), EditDocumentFragment.MAX_PAGES)
            }

        //check mode
        val intent: Intent
        // With l false the picker activity opens; otherwise the camera activity opens with its
        // animation suppressed both by the flag and by overridePendingTransition(0, 0) below.
        if (!config.l) {
            intent = Intent(this, ImagePickerActivity::class.java)
            intent.putExtra("ImagePickerConfig", config)
        } else {
            intent = Intent(this, CameraActivity::class.java)
            intent.putExtra("ImagePickerConfig", config)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        // The result arrives in onActivityResult, whose picker branch handles request code 100 and
        // reads the ImagePickerImages extra.
        val requestCode = config.z

        if (config.l) {
            overridePendingTransition(0, 0)
        }
        startActivityForResult(intent, requestCode)
    }

    // ================================================
    //           Over-ridden methods
    // ================================================

    // ---------------------------------------
    //          Activity
    // ---------------------------------------
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_document)

        // ---------------------------------------
        //   Toolbar
        // ---------------------------------------
        setSupportActionBar(findViewById(R.id.toolbar))
        // Shows the up arrow, whose press routes to onSupportNavigateUp.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // ---------------------------------------
        //    View
        // ---------------------------------------
        progressBar = findViewById(R.id.loader)

        // ---------------------------------------
        //    Navigation
        // ---------------------------------------
        navController = Navigation.findNavController(this, R.id.edit_doc_nav_host_fragment)

        // ---------------------------------------
        //    View Model
        // ---------------------------------------
        sharedViewModel = ViewModelProvider(this).get(SharedViewModel::class.java)

        // ---------------------------------------
        //          Incoming Item
        // ---------------------------------------
        val args: CreateDocumentActivityArgs by navArgs()
        // Null when no document is passed in; then nothing is seeded and navigation stays where it
        // is.
        val documentState = args.documentState
        // Taken on the first start only: after a rotation the kept view model holds the edits.
        documentState?.takeIf { savedInstanceState == null }?.let {
            // Clearing before addAll makes the argument's images replace, rather than append to,
            // whatever the view model already held.
            sharedViewModel.originalImages.clear()
            sharedViewModel.originalImages.addAll(documentState.originalImages)
            sharedViewModel.draftName = documentState.nameOfDocument
            sharedViewModel.bnwMode.value = documentState.isBnwEnabledOnDoc
            val graph = navController.graph
            // If we are at start we can instantly go to edit document fragment
            if (graph.startDestination == navController.currentDestination?.id) {
                navController.navigate(ActionOnlyNavDirections(R.id.action_setDocNameFragment_to_editDocumentFragment))
            }
        }

        // ---------------------------------------
        //            Observers
        // ---------------------------------------
        sharedViewModel.progressBarVisible.observe(this, loadingObserver)
        // Both observers are bound to this activity's lifecycle, so updates stop at destroy and a
        // recreated activity re-registers on the kept view model.
        sharedViewModel.title.observe(this, titleObserver)
    }

    public override fun onDestroy() {
        // isChangingConfigurations is true during rotation, so the drafts toast shows only when
        // the activity is really going away while pages remain in currentImages.
        if (!isChangingConfigurations) {
            if (sharedViewModel.currentImages.isNotEmpty()) {
                Toast.makeText(this, R.string.saved_in_drafts, Toast.LENGTH_LONG)
                    .show()
            }
        }
        super.onDestroy()
    }

    /*                 Back Button                       */

    // ---------------------------------------
    //            Back Pressed
    // ---------------------------------------
    override fun onBackPressed() {
        super.onBackPressed()
        // Slide animation after finishing, the same pair used in onPdfCreated.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    // ---------------------------------------
    //         Navigate Up
    // ---------------------------------------
    override fun onSupportNavigateUp(): Boolean {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        onReset()
        onBackPressed()
        return true
    }

    /********************************************
     *                 Interactions             *
     ********************************************/

    // ---------------------------------------
    //                 PDF Dialog
    // ---------------------------------------
    override fun onPdfCreated(filePath: String, fileName: String) {
        // Start MainActivity
        val create = Intent(this, MainActivity::class.java)
        create.putExtra("KEY_PDF_DONE_FILE_NAME", fileName)
        create.putExtra("KEY_PDF_DONE_FILE_PATH", filePath)
        // CLEAR_TOP removes activities above an existing MainActivity in the task, so this screen
        // leaves the back stack and MainActivity receives the file extras.
        create.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(create)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

    }

    // ---------------------------------------
    //            Activity Result
    // ---------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Picker results under code 100 carry the selected images as parcelables in the
            // ImagePickerImages extra.
            requestCode == 100 && resultCode == RESULT_OK && data != null -> {
                val list: ArrayList<d_2> = if (data != null) {
                    data.getParcelableArrayListExtra("ImagePickerImages")
                } else {
                    arrayListOf()
                }
                // Keeps only each item's g Uri, copied into an ArrayList for AddImagesJob.
                val addList: ArrayList<Uri> = ArrayList(list.map { image -> image.g })
                // Runs in viewModelScope on Dispatchers.Default, so the image work is off the main
                // thread and tied to the view model rather than to this activity instance,
                // surviving rotation.
                sharedViewModel.viewModelScope.launch(Dispatchers.Default) {
                    AddImagesJob(sharedViewModel, this@CreateDocumentActivity, addList, false).invoke(this)
                }
            }
            requestCode == scanRequestCode && resultCode == RESULT_OK -> {
                // Images were cropped
                // We received cropped images
                val uriString = data?.extras?.getString("SCANNED_RESULT_URI")
                // getInt yields 0 when the key is absent, so imagePosition is null only when data
                // or its extras are null.
                val imagePosition = data?.extras?.getInt("SCANNED_RESULT_IMAGE_POSITION")

                // Both the Uri and the position are required; if either is missing a toast reports
                // failure and nothing is processed.
                uriString?.let {
                    val imagePath = Uri.parse(uriString)
                    imagePosition?.let {
                        sharedViewModel.viewModelScope.launch(Dispatchers.Default) {
                            // The action's scope is set to the launched coroutine before invoke,
                            // so its work runs within that coroutine.
                            ProcessCroppedImageAction(sharedViewModel, this@CreateDocumentActivity, imagePath, imagePosition)
                                .also { action -> action.scope = this }.invoke()
                        }
                    } ?: Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT)
                        .show()
                } ?: Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Called after handling, so the base class still sees every result, including unmatched
        // request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    // ---------------------------------------
    //          Edit Document Fragment
    // ---------------------------------------
    override fun loadCameraForAdding(remainingCapacity: Int) {
        // remainingCapacity becomes maxImages in the picker config.
        loadCamera(remainingCapacity)
    }

    // ---------------------------------------
    //            UI Helpers
    // ---------------------------------------
    override fun showKeyBoard(view: View) {
        val imm: InputMethodManager? =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Flags of 0 make a plain show request; nothing happens if the service lookup returned
        // null.
        imm?.showSoftInput(view, 0)
    }

    // ---------------------------------------
    //              Show/Hide Toolbar
    // ---------------------------------------
    override fun onHide() {
        // Hides the whole action bar; onShow brings it back with the title set by titleObserver.
        supportActionBar?.hide()
    }

    override fun onShow() {
        supportActionBar?.show()
    }

    // ---------------------------------------
    //                  Keyboard callback
    // ---------------------------------------
    override fun onReset() {
        val imm: InputMethodManager? =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Uses the focused view's window token, which is null when nothing has focus.
        imm?.hideSoftInputFromWindow(currentFocus?.windowToken,0)
    }

    // ---------------------------------------
    //              Edit Images Fragment
    // ---------------------------------------
    override fun cropImage(uri: Uri, position: Int) {
        // The Uri goes as a string with the page position; onActivityResult expects the cropped
        // result under SCANNED_RESULT_URI and SCANNED_RESULT_IMAGE_POSITION with request code
        // scanRequestCode.
        val cropUI = Intent(this, ScanActivity::class.java)
        cropUI.putExtra("SCAN_INPUT_URI", uri.toString())
        cropUI.putExtra("SCAN_INPUT_IMAGE_POS_IN_DOC", position)
        startActivityForResult(cropUI, scanRequestCode)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

}
