/*
 * Sends one request to a VLC HTTP interface on its own thread and delivers the response, or error
 * text, to a receiver on its UI thread through VlcServerUpdater. command() builds a status or
 * playlist URL from the request type and applies timeouts from RCSettings and optional Basic auth.
 * It reads the body through readStream into one of five shared 100 KiB buffers. run() sends the
 * main request. For selected commands it waits one second and sends a second status or playlist
 * read, so the receiver gets two callbacks. Failures are returned as strings starting with "ERROR:
 * " or "MSG: " instead of a page body.
 */
package com.mellazo.vlcblackremote.util;

import android.util.Base64;
import android.util.Log;

import com.mellazo.vlcblackremote.NowPlaying;
import com.mellazo.vlcblackremote.RCSettings;
import com.mellazo.vlcblackremotedemo.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;

public class VlcCommandExecutor extends Thread {

    String command;
    VlcServer server;
    VlcServerStatusProcessor receiver;
    /**
     * Chooses status.xml or playlist.xml in command(); run() may switch it to playlist for a
     * follow-up.
     */
    int request;
    public static final int VLC_REQUEST_STATUS = 1;
    public static final int VLC_REQUEST_PLAYLIST = 2;

    /**
     * Static pool shared by all executors: at most five reads can be in progress at once, and a
     * sixth blocks in readStream until a buffer is returned.
     */
    static ArrayBlockingQueue<byte[]> buffQueue = new ArrayBlockingQueue<byte[]>(5);

    static {
        // create buffers
        buffQueue.offer(new byte[100 * 1024]);
        buffQueue.offer(new byte[100 * 1024]);
        buffQueue.offer(new byte[100 * 1024]);
        buffQueue.offer(new byte[100 * 1024]);
        buffQueue.offer(new byte[100 * 1024]);
    }

    public VlcCommandExecutor(VlcServer server, String command, VlcServerStatusProcessor receiver, int request) {
        this.command = command;
        this.server = server;
        this.receiver = receiver;
        this.request = request;

        setName("VlcCommandExecutor");
    }

    @Override
    public void run() {
        if (server != null) {
            String res = command(server.getAddress(), server.getPassword(), command);
            if (receiver != null) {
                // The result is forwarded even when null, e.g. when no receiver was found or an
                // unexpected exception occurred.
                receiver.runOnUiThread(new VlcServerUpdater(receiver, server, res, request));
            }
            // If id has been set - update in 1 second
            if (request == VLC_REQUEST_STATUS && command != null && (command.indexOf("&id=") >= 0 || command.equals("pl_stop"))) {
                // The follow-up sends an empty command, which only reads status; e.g. pl_play&id=4
                // gives two status callbacks about one second apart.
                try {
                    Thread.sleep(1000);
                    res = command(server.getAddress(), server.getPassword(), "");
                    if (receiver != null) {
                        receiver.runOnUiThread(new VlcServerUpdater(receiver, server, res, request));
                    }
                } catch (InterruptedException e) {
                    Log.d("VLCBlackRemote", "VlcCommandExecutor",e);
                }
            }

            // After next/previous reload the playlist
            if (request == VLC_REQUEST_STATUS && command != null && (command.equals("pl_next") || command.equals("pl_previous") )) {
                try {
                    Thread.sleep(1000);
                    // Changing the field makes command() fetch playlist.xml and tags the callback
                    // as a playlist result, so pl_next gives a status callback and then a playlist
                    // callback.
                    request = VLC_REQUEST_PLAYLIST;
                    res = command(server.getAddress(), server.getPassword(), "");
                    if (receiver != null) {
                        receiver.runOnUiThread(new VlcServerUpdater(receiver, server, res, request));
                    }
                } catch (InterruptedException e) {
                    Log.d("VLCBlackRemote", "VlcCommandExecutor", e);
                }
            }
        }
    }

    public String command(String vlcUrl, String password, String command) {

        String ret = null;
        HttpURLConnection urlConnection = null;
        // The receiver is needed only for resources to format error text; with neither it nor
        // NowPlaying.instance present, no request is made and null is returned.
        VlcServerStatusProcessor rec = receiver;
        if (rec == null) {
            rec = NowPlaying.instance;
        }

        if (rec == null) {
            Log.w("VlcCommandExecutor", "NULL processor");
            return ret;
        }

        try {
            URL url;
            if (request == VLC_REQUEST_STATUS) {
                // The command is appended to the query as given, and an empty command gives a
                // plain status read.
                url = new URL("http://" + vlcUrl + "/requests/status.xml?command=" + command);
            } else if (request == VLC_REQUEST_PLAYLIST) {
                url = new URL("http://" + vlcUrl + "/requests/playlist.xml");
            } else {
                Log.w("VlcCommandExecutor", "Command not set");
                url = new URL("http://" + vlcUrl + "/requests/status.xml?command=" + command);
            }

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
            } catch (ClassCastException e1) {
                // The URL produced a connection that is not HTTP; this is reported as a protocol
                // error for the address.
                ret = "ERROR: " + String.format(rec.getResources().getString(R.string.error_protocol), vlcUrl);
                return ret;
            }

            // Timeouts come from RCSettings, with a separate value when it reports Wi-Fi; the same
            // value is used for connecting and reading.
            if (RCSettings.getInstance().isOnWiFi()) {
                urlConnection.setConnectTimeout(RCSettings.getInstance().getWifiTimeout());
                urlConnection.setReadTimeout(RCSettings.getInstance().getWifiTimeout());
            } else {
                // set the timeout to normal
                urlConnection.setConnectTimeout(RCSettings.getInstance().getTimeout());
                urlConnection.setReadTimeout(RCSettings.getInstance().getTimeout());
            }

            if (password != null) {
                // Basic credentials are built from a colon followed by the password, so the
                // user-name part is blank.
                urlConnection.setRequestProperty("Authorization", "Basic " +
                        new String(Base64.encode((":" + password).getBytes(), Base64.NO_WRAP)));
            }

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            ret = readStream(in);

            return ret;
        } catch (SocketTimeoutException e) {
            ret = "ERROR: " + String.format(rec.getResources().getString(R.string.error_timeout), vlcUrl);
            return ret;
        } catch (UnknownHostException e) {
            ret = "ERROR: " + String.format(rec.getResources().getString(R.string.error_unknown_host), vlcUrl);
            return ret;
        } catch (ConnectException e) {
            // Unlike the cases above, this does not return here; the message reaches the final
            // return after the connection is closed.
            ret = "ERROR: " + e.getMessage();
        } catch (IOException e) {
            // An error status comes as FileNotFoundException (404, 410) or as a plain IOException.
            // A malformed address fails before there is a connection to ask.
            try {
                // Asking for the response code after the failure tells an authentication refusal
                // (401 or 403), reported with the "MSG: " prefix, apart from other HTTP errors.
                if (urlConnection != null && (urlConnection.getResponseCode() == 403 || urlConnection.getResponseCode() == 401)) {
                    ret = "MSG: " + String.format(rec.getResources().getString(R.string.error_authentication), vlcUrl);
                    return ret;
                }
            } catch (IOException e1) {
                // continue
            }
            // Any other I/O failure is reported with the timeout message.
            ret = "ERROR: " + String.format(rec.getResources().getString(R.string.error_timeout), vlcUrl);
        } catch (Exception e) {
            Log.i("VlcCommandExecutor", "command", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return ret;
    }

    /**
     * Reads the stream into a pooled buffer until end of stream or until the buffer is full, so a
     * body over 100 KiB is cut at 102400 bytes. Bytes become text with the platform default
     * charset. The buffer goes back to the pool in every case, and an interrupt while waiting for
     * a buffer returns null.
     */
    String readStream(InputStream is) throws IOException {
        byte[] buf;
        try {
            buf = buffQueue.take();
        } catch (InterruptedException e) {
            return null;
        }
        int len = 0;
        int read = 0;
        try {
            do {
                read = is.read(buf, len, buf.length - len);
                if (read > 0) {
                    len += read;
                }
            } while (read > 0 && len < buf.length);
            return new String(buf, 0, len);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Log.e("VlcCommandExecutor", e.getMessage(), e);
        } finally {
            buffQueue.offer(buf);
        }

        return null;
    }


}
