/*
 * Reports the loader target as the fixed string "fabric", with no runtime check.
 */
package architectury_inject_anyskin_common_47686a1305bf4930aac9ea634599cf66_0ec55ac41d1bf2958191c6eb15f7ba672975719c872ef66edf5bf46dc1506f3fanyskin010devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
