/*
 * Receiver of server responses: it provides resources for error text, accepts each response with
 * its request type, and runs posted tasks on its UI thread.
 */
package com.mellazo.vlcblackremote.util;

import android.content.res.Resources;

public interface VlcServerStatusProcessor {

    Resources getResources();
    void onVlcServerStatus(VlcServer server, String status, int request);
    void runOnUiThread(Runnable r);

}
