/*
 * A background thread that polls each server's status one after another, passing every response to
 * one shared processor. It iterates over an array copied from the list when the thread starts
 * running, and it calls each executor's run() on this thread, so the requests never overlap.
 */
package com.mellazo.vlcblackremote.adapters;

import com.mellazo.vlcblackremote.util.VlcCommandExecutor;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremote.util.VlcServerStatusProcessor;

import java.util.List;

public class VlcServersOnlineStatus extends Thread {

    List<VlcServer> servers;
    VlcServerStatusProcessor processor;
    VlcServer [] arr = new VlcServer [0];
    public VlcServersOnlineStatus(List<VlcServer> servers, VlcServerStatusProcessor processor) {
        this.servers = servers;
        this.processor = processor;
    }

    @Override
    public void run() {

        for (VlcServer s: servers.toArray(arr)) {
            VlcCommandExecutor exec = new VlcCommandExecutor(s,"",processor, VlcCommandExecutor.VLC_REQUEST_STATUS);
            // Called directly rather than with start(), so each request finishes, including any
            // follow-up sleep, before the next one begins.
            exec.run();
        }
    }
}
