// Stand-in for Facebook's audience-network AdSettings, which is not served: it keeps the last
// data-processing options where a test can read them.
package com.facebook.ads;

public class AdSettings {
    public static String[] sDataProcessingOptions;
    // Null where the options were set without a place
    public static Integer sCountry;
    public static Integer sState;

    public static void setDataProcessingOptions(String[] options) {
        sDataProcessingOptions = options;
        sCountry = null;
        sState = null;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        sDataProcessingOptions = options;
        sCountry = country;
        sState = state;
    }
}
