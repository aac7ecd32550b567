// Stand-in for the device's quirks (a device): none unless its list is set.
package androidx.camera.core.internal.compat.quirk;

import java.util.ArrayList;
import java.util.List;

public class DeviceQuirks {
    public static final DeviceQuirks INSTANCE = new DeviceQuirks();
    public final List<Object> quirks = new ArrayList<>();

    public <T> T get(Class<T> quirkClass) {
        for (Object quirk : this.quirks) {
            if (quirkClass.isInstance(quirk)) {
                return quirkClass.cast(quirk);
            }
        }
        return null;
    }
}
