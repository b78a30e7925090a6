package com.welmerix.bridge;

/**
 * Values accepted by WELMERIXBridge.setScreenOrientation. Codes 1 and 2 match the WELMERIX constants; 3
 * and 4 have no WELMERIX counterpart.
 */
public final class WELMERIXBridgeConstants {
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 3;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 4;
}
