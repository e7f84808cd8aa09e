// Stand-in for the game server: a plain test peer that speaks the client's wire format
// and leads one registration (plus chat, a two-round fight and quit); not a rebuilt game.
// Replies are computed from what the client sent. Binds 127.0.0.1 only.
package stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class GameServer {
    private static final Pattern CHAT = Pattern.compile("7 (\\d+)(.*)");
    private static final Pattern CODE = Pattern.compile("[A-Za-z0-9]{4}");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final ServerSocket listener;
    private final boolean captcha;
    private final Set<String> accounts = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> roles = Collections.synchronizedSet(new HashSet<String>());
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private final AtomicInteger made = new AtomicInteger();
    private final Random random = new Random();
    private volatile String lastCode;

    private GameServer(int port, boolean captcha) throws IOException {
        this.captcha = captcha;
        listener = new ServerSocket();
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public static GameServer start(int port) throws IOException {
        return start(port, false);
    }

    public static GameServer start(int port, boolean captcha) throws IOException {
        System.setProperty("java.awt.headless", "true");
        final GameServer server = new GameServer(port, captcha);
        daemon(new Runnable() { public void run() { server.acceptLoop(); } }, "game-accept");
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        boolean captcha = args.length > 1 && "--captcha".equals(args[1]);
        GameServer server = start(port, captcha);
        System.out.println("game stand-in on 127.0.0.1:" + server.getPort() + (captcha ? " (captcha on)" : ""));
        Thread.currentThread().join();
    }

    public int getPort() { return listener.getLocalPort(); }

    /** The code shown in the most recent captcha picture (for tests), or null. */
    public String lastCaptcha() { return lastCode; }

    public void stop() {
        try { listener.close(); } catch (IOException ignored) { }
        synchronized (open) {
            for (Socket s : open) { try { s.close(); } catch (IOException ignored) { } }
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                final Socket s = listener.accept();
                open.add(s);
                daemon(new Runnable() { public void run() { new Peer(s).run(); } }, "game-peer");
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    /** One client connection. */
    private final class Peer {
        private final Socket socket;
        private InputStream in;
        private OutputStream out;
        private final byte[] header = new byte[4];
        private int seed = 0;
        private String state = "idle"; // idle, account, password, role
        private String account, password, role, code;
        private int number;

        Peer(Socket socket) {
            this.socket = socket;
            for (int i = 0; i < 4; i++) header[i] = (byte) (1 + random.nextInt(255));
        }

        void run() {
            try {
                in = new BufferedInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                skipConnectPacket();
                String login = readFrame();
                System.out.println("client login: " + login.replace("\n", "\\n"));
                send("<r>charset|utf-8");
                while (!socket.isClosed()) {
                    for (String line : readFrame().split("\n")) {
                        line = line.replace("\r", "");
                        if (line.isEmpty()) continue;
                        System.out.println("client: " + line);
                        handle(line);
                        if (socket.isClosed()) break;
                    }
                }
            } catch (IOException e) {
                // connection ended
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                try { socket.close(); } catch (IOException ignored) { }
                open.remove(socket);
            }
        }

        private void handle(String line) throws IOException, InterruptedException {
            if ("account".equals(state)) {
                if (!accounts.add(line)) { send("<pmg>该账号已经被别人使用，请换一个账号"); return; }
                account = line;
                state = "password";
                send("<pmg>请输入你的密码，英文或数字");
            } else if ("password".equals(state)) {
                password = line;
                state = "role";
                send("<pmg>下面请输入你要的人物名字");
            } else if ("role".equals(state)) {
                if (!roles.add(line)) { send("<pmg>这个名字已经有人使用了"); return; }
                role = line;
                state = "idle";
                registered();
            } else if (code != null && CODE.matcher(line).matches() && !"kill".equals(line) && !"quit".equals(line)) {
                if (line.equals(code)) {
                    code = null;
                    send("<msg>验证通过");
                } else {
                    send("<msg>验证码错误");
                    sendCaptcha();
                }
            } else {
                command(line);
            }
        }

        private void registered() throws IOException {
            number = made.incrementAndGet();
            String key = "k" + number + account;
            String secret = new StringBuilder(password).reverse().toString() + number;
            send("<newacc>" + key + ":" + secret, "<log_suc>", "<pmg(i)(c:[~ok]确定|)>公告：欢迎" + role);
            if (captcha) sendCaptcha();
        }

        private void command(String line) throws IOException, InterruptedException {
            Matcher chat = CHAT.matcher(line);
            if ("95".equals(line)) {
                send("<menu>请选择|[r]免费注册|[l]登录游戏");
            } else if ("r".equals(line)) {
                state = "account";
                send("<pmg>注册账号名使用英文字母或数字，4到13位");
            } else if ("regist".equals(line)) {
                send(account == null ? "<msg>还没有注册账号"
                        : "<msg>注册已完成" + account + "幸运号" + number + "，欢迎" + role);
            } else if (chat.matches()) {
                send("<input>你说了:" + chat.group(2));
            } else if ("kill".equals(line)) {
                fight();
            } else if ("quit".equals(line)) {
                send("<pmg(c:[~d]确定|[~?]取消)>按确定退出游戏");
            } else if ("d".equals(line)) {
                socket.close();
            } else {
                send("<title>收到:" + line);
            }
        }

        private void fight() throws IOException, InterruptedException {
            String me = role == null ? "无名" : role;
            int hp = 100, mp = 100, dummy = 100;
            send("<f>combat start", "<f>person 105 " + me + ",0,0," + hp + "," + mp,
                    "<f>person 001 木人,0,0," + dummy + ",100", "<f>auto 1");
            for (int round = 1; round <= 2; round++) {
                Thread.sleep(100);
                dummy -= 30 * round;
                hp -= 5 * round;
                send("<f>actb " + round + "," + me + "攻击木人，木人剩余" + dummy + "%",
                        "<f>act1 木人反击，" + me + "剩余" + hp + "%");
            }
            Thread.sleep(100);
            send("<r>endfight");
        }

        private void sendCaptcha() throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            code = sb.toString();
            lastCode = code;
            byte[] png = picture(code);
            ByteArrayOutputStream rec = new ByteArrayOutputStream();
            rec.write(new byte[] {0x00, 0x00, 0x7E});
            rec.write("wgpic".getBytes(StandardCharsets.US_ASCII));
            rec.write(0);
            rec.write(png.length & 0xff);
            rec.write((png.length >> 8) & 0xff);
            rec.write(png);
            rec.write("<pmg>名字应为4个字母数字\n".getBytes(StandardCharsets.UTF_8));
            frame(rec.toByteArray());
            System.out.println("server: [picture " + png.length + " bytes, code " + code + "] <pmg>名字应为4个字母数字");
        }

        private byte[] picture(String text) throws IOException {
            BufferedImage img = new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 80, 20);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 16));
            g.drawString(text, 8, 16);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        }

        /** Sends the given text lines as one frame. */
        private void send(String... lines) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (String l : lines) {
                sb.append(l).append('\n');
                System.out.println("server: " + l);
            }
            frame(sb.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** Header (4 fixed bytes, length ^ 0xA5A5 LE) + XOR-chained payload, in one write. */
        private void frame(byte[] payload) throws IOException {
            byte[] f = new byte[6 + payload.length];
            System.arraycopy(header, 0, f, 0, 4);
            int len = payload.length ^ 0xA5A5;
            f[4] = (byte) len;
            f[5] = (byte) (len >> 8);
            byte key = f[4];
            for (int i = 0; i < payload.length; i++) {
                f[6 + i] = (byte) (payload[i] ^ key);
                key = f[6 + i];
            }
            synchronized (this) {
                out.write(f);
                out.flush();
            }
        }

        /** Reads past "CONNECT ...\n" + 0x80 0x5E 0x78 0x78 0x80 + "kawa\n". */
        private void skipConnectPacket() throws IOException {
            byte[] tail = "kawa\n".getBytes(StandardCharsets.US_ASCII);
            int matched = 0;
            while (matched < tail.length) {
                int b = in.read();
                if (b < 0) throw new EOFException();
                matched = b == tail[matched] ? matched + 1 : (b == tail[0] ? 1 : 0);
            }
        }

        /** Reads one client frame and returns its payload as text. */
        private String readFrame() throws IOException {
            byte[] h = readFully(6);
            seed = 214013 * seed + 2531011;
            int shift = (((seed & 0xf0000) >>> 16) + h[0]) & 0xf;
            int s = (h[4] & 0xff) | ((h[5] & 0xff) << 8);
            int length = ((s << shift) | (s >>> (16 - shift))) & 0xffff;
            byte[] p = readFully(length);
            for (int i = p.length - 1; i > 0; i--) p[i] ^= p[i - 1];
            if (p.length > 0) p[0] ^= h[4];
            return new String(p, StandardCharsets.UTF_8);
        }

        private byte[] readFully(int n) throws IOException {
            byte[] b = new byte[n];
            for (int off = 0; off < n; ) {
                int r = in.read(b, off, n - off);
                if (r < 0) throw new EOFException();
                off += r;
            }
            return b;
        }
    }
}
