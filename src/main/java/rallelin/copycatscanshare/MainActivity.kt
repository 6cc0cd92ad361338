/*
 * Runs the app's main screen: on creation it sets up the toolbar, asks for storage write
 * permission and, when started with a finished PDF's path and name, shows a toast and starts an
 * in-app review request whose listener gets that toast, path and name. As a ProcessListener it
 * opens chosen PDFs in a viewer, starts action modes and updates the action bar. The companion
 * builds an Open/Share dialog for a created PDF file.
 */
package rallelin.copycatscanshare

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.review.PermissionRequestListener
import app.review.ReviewRequestListener
import app.files.model.FilesListItemData
import app.preview.ProcessListener
import app.utils.FileUtils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import java.io.File

class MainActivity : AppCompatActivity(), ProcessListener {

    /**
     * Up navigation is handed to UpNavigation, and true reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        UpNavigation.navigateUp(this)
        return true
    }

    override fun onResultSelected(result: ActionMode.Callback) {
        startSupportActionMode(result)
    }

    override fun onResult(item: FilesListItemData) {
        // The item's name is resolved as a file name inside the PDF directory given by FileUtils.
        val base = FileUtils.getPdfDirectory(this)
        val file: File = File(base, item.name)

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The authority is the package name plus ".provider"; getUriForFile throws if no
        // FileProvider with that authority covers the file's path.
        val photoURI = FileProvider.getUriForFile(this, this.packageName + ".provider", file)

        intent.setDataAndType(photoURI, "application/pdf")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The read grant lets the chosen viewer open the content URI without storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // A chooser is shown on every launch; an ActivityNotFoundException is turned into a
            // toast asking the user to install a PDF viewer.
            startActivity(
                Intent.createChooser(
                    intent,
                    "open " + item.name + " using:"
                )
            )

        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(baseContext,
                getString(R.string.install_pdf_viewer), Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The check runs on every onCreate, including the one triggered by recreate after a grant.
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        when {
            permissionCheck != PackageManager.PERMISSION_GRANTED -> {
                when {
                    // When a rationale is due, a dialog explains it and its yes button is handled
                    // by PermissionRequestListener; otherwise the request goes out at once with
                    // request code 1, the code onRequestPermissionsResult checks.
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) -> AlertDialog.Builder(this)
                        .setMessage(resources.getString(R.string.permission_storage))
                        .setPositiveButton("yes", PermissionRequestListener(this)).show()
                    else -> ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1)
                }
            }
        }

        // With no extras nothing happens; with extras, both the path and the name must be present,
        // or "Something went wrong" is shown.
        val extras = intent.extras
        extras?.let{
            val filePath = extras.getString("KEY_PDF_DONE_FILE_PATH")
            val fileName = extras.getString("KEY_PDF_DONE_FILE_NAME")
            if (fileName != null && filePath != null) {
                // The toast is kept so it can be passed to the review listener below.
                val toast = Toast.makeText(this, "Your document is created successfully", Toast.LENGTH_LONG).apply {
                    show()
                }
                // The application context is used when available, falling back to the activity.
                val reviewManager = ReviewManagerFactory.create(applicationContext ?: this)
                // The listener is always attached; without the store app the request fails and
                // the listener shows the dialog at once.
                val reviewTask: Task<ReviewInfo> = reviewManager.requestReviewFlow()
                reviewTask.addOnCompleteListener(ReviewRequestListener<Any?>(this, reviewManager, toast, filePath, fileName))
            }
            else {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        // Only request code 1 is handled; any other code is ignored.
        when (requestCode) {
            1 -> {
                // Exactly one result that is granted recreates the activity, so onCreate runs
                // again with the permission in place.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    recreate()
                } else {
                    // permission denied
                    finishAffinity() // Close all activities
                    Toast.makeText(this, getString(R.string.storage_permission_reason), Toast.LENGTH_LONG).show()
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        }
    }

    /**
     * For example, onStatus(true, "Files") shows an enabled up arrow with the title "Files", while
     * false hides the arrow but still sets the title.
     */
    override fun onStatus(status: Boolean, message: String) {
        supportActionBar?.setDisplayHomeAsUpEnabled(status)
        supportActionBar?.setHomeButtonEnabled(status)
        supportActionBar?.title = message
    }

    companion object {
        @JvmStatic
        fun showPdfCreatedDialog(
            context: MainActivity,
            filePath: String,
            fileName: String
        ) {
            // A missing file gets a short error toast instead of a dialog.
            val file = File(filePath)
            if (file.exists()) {

                val uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider",
                        file
                )
                // The share intent sends the same kind of content URI as onResult, with subject
                // and text set to the same message.
                val shareIntent = Intent(Intent.ACTION_SEND) // "android.intent.action.SEND"
                shareIntent.type = "application/pdf"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF document created using CopyCat : Scan & Share")
                shareIntent.putExtra(Intent.EXTRA_TEXT, "PDF document created using CopyCat : Scan & Share")
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.setDataAndType(uri, "application/pdf")
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // The cancelable dialog's Open button launches the view intent and its Share
                // button the share intent, each through a ChooserClickListener with a different
                // first argument, 0 or 1.
                val builder = AlertDialog.Builder(context)
                builder.setMessage("$fileName created successfully")
                        .setCancelable(true)
                        .setPositiveButton("Open", ChooserClickListener(0, context, viewIntent, fileName))
                        .setNegativeButton("Share", ChooserClickListener(1, context, shareIntent, fileName))

                builder.show()
            }
            else {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
