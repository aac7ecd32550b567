// Replacement for the camera library's capture result.
package androidx.camera.core;

import L.Y0_2;
import L.s_2;
import L.t_2;
import L.u_2;

import android.hardware.camera2.CaptureResult;

public interface CameraCaptureResult {
    Y0_2 a();

    s_2 i();

    u_2 k();

    t_2 n();

    long f();

    CaptureResult m();
}
