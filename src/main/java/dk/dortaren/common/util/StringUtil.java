/*
 * Returns true when any argument is null or empty; with no arguments it returns false.
 */
package dk.dortaren.common.util;

public class StringUtil {
    public static boolean isAnyNullOrEmpty(String... strings) {
        for (String string : strings) {
            if (string == null || string.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
