/*
 * Static helpers over the legacy Camera API that check whether any camera exists and open the
 * first camera facing front or back.
 */
package at.velsanor.tools.android;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;

public final class CameraX {

  private CameraX() {
    // Do not instantiate
  }

  public static final boolean existsCamera() {
    return (Camera.getNumberOfCameras() > 0);
  }

  /**
   * Scans cameras by index and opens the first one whose facing matches. It returns null when none
   * matches, e.g. when asking for a front camera on a device with only a back one. Errors from
   * Camera.open reach the caller.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private static final Camera getDefaultCamera(int facing) throws Exception {
    Camera oCamera;
    int iSum;
    CameraInfo oCameraInfo;

    iSum = Camera.getNumberOfCameras();
    oCameraInfo = new CameraInfo();

    oCamera = null;

    for (int i = 0; i < iSum; i++) {
      Camera.getCameraInfo(i, oCameraInfo);
      if (oCameraInfo.facing == facing) {
        oCamera = Camera.open(i);
        break;
      }
    }

    return (oCamera);
  }

  public static final Camera getDefaultFrontFacingCameraInstance() throws Exception {
    return (getDefaultCamera(CameraInfo.CAMERA_FACING_FRONT));
  }

  public static final Camera getDefaultBackCamera() throws Exception {
    return (getDefaultCamera(CameraInfo.CAMERA_FACING_BACK));
  }

  public static final Camera getDefaultFrontCamera() throws Exception {
    return (getDefaultCamera(CameraInfo.CAMERA_FACING_FRONT));
  }

  public static final Camera openCamera() {
    // opens default (=back) camera
    return (Camera.open());
  }

}
