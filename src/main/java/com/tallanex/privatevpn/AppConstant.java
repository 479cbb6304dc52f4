/*
 * Holds the two API host names and the IP-lookup base URL, and builds the service-icon URL prefix
 * from whichever API host the caller selects.
 */
package com.tallanex.privatevpn;

public class AppConstant {
    public static String apiServer = "api.service-one.example";
    public static String api2Server = "api.service-two.example";
    public static String ipApiBaseUrl = "https://api.ipify.org/";


    public static String serviceIconBaseUrl(boolean isApi2) {
        if (isApi2) {
            return String.format("https://%s/version/0.4/assets/img/icons/Service_", api2Server);
        } else {
            return String.format("https://%s/version/0.4/assets/img/icons/Service_", apiServer);
        }
    }
}
