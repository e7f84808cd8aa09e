// Stand-in for the client's two HTTP peers, reached through the JVM proxy settings
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N): a licence server that always refuses
// (reg.php) and a result collector that checks the client's dd token (answer.php).
// Plain test peer, not a rebuilt service. Binds 127.0.0.1 only.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class HttpStandIn {
    static final String B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    private final HttpServer server;

    private HttpStandIn(HttpServer server) { this.server = server; }

    public static HttpStandIn start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", HttpStandIn::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "http-standin"); t.setDaemon(true); return t; }));
        s.start();
        return new HttpStandIn(s);
    }

    public static void main(String[] args) throws Exception {
        HttpStandIn h = start(Integer.parseInt(args[0]));
        System.out.println("http stand-in on 127.0.0.1:" + h.getPort());
        Thread.currentThread().join();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("client: " + ex.getRequestMethod() + " " + ex.getRequestURI());
        Map<String, String> q = fields(ex.getRequestURI().getRawQuery());
        String text;
        if (path != null && path.endsWith("/reg.php")) {
            text = "授权验证未通过：" + q.getOrDefault("use", "") + "，本机无授权服务";
        } else if (path != null && path.endsWith("/answer.php")) {
            String use = q.getOrDefault("use", ""), pwd = q.getOrDefault("pwd", "");
            String md5 = decodeToken(URLDecoder.decode(q.getOrDefault("dd", ""), "UTF-8"), use, pwd);
            text = md5 != null && md5.matches("[0-9a-f]{32}")
                    ? "完成鸟，帐号信息如下\n帐号:" + use + "\n校验:" + md5.substring(0, 8)
                    : "校验失败，请重试";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        System.out.println("server: " + text.replace("\n", "\\n"));
        byte[] body = ("<<<" + URLEncoder.encode(text, "UTF-8") + ">>>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Splits a raw query; values stay as sent (the client only URL-encodes dd). */
    private static Map<String, String> fields(String query) {
        Map<String, String> m = new HashMap<>();
        if (query == null) return m;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return m;
    }

    /** Reverses the client's token: returns the 32 recovered characters, or null if malformed. */
    public static String decodeToken(String token, String mask, String pwd) {
        if (token.length() != 33 || mask.isEmpty()) return null;
        char[] p = new char[33];
        for (int i = 0; i < 33; i++) {
            p[i] = (char) (((token.charAt(i) - mask.charAt(i % mask.length())) % 123 + 123) % 123);
        }
        int index = B64.indexOf(p[0]);
        if (index < 0 || index > 63) return null;
        String internal = md5hex(pwd + p[0]).substring(index % 8, (index % 8) * 2 + 7);
        StringBuilder md5 = new StringBuilder();
        for (int i = 0, flip = 0; i < 32; i++, flip = (flip + 1) % internal.length()) {
            int c = B64.indexOf(p[i + 1]);
            if (c < 0) return null;
            md5.append(B64.charAt(((c - index - internal.charAt(flip)) % 64 + 64) % 64));
        }
        return md5.toString();
    }

    static String md5hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
