/*
 * Stand-in for the licence server, which can't be had here: it always refuses
 * ({"status":"0","msg":...}). The app names a fixed licence host; the JVM's proxy settings
 * (http.proxyHost/Port, https.proxyHost/Port) point that host at this server on 127.0.0.1, so it
 * is never reached on the network. A plain request is answered directly; an https one arrives as
 * CONNECT and is answered over TLS with a certificate for the asked host, made by the JDK's keytool.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Answers every request, plain or tunnelled through CONNECT, with the same fixed REFUSAL, whatever
 * key, path or body the request carries. It reads the request head and skips the body only so that
 * the reply follows the whole request. keytool makes a certificate once per host and it is cached,
 * and clientSocketFactory trusts only those certificates.
 */
public class LicenceServerStub {

    public static final String REFUSAL = "{\"status\":\"0\",\"msg\":\"This licence key is not valid\"}";
    private static final char[] PASSWORD = "licence-stub".toCharArray();

    private final ServerSocket serverSocket;
    private final Map<String, SSLContext> contexts = new HashMap<>();
    private final List<Certificate> issued = new CopyOnWriteArrayList<>();

    public LicenceServerStub(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "licence-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** Points the JVM's http and https proxies, and so the app's licence host, at this server. */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
    }

    /** A client socket factory that trusts the certificates this server makes, and no others. */
    public SSLSocketFactory clientSocketFactory() throws Exception {
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("no client certificates here");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!issued.contains(chain[0])) {
                    throw new CertificateException("not made by the licence stand-in");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, new TrustManager[]{trust}, null);
        return context.getSocketFactory();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String requestLine = readHead(in).get("");
            // On CONNECT the host is taken from "host:port" and the tunnel is confirmed in clear.
            // The same socket is then wrapped in server-mode TLS before the inner request is read,
            // so the refusal goes out encrypted.
            if (requestLine.startsWith("CONNECT ")) {
                String host = requestLine.split(" ")[1].split(":")[0];
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) context(host).getSocketFactory()
                        .createSocket(s, host, s.getPort(), false);
                tls.setUseClientMode(false);
                in = tls.getInputStream();
                out = tls.getOutputStream();
                readHead(in);
            }
            byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads a request's head and its body; "" maps to the request line, lower-case names to values. */
    private static Map<String, String> readHead(InputStream in) throws IOException {
        Map<String, String> head = new HashMap<>();
        String line = readLine(in);
        head.put("", line);
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            head.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String length = head.get("content-length");
        for (int left = length == null ? 0 : Integer.parseInt(length); left > 0; left--) {
            in.read();
        }
        return head;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("US-ASCII");
    }

    private synchronized SSLContext context(String host) throws Exception {
        SSLContext context = contexts.get(host);
        if (context == null) {
            File store = File.createTempFile("licence-stub", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "licence", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make a certificate for " + host);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            issued.add(keys.getCertificate("licence"));
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
            factory.init(keys, PASSWORD);
            context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(factory.getKeyManagers(), null, null);
            contexts.put(host, context);
        }
        return context;
    }
}
