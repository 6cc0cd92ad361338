/*
 * Binds the preview layout. It maps the root, the back and delete buttons, the photo pager and the
 * background views into AbstractPreviewBinding. The two buttons then get PositionClickListener
 * instances that call onPositionClick with 1 for back and 2 for delete. Delete asks the shared
 * view model to delete the image matching the shown page, removes that page's file from disk and
 * from the adapter, and leaves the preview once the output directory is empty. Bit 0x2 of
 * mDirtyFlags attaches the listeners; setFragment only sets bit 0x1.
 */
package app.review.databinding;

import android.content.Context;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.listeners.PositionClickListener;
import app.adapters.FilePreviewAdapter;
import app.sharedviewmodel.SharedViewModel;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.fragments.PreviewFragment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreviewBinding extends AbstractPreviewBinding implements PositionClickListener.ClickCallback {

  /**
   * Untagged views go to slots 3 to 6; slots 0 to 2 come from the tagged root and the two buttons.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.pagerPhotos, 3);
    sViewsWithIds.put(R.id.bgTop, 4);
    sViewsWithIds.put(R.id.bgBottom, 5);
    sViewsWithIds.put(R.id.groupPreviewActions, 6);
  }

  public final View.OnClickListener mCallback1;

  public final View.OnClickListener mCallback2;

  public long mDirtyFlags = -1L;

  public PreviewBinding(DataBindingComponent bindingComponent, View root) {
    // 7 sizes the bindings array for slots 0 to 6.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private PreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[5]
        , (View) bindings[4]
        , (Group) bindings[6]
        , (ImageButton) bindings[1]
        , (ImageButton) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (ViewPager2) bindings[3]
        );
    this.buttonBack.setTag(null);
    this.buttonDelete.setTag(null);
    this.rootLayout.setTag(null);
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // The numbers given here are the case labels in onPositionClick.
    this.mCallback1 = new PositionClickListener(this, 1);
    this.mCallback2 = new PositionClickListener(this, 2);
    synchronized(this) {
        // Only bit 0x2 is set, so the first pass attaches the listeners.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final void onPositionClick(int pos, View view) {
    // fragment.files != null
    boolean fragmentFilesJavaUtilListNull = false;
    // fragment.picturesAdapter != null
    boolean fragmentPicturesAdapterJavaLangObjectNull = false;
    // fragment
    PreviewFragment fragment = mFragment;
    // fragment != null
    boolean fragmentJavaLangObjectNull = false;



    switch(pos) {
      case 1: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          fragment.handleBackPress();
        }
        break;
      }
      case 2: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        // Delete does nothing unless the fragment, its picturesAdapter and its files list are all
        // non-null.
        if (fragmentJavaLangObjectNull) {
          // fragment.picturesAdapter != null
          fragmentPicturesAdapterJavaLangObjectNull = (fragment.picturesAdapter) != (null);
          if (fragmentPicturesAdapterJavaLangObjectNull) {
            // fragment.files != null
            fragmentFilesJavaUtilListNull = (fragment.files) != (null);
            if (fragmentFilesJavaUtilListNull) {
              List<File> files = fragment.files;

              // find the stored uri whose file name matches the page being shown
              ArrayList<Uri> imageUris = fragment.getSharedViewModel().getCurrentImages();
              // The match is by last path segment. Each stored uri is compared with a file uri
              // built from the current page's file, and the first match wins.
              Iterator<Uri> iterator = imageUris.iterator();
              Uri shownUri = null;
              while (iterator.hasNext()) {
                Uri candidate = iterator.next();
                Uri pageUri = Uri.fromFile(files.get(fragment.currentPage));
                if (Intrinsics.areEqual(candidate.getLastPathSegment(), pageUri.getLastPathSegment())) {
                  shownUri = candidate;
                  break;
                }
              }
              // Removal is by the first index equal to shownUri. A result of -1 skips the removal.
              int uriIndex = imageUris.indexOf(shownUri);
              if (uriIndex != -1) {
                SharedViewModel sharedViewModel = fragment.getSharedViewModel();
                Context context = fragment.requireContext();
                sharedViewModel.deleteImageFileAtPosition(context, uriIndex);
              }

              // delete the shown file and leave the preview once no pictures remain
              FilePreviewAdapter picturesAdapter = fragment.picturesAdapter;
              int currentPage = fragment.currentPage;
              // A currentPage at or past the adapter's list size skips both the file deletion and
              // the exit check.
              if (currentPage < picturesAdapter.files.size()) {
                File file = picturesAdapter.files.get(currentPage);
                // The list entry is removed and the pager told only after the file is actually
                // deleted. A missing file or a failed delete leaves the page in place.
                if (file.exists() && file.delete()) {
                  picturesAdapter.files.remove(currentPage);
                  picturesAdapter.notifyItemRangeRemoved(currentPage, 1);
                  // listFiles returns null when the path is not a directory or an I/O error
                  // occurs. That is treated like an empty directory, so either case leaves the
                  // preview.
                  File[] remainingFiles = fragment.getOutputDirectory().listFiles();
                  if (remainingFiles == null || remainingFiles.length == 0) {
                    fragment.handleBackPress();
                  }
                }
              }
            }
          }
        }
        break;
      }
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    // Bit 0x1 from setFragment is cleared here without any work; only 0x2 attaches the listeners.
    if ((dirtyFlags & 0x2L) != 0) {

      this.buttonBack.setOnClickListener(this.mCallback1);
      this.buttonDelete.setOnClickListener(this.mCallback2);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x3 is 0x2 + 0x1, so invalidating reattaches the listeners.
        mDirtyFlags = 0x3L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setFragment(PreviewFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
        // The fragment is read when a button is clicked, so no view update depends on this bit.
        mDirtyFlags |= 0x1L;
    }
    // 2 is the binding id of the fragment variable
    notifyPropertyChanged(2);
    super.requestRebind();
  }

}
