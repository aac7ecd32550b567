// Stand-in for the device's quirks (a device): none unless its list is set.
package S;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final a_2 a = new a_2();
    public final List<Object> quirks = new ArrayList<>();

    public <T> T g(Class<T> quirkClass) {
        for (Object quirk : this.quirks) {
            if (quirkClass.isInstance(quirk)) {
                return quirkClass.cast(quirk);
            }
        }
        return null;
    }
}
