/*
 * Stand-in for the Instamojo payment SDK (not served; a billing service): keeps the gateway's
 * base address that Request and PaymentDetailsActivity call.
 */
package com.instamojo.android;

import android.content.Context;

public class Instamojo {
    private static String baseUrl = "https://api.instamojo.com/";

    public static void initialize(Context context) {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
