// Replacement for the camera library's capture result.
package L;

import android.hardware.camera2.CaptureResult;

public interface v_2 {
    Y0_2 a();

    s_2 i();

    u_2 k();

    t_2 n();

    long f();

    CaptureResult m();
}
