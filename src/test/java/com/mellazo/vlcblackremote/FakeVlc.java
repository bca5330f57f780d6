/*
 * Runs a local HTTP server that answers every path under /requests/ with the status page or the
 * playlist page, built from fields a test can change between requests. Each request's
 * Authorization header is kept and its query is appended to requests, which got checks for a given
 * command. The fields are volatile or copy-on-write because the server's threads write them while
 * the test thread reads them.
 */
package com.mellazo.vlcblackremote;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tests' VLC: answers status.xml and playlist.xml as VLC 3 does and records what it got. */
public class FakeVlc {
    final HttpServer http;
    /**
     * Holds each status request's raw query, such as command=pl_pause, or the word playlist for
     * any other path.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    volatile String authorization;
    /**
     * The status code used for both pages, so a 401 also fails the playlist.
     */
    volatile int code = 200;
    /**
     * Default status: volume 256, length 30 and time 12, with one video, two audio and one
     * subtitle stream.
     */
    volatile String status = status("playing", "<info name='filename'>song.wav</info>");
    volatile String playlist = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\" ?><node ro=\"rw\" name=\"\" id=\"0\">"
            + "<node id=\"1\" name=\"Playlist\" ro=\"ro\"><leaf id=\"7\" uri=\"file:///m/a.wav\" duration=\"30\" name=\"a.wav\" ro=\"rw\"/>"
            + "<leaf current=\"current\" id=\"8\" name=\"b &amp; c.wav\" ro=\"rw\" duration=\"20\"/></node>"
            + "<node name=\"Media Library\" ro=\"ro\" id=\"2\"></node></node>";

    static String status(String state, String meta) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\" ?>\n<root><fullscreen>false</fullscreen>"
                + "<volume>256</volume><length>30</length><time>12</time><state>" + state + "</state>"
                + "<subtitledelay>1.5</subtitledelay><audiodelay>-0.5</audiodelay><information><category name=\"meta\">" + meta
                + "</category><category name='Stream 0'><info name='Type'>Video</info></category>"
                + "<category name='Stream 1'><info name='Type'>Audio</info><info name='Language'>English</info></category>"
                + "<category name='Stream 2'><info name='Language'>French</info><info name='Type'>Audio</info></category>"
                + "<category name='Stream 3'><info name='Type'>Subtitle</info></category></information></root>";
    }

    FakeVlc(String host, int port) throws IOException {
        // Port 0 picks a free port; address() then reads the real one back.
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/requests/", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            boolean isStatus = exchange.getRequestURI().getPath().endsWith("status.xml");
            requests.add(isStatus ? exchange.getRequestURI().getRawQuery() : "playlist");
            byte[] body = (isStatus ? status : playlist).getBytes("UTF-8");
            // The byte length is used as the content length, so the whole UTF-8 body is sent.
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    String address() {
        return http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    boolean got(String command) {
        // got("") matches a request whose query is exactly command=.
        return requests.contains("command=" + command);
    }

    void stop() {
        http.stop(0);
    }
}
