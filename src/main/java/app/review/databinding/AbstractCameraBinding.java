/*
 * Base for the camera layout bindings. It keeps the layout's control views as final fields and
 * holds the two binding variables, the camera fragment and the image capture state. Subclasses
 * implement the setters, and setVariable routes binding ids 2 and 3 to them.
 */
package app.review.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import androidx.camera.core.ImageCapture;

import rallelin.copycatscanshare.v2.fragments.CameraFragment;

public abstract class AbstractCameraBinding extends ViewDataBinding {

  public final ImageButton buttonCancel;

  public final ImageButton buttonFlashAuto;

  public final ImageButton buttonFlashOff;

  public final ImageButton buttonFlashOn;

  public final ImageButton buttonPhotoPreview;

  public final ImageButton buttonRecordVideo;

  public final ImageButton buttonSwitchCamera;

  public final ImageButton buttonTakePhoto;

  public final Group groupGridLines;

  public final LinearLayout layoutFlashOptions;

  /**
   * mFragment and mCameraState start null and are written only by the subclass setters. The
   * subclasses read both when a button is clicked.
   */
  public CameraFragment mFragment;

  public ImageCapture mCameraState;

  public final TextureView viewFinder;

  /**
   * The four grid views, view and viewBg2 are accepted in the layout's order but not stored. Only
   * the buttons, the grid line group, the flash option row and the viewfinder are kept.
   */
  public AbstractCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonSwitchCamera, ImageButton buttonFlashAuto, ImageButton buttonFlashOff,
      ImageButton buttonFlashOn, ImageButton buttonRecordVideo, ImageButton buttonTakePhoto,
      ImageButton buttonCancel, ImageButton buttonPhotoPreview, View gridHorizontal1,
      View gridHorizontal2, View gridVertical1, View gridVertical2, Group groupGridLines,
      LinearLayout layoutFlashOptions, View view, View viewBg2, TextureView viewFinder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonFlashAuto = buttonFlashAuto;
    this.buttonFlashOff = buttonFlashOff;
    this.buttonFlashOn = buttonFlashOn;
    this.buttonPhotoPreview = buttonPhotoPreview;
    this.buttonRecordVideo = buttonRecordVideo;
    this.buttonSwitchCamera = buttonSwitchCamera;
    this.buttonTakePhoto = buttonTakePhoto;
    this.groupGridLines = groupGridLines;
    this.layoutFlashOptions = layoutFlashOptions;
    this.viewFinder = viewFinder;
  }

  public abstract void setFragment(CameraFragment fragment);

  public abstract void setCameraState(ImageCapture cameraState);

  /**
   * 2 is the binding id of the fragment variable and 3 that of the camera state.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any other id returns false, which tells the caller the variable is not part of this layout.
    // A value of the wrong type throws ClassCastException.
    if (variableId == 2) {
      setFragment((CameraFragment) variable);
    } else if (variableId == 3) {
      setCameraState((ImageCapture) variable);
    } else {
      return false;
    }
    return true;
  }

  /**
   * No observable field is bound, so no change needs a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
