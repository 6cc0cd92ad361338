/*
 * Binds the portrait camera layout, the one ReviewBinderMapper picks for the
 * layout/fragment_camera_0 tag. The views found by mapBindings fill AbstractCameraBinding's
 * fields, and each of the eight buttons gets a PositionClickListener whose number selects a
 * CameraFragment call in onPositionClick. Pending work is kept as bits in mDirtyFlags: 0x8
 * attaches the listeners, while 0x1 and 0x4 only record that the fragment or camera state was set.
 * Positions 4 and 5 are numbered the other way round from the landscape binding. The wiring in
 * executeBindings matches this, so each button runs the same action in both layouts.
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

public class CameraPortraitBinding extends AbstractCameraBinding implements PositionClickListener.ClickCallback {

  /**
   * Slots 9 to 17 are for views without binding tags, the same slots the landscape binding uses.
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

  public final View.OnClickListener mCallback6;

  public final View.OnClickListener mCallback4;

  public final View.OnClickListener mCallback2;

  public final View.OnClickListener mCallback8;

  public final View.OnClickListener mCallback7;

  public final View.OnClickListener mCallback5;

  public final View.OnClickListener mCallback3;

  public final View.OnClickListener mCallback1;

  /**
   * All bits are set until the constructor replaces them with 0x8; 0x1 tracks the fragment and 0x4
   * the camera state.
   */
  public long mDirtyFlags = -1L;

  public CameraPortraitBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings returns an array of 18 views, indexed by slot from 0 to 17.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }

  private CameraPortraitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // In this layout slot 5 is buttonSwitchCamera and slot 4 is buttonTakePhoto; the other buttons
    // share the landscape slots.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[5]
        , (ImageButton) bindings[7]
        , (ImageButton) bindings[6]
        , (ImageButton) bindings[8]
        , (ImageButton) bindings[3]
        , (ImageButton) bindings[4]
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
    // The root keeps a reference to this binding under the dataBinding id, so code that holds only
    // the view can reach the binding.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Listeners are created once and reused. The number each one carries is what onPositionClick
    // receives as pos.
    this.mCallback6 = new PositionClickListener(this, 6);
    this.mCallback4 = new PositionClickListener(this, 4);
    this.mCallback2 = new PositionClickListener(this, 2);
    this.mCallback8 = new PositionClickListener(this, 8);
    this.mCallback7 = new PositionClickListener(this, 7);
    this.mCallback5 = new PositionClickListener(this, 5);
    this.mCallback3 = new PositionClickListener(this, 3);
    this.mCallback1 = new PositionClickListener(this, 1);
    // Setting 0x8 before requestRebind makes the first executeBindings pass attach all eight
    // listeners.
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



    // Both variables are read once before the switch, so a click uses the values set at that
    // moment. Positions outside 1 to 8 match no case and do nothing.
    switch(pos) {
      case 1: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          // takePicture gets mCameraState even if it is still null; only the fragment is checked.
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



          // Portrait position 4 toggles the grid lines and is wired to buttonTakePhoto.
          fragment.toggleGridLines();
        }
        break;
      }
      case 5: {
        // fragment != null
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {



          // Portrait position 5 reveals the flash options and is wired to buttonSwitchCamera.
          fragment.revealFlashOptions();
        }
        break;
      }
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
    long dirtyFlags = 0;
    // The read and clear happen together under the lock, so bits a setter sets during this pass
    // survive for the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // 0x8 is the only bit acted on: after construction or invalidateAll the listeners are set, and
    // no other bit changes a view.
    if ((dirtyFlags & 0x8L) != 0) {

      this.buttonCancel.setOnClickListener(this.mCallback2);
      this.buttonFlashAuto.setOnClickListener(this.mCallback7);
      this.buttonFlashOff.setOnClickListener(this.mCallback6);
      this.buttonFlashOn.setOnClickListener(this.mCallback8);
      this.buttonPhotoPreview.setOnClickListener(this.mCallback1);
      this.buttonRecordVideo.setOnClickListener(this.mCallback3);
      // Example: a tap on buttonSwitchCamera sends pos 5, and case 5 calls revealFlashOptions, the
      // same action the landscape binding reaches through pos 4.
      this.buttonSwitchCamera.setOnClickListener(this.mCallback5);
      this.buttonTakePhoto.setOnClickListener(this.mCallback4);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0xD combines 0x8, 0x4 and 0x1, so every listener is attached again on the next pass.
        mDirtyFlags = 0xDL;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // A set 0x1 or 0x4 bit alone makes this true, even though the next pass does no view work
      // for it.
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
        // This is only recorded as bit 0x1; onPositionClick reads mFragment directly at each
        // click.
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
        // Recorded as bit 0x4; the new ImageCapture is passed to takePicture on the next position
        // 1 click.
        mDirtyFlags |= 0x4L;
    }
    // 3 is the binding id of the camera state variable
    notifyPropertyChanged(3);
    super.requestRebind();
  }

}
