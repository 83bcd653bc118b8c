/*
 * Stand-in for the online background service the editor's online panel reads, written for this
 * project: a small HTTP server on 127.0.0.1 serving the background list and its pictures.
 */
package com.brilevik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves GET /bgimage.json, {"BgImage": [{"Imageurl": "http://127.0.0.1:port/online_1.png"}, ...]},
 * and each picture it names: a plain square of one colour.
 */
public final class BackgroundServer implements Closeable {

    /** The pictures by name, each one colour. */
    private static final Map<String, Color> PICTURES = new LinkedHashMap<>();

    static {
        PICTURES.put("online_1.png", new Color(0x3F51B5));
        PICTURES.put("online_2.png", new Color(0xFF9800));
        PICTURES.put("online_3.png", new Color(0x009688));
    }

    private final HttpServer server;

    private BackgroundServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on 127.0.0.1 at the port (0 picks a free one). */
    public static BackgroundServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final BackgroundServer stub = new BackgroundServer(server);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    /** The server's address with a closing slash, the form the app's "makermglpub.server" takes. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The names of the pictures, in list order. */
    public static String[] pictures() {
        return PICTURES.keySet().toArray(new String[0]);
    }

    /** The colour (RGB) of the named picture. */
    public static int colour(String picture) {
        return PICTURES.get(picture).getRGB() & 0xFFFFFF;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type;
        if (name.equals("bgimage.json")) {
            StringBuilder json = new StringBuilder("{\"BgImage\": [");
            for (String picture : PICTURES.keySet()) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ", ")
                        .append("{\"Imageurl\": \"").append(address()).append(picture).append("\"}");
            }
            body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (PICTURES.containsKey(name)) {
            body = paint(PICTURES.get(name));
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 400 x 400 PNG of one colour. */
    private static byte[] paint(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 400, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Serves until stopped, at the port given (default 8080, the app's default address). */
    public static void main(String[] args) throws IOException {
        BackgroundServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("makermglpub.server=" + server.address());
    }
}
