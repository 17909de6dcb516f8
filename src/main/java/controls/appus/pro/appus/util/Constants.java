/*
 * Holds shared string constants: a log tag and a publisher name.
 */
package controls.appus.pro.appus.util;

public class Constants {
    public static final String LOG_TAG = "CAR_ALARM";
    public static final String PUBLISHER_NAME = "Sample Publisher";
}
