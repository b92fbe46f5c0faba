/*
 * Default self-service page that WebViewFragment loads when it is given no scanned URL.
 */
package net.belrerix.pki.netcaview.constant;

public class Constant {
    public static final String SELFSERVICE_URL = "https://selfservice.example/um/index.html";
}
