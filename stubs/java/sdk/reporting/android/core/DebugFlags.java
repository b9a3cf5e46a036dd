// Stand-in for the debug switch of an outside crash reporting SDK (not served by any registry):
// one flag saying whether extra error reports are sent; off until switched on.
package sdk.reporting.android.core;

public class DebugFlags {

    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebugFlags.enabled = enabled;
    }
}
