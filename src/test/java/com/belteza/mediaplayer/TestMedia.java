/*
 * Builds test audio as a mono 16-bit PCM WAV in memory and serves a byte array over HTTP on the
 * loopback address. wav makes the bytes, wavFile writes them to a file, serve answers every
 * request path, and url builds addresses from the port the server was given.
 */
package com.belteza.mediaplayer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Media the media-player tests play: a WAV tone written here, served by a server on this machine. */
public final class TestMedia {

    private TestMedia() {
    }

    /** A mono 16-bit 8 kHz WAV of a 440 Hz tone. */
    public static byte[] wav(int millis) {
        // The rate is 8000 samples per second, so 2000 ms gives 16000 samples and 32000 data
        // bytes.
        int samples = 8000 * millis / 1000;
        // 44 header bytes plus two per sample; WAV fields are little-endian.
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data bytes. Then comes a 16-byte fmt chunk: format 1 (PCM), 1
        // channel, 8000 Hz, 16000 bytes per second, block align 2 and 16 bits. The header ends
        // with the data chunk's size.
        data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A peak of 8000 stays well inside the short range, whose maximum is 32767.
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return data.array();
    }

    public static File wavFile(File dir, String name, int millis) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), wav(millis));
        return file;
    }

    /**
     * Serves the bytes at every path on 127.0.0.1 (HEAD too) with a Last-Modified header; paths
     * under /missing answer 404.
     */
    public static HttpServer serve(byte[] body, String type, String lastModified) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/missing")) {
                // Length -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.getResponseHeaders().add("Last-Modified", lastModified);
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // HEAD gets the headers with length -1 and no body; GET gets the full array.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
