package com.mellazo.vlcblackremote.util;

/**
 * Carries one response to a receiver; the executor posts it through runOnUiThread, so
 * onVlcServerStatus runs on the receiver's UI thread, not the network thread.
 */
public class VlcServerUpdater implements Runnable {

    VlcServerStatusProcessor receiver;
    VlcServer server;
    String statusPage;
    int request;

    public VlcServerUpdater(VlcServerStatusProcessor receiver, VlcServer server, String statusPage, int request) {
        this.statusPage = statusPage;
        this.receiver = receiver;
        this.server = server;
        this.request = request;
    }

    @Override
    public void run() {
        receiver.onVlcServerStatus(server, statusPage, request);
    }
}
