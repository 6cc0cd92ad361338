/*
 * Binds the landscape camera layout, the one ReviewBinderMapper picks for the
 * layout-land/fragment_camera_0 tag. It places the layout's views into the fields of
 * AbstractCameraBinding. Each of eight buttons then gets a PositionClickListener carrying a
 * position number, and onPositionClick turns that number into a CameraFragment call. mDirtyFlags
 * records pending work as bits: the constructor sets 0x8 so the first executeBindings pass
 * attaches the listeners, while setFragment and setCameraState only store their variable and set
 * their own bit. Clicks read mFragment and mCameraState at the moment of the click, so setting
 * them after the listeners are attached is enough.
 */
package app.review.databinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import app.listeners.PositionClickListener;

import androidx.camera.core.FlashMode;
import androidx.camera.core.ImageCapture;
import androidx.databinding.DataBindingComponent;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.fragments.CameraFragment;

public class CameraLandBinding extends AbstractCameraBinding implements PositionClickListener.ClickCallback {

  /**
   * Maps the ids of views that carry no binding tag to slots 9 to 17 in the array mapBindings
   * fills. The tagged root and eight buttons take slots 0 to 8.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.viewFinder, 9);
    sViewsWithIds.put(R.id.view, 10);
    sViewsWithIds.put(R.id.viewBg2, 11);
    sViewsWithIds.put(R.id.gridVertical1, 12);
    sViewsWithIds.put(R.id.gridVertical2, 13);
    sViewsWithIds.put(R.id.gridHorizontal1, 14);
    sViewsWithIds.put(R.id.gridHorizontal2, 15);
    sViewsWithIds.put(R.id.groupGridLines, 16);
    sViewsWithIds.put(R.id.layoutFlashOptions, 17);
  }

  public final ConstraintLayout mboundView0;

  public final View.OnClickListener mCallback7;

  public final View.OnClickListener mCallback5;

  public final View.OnClickListener mCallback3;

  public final View.OnClickListener mCallback1;

  public final View.OnClickListener mCallback6;

  public final View.OnClickListener mCallback4;

  public final View.OnClickListener mCallback2;

  public final View.OnClickListener mCallback8;

  /**
   * Bits of pending work: 0x1 the fragment was set, 0x4 the camera state was set, 0x8 the
   * listeners must be attached. Starting at -1 leaves every bit set until the constructor narrows
   * it to 0x8.
   */
  public long mDirtyFlags = -1L;

  public CameraLandBinding(DataBindingComponent bindingComponent, View root) {
    // 18 sizes the bindings array for slots 0 to 17; the null argument means there are no included
    // layouts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }

  private CameraLandBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot numbers follow the layout's binding tags. Here the switch camera button is slot 4 and
    // the take photo button is slot 5, the reverse of the portrait binding. The grid views, view
    // and viewBg2 are passed on, but the parent keeps none of them.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[4]
        , (ImageButton) bindings[7]
        , (ImageButton) bindings[6]
        , (ImageButton) bindings[8]
        , (ImageButton) bindings[3]
        , (ImageButton) bindings[5]
        , (ImageButton) bindings[2]
        , (ImageButton) bindings[1]
        , (View) bindings[14]
        , (View) bindings[15]
        , (View) bindings[12]
        , (View) bindings[13]
        , (Group) bindings[16]
        , (LinearLayout) bindings[17]
        , (View) bindings[10]
        , (View) bindings[11]
        , (TextureView) bindings[9]
        );
    // The buttons' and root's tags held the binding markers that mapBindings read; once the views
    // are mapped, those tags are cleared to null.
    this.buttonCancel.setTag(null);
    this.buttonFlashAuto.setTag(null);
    this.buttonFlashOff.setTag(null);
    this.buttonFlashOn.setTag(null);
    this.buttonPhotoPreview.setTag(null);
    this.buttonRecordVideo.setTag(null);
    this.buttonSwitchCamera.setTag(null);
    this.buttonTakePhoto.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Storing this binding on the root under the dataBinding id lets the binding be looked up
    // again from the view.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Each listener carries the position number that onPositionClick switches on. The number, not
    // the button, picks the action, so the pairing in executeBindings decides what each button
    // does.
    this.mCallback7 = new PositionClickListener(this, 7);
    this.mCallback5 = new PositionClickListener(this, 5);
    this.mCallback3 = new PositionClickListener(this, 3);
    this.mCallback1 = new PositionClickListener(this, 1);
    this.mCallback6 = new PositionClickListener(this, 6);
    this.mCallback4 = new PositionClickListener(this, 4);
    this.mCallback2 = new PositionClickListener(this, 2);
    this.mCallback8 = new PositionClickListener(this, 8);
    // Only bit 0x8 is left set, so the first rebind attaches the listeners. The lock keeps this
    // write consistent with the read-and-clear in executeBindings.
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public final void onPositionClick(int pos, View view) {
    // cameraState
    ImageCapture cameraState = mCameraState;
    // fragment
    CameraFragment fragment = mFragment;
    // fragment != null
    boolean fragmentJavaLangObjectNull = false;



    // Positions 1 to 8 each map to one fragment action, and any other position does nothing. With
    // a null fragment the click is dropped, since each case checks it before calling.
    switch(pos) {
      case 1: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          // cameraState is passed as it was read at the click and is null if setCameraState was
          // never called.
          fragment.takePicture(cameraState);
        }
        break;
      }
      case 2: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          fragment.goToEditDocFragment();
        }
        break;
      }
      case 3: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          fragment.goToPreviewIfImages();
        }
        break;
      }
      case 4: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          // Position 4 here reveals the flash options, while the portrait binding uses 5 for this.
          // buttonSwitchCamera is wired to whichever number does it, so it reveals the flash
          // options in both layouts.
          fragment.revealFlashOptions();
        }
        break;
      }
      case 5: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          fragment.toggleGridLines();
        }
        break;
      }
      // Positions 6, 7 and 8 set the flash mode to off, auto and on; they are reached from
      // buttonFlashOff, buttonFlashAuto and buttonFlashOn.
      case 6: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          fragment.setFlashMode(FlashMode.OFF);
        }
        break;
      }
      case 7: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          fragment.setFlashMode(FlashMode.AUTO);
        }
        break;
      }
      case 8: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          fragment.setFlashMode(FlashMode.ON);
        }
        break;
      }
    }
  }

  @Override
  public void executeBindings() {
    // Flags are copied and cleared under the lock, so a setter running during this pass sets its
    // bit for the next pass rather than losing it.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only bit 0x8 triggers work: the listeners are attached after construction or invalidateAll,
    // and bits 0x1 and 0x4 alone cause nothing here.
    if ((dirtyFlags & 0x8L) != 0) {

      // Resulting actions: buttonCancel calls goToEditDocFragment, buttonPhotoPreview calls
      // takePicture, buttonRecordVideo calls goToPreviewIfImages, buttonSwitchCamera calls
      // revealFlashOptions, and buttonTakePhoto calls toggleGridLines.
      this.buttonCancel.setOnClickListener(this.mCallback2);
      this.buttonFlashAuto.setOnClickListener(this.mCallback7);
      this.buttonFlashOff.setOnClickListener(this.mCallback6);
      this.buttonFlashOn.setOnClickListener(this.mCallback8);
      this.buttonPhotoPreview.setOnClickListener(this.mCallback1);
      this.buttonRecordVideo.setOnClickListener(this.mCallback3);
      this.buttonSwitchCamera.setOnClickListener(this.mCallback4);
      this.buttonTakePhoto.setOnClickListener(this.mCallback5);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0xD is 0x8 + 0x4 + 0x1, which marks both variables and the listeners, so the next pass
        // attaches the listeners again.
        mDirtyFlags = 0xDL;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending until the next pass clears it, including 0x1 or 0x4, which
      // executeBindings ignores.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setFragment(CameraFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
        // Bit 0x1 marks the fragment as set. The new value takes effect at the next click, because
        // onPositionClick reads mFragment then.
        mDirtyFlags |= 0x1L;
    }
    // 2 is the binding id of the fragment variable
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  public void setCameraState(ImageCapture CameraState) {
    this.mCameraState = CameraState;
    synchronized(this) {
        // Bit 0x4 marks the camera state as set. Like the fragment, it is read only when a click
        // arrives.
        mDirtyFlags |= 0x4L;
    }
    // 3 is the binding id of the camera state variable
    notifyPropertyChanged(3);
    super.requestRebind();
  }

}
