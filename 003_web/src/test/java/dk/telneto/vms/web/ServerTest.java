/*
 * Starts three servers in this JVM before any test runs, then checks them over real connections:
 * files served from a temporary directory, help pages, XML and JSON API replies, and Basic login
 * over https. start() builds the served directory with a plain file, a file of another extension
 * and a link leading outside it, and makes a keystore with keytool. It also sets the JVM-wide
 * https defaults that every later HttpsURLConnection uses. The base URLs it stores are shared by
 * all test methods, which go through get for status, content type and body.
 */
package dk.telneto.vms.web;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the servers through Server.main once: plain http with every function module, https with
 * login, and plain http with login (which must not start); a start with an unknown word must not
 * start either.
 */
public class ServerTest {
    private static String http;
    private static String https;
    private static String insecure;
    /** Set by NotAPlugin's static initializer, which the API must not run for a class that is no plugin. */
    private static boolean notAPluginLoaded;

    public static class NotAPlugin {
        static {
            // Runs only when the class is initialized. apiNoPlugin requires that this never
            // happens, so asking the API for this class must fail without initializing it.
            notAPluginLoaded = true;
        }
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose a free port. The socket is closed by try-with-resources
        // before the number is returned, so the server can bind it.
        try (ServerSocket ss = new ServerSocket(0)) {
            return ss.getLocalPort();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Path dir = Files.createTempDirectory("web").toRealPath();
        Files.writeString(dir.resolve("a.txt"), "hello");
        Files.writeString(dir.resolve("a.xyz"), "hello");
        Path outside = Files.createTempFile("outside", ".txt");
        // b.txt is a link to a file outside the served directory; fileRefused expects 400 for it.
        Files.createSymbolicLink(dir.resolve("b.txt"), outside);
        String ks = dir.resolve("ks.jks").toString();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        // keytool from the running JDK writes an RSA key pair for CN=localhost into a JKS file,
        // and its output is discarded. A nonzero exit fails the whole class.
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", "web",
                "-dname", "CN=localhost", "-storetype", "JKS", "-keystore", ks, "-storepass", "secret",
                "-keypass", "secret").redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectErrorStream(true).start().waitFor());
        TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) { }
            public void checkServerTrusted(X509Certificate[] c, String a) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[] { trustAll }, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);

        int p1 = freePort(), p2 = freePort(), p3 = freePort();
        // The words are protocol, port, then modules; "file" takes the directory after it, and
        // https takes the keystore path and its password after the port. The third start joins
        // login with plain http, so nothing may listen on p3.
        Server.main(new String[] { "http", "" + p1, "file", dir.toString(), "help", "xmlapi", "jsonapi" });
        Server.main(new String[] { "https", "" + p2, ks, "secret", "jsonapi", "login" });
        Server.main(new String[] { "http", "" + p3, "jsonapi", "login" });
        http = "http://127.0.0.1:" + p1;
        https = "https://127.0.0.1:" + p2;
        insecure = "http://127.0.0.1:" + p3;
    }

    /** Status, content type and body of a GET, with Basic credentials when user is given. */
    private static String[] get(String url, String user, String pwd) throws Exception {
        // openConnection doesn't connect yet. getResponseCode does, and throws ConnectException
        // when nothing listens, which the two refusal tests expect.
        HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
        if(user != null) {
            String cred = Base64.getEncoder().encodeToString((user + ":" + pwd).getBytes(StandardCharsets.ISO_8859_1));
            con.setRequestProperty("Authorization", "Basic " + cred);
        }
        int code = con.getResponseCode();
        String body = "";
        // The body is read only for 200, since getInputStream throws for error codes; any other
        // code leaves the body "".
        if(code == 200) {
            try (InputStream is = con.getInputStream()) {
                body = new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new String[] { "" + code, con.getContentType(), body };
    }

    private static String[] get(String url) throws Exception {
        return get(url, null, null);
    }

    @Test
    public void file() throws Exception {
        String[] r = get(http + "/a.txt");
        assertEquals("200", r[0]);
        // startsWith, because a charset may follow the type.
        assertTrue(r[1].startsWith("text/plain"));
        assertEquals("hello", r[2]);
    }

    @Test
    public void fileRefused() throws Exception {
        assertEquals("400", get(http + "/b.txt")[0]);
        assertEquals("400", get(http + "/a.xyz")[0]);
        Path base = Files.createTempDirectory("web").toRealPath();
        Files.createDirectory(base.resolve("sub"));
        Path sibling = Files.createDirectory(Paths.get(base + "2"));
        Files.writeString(sibling.resolve("c.txt"), "hello");
        // The sibling is named base + "2", so its path begins with the base's path as a string.
        // The relative path climbs out through sub/../.., and isValidFile must still refuse it
        // despite the shared prefix.
        assertFalse(Util.isValidFile(base.toString(), "/sub/../../" + sibling.getFileName() + "/c.txt"));
    }

    @Test
    public void helpRoot() throws Exception {
        String[] r = get(http + "/help/");
        assertEquals("200", r[0]);
        assertTrue(r[1].startsWith("text/html"));
        assertTrue(r[2].contains("<a href=\"/help/?COPY\">COPY</a>"));
    }

    @Test
    public void helpSubtopic() throws Exception {
        String body = get(http + "/help/?COPY+/LOG")[2];
        assertTrue(body.contains("<h1>COPY /LOG</h1>"));
        assertTrue(body.contains("<a href=\"/help/?COPY\">Back</a>"));
        assertTrue(body.contains("<a href=\"/help/?HELP\">Top</a>"));
    }

    @Test
    public void helpTooManyTopics() throws Exception {
        // Six topic words must be refused with 400.
        assertEquals("400", get(http + "/help/?A+B+C+D+E+F")[0]);
    }

    @Test
    public void xmlApi() throws Exception {
        String[] r = get(http + "/xmlapi/dk.telneto.vms.web.api.EchoPlugin?x");
        assertEquals("application/xml", r[1]);
        // The XML is indented by two spaces under a root named after the class, while the JSON
        // below is compact; both carry the private field query.
        assertEquals("<EchoResponse>\n  <query>x</query>\n</EchoResponse>", r[2]);
    }

    @Test
    public void jsonApi() throws Exception {
        String[] r = get(http + "/jsonapi/dk.telneto.vms.web.api.EchoPlugin?x");
        assertEquals("application/json", r[1]);
        assertEquals("{\"query\":\"x\"}", r[2]);
    }

    @Test
    public void apiNoPlugin() throws Exception {
        assertEquals("400", get(http + "/jsonapi/java.lang.Object?x")[0]);
        // The class exists but is no plugin, so it gets the same 400 as java.lang.Object.
        assertEquals("400", get(http + "/jsonapi/dk.telneto.vms.web.ServerTest$NotAPlugin?x")[0]);
        assertFalse(notAPluginLoaded);
    }

    @Test
    public void login() throws Exception {
        String url = https + "/jsonapi/dk.telneto.vms.web.api.EchoPlugin?x";
        assertEquals("200", get(url, "TESTUSER", "TESTPW")[0]);
        // The same user with a wrong password gets 401, not 200.
        assertEquals("401", get(url, "TESTUSER", "wrong")[0]);
    }

    @Test(expected = ConnectException.class)
    public void loginRefusedOverHttp() throws Exception {
        get(insecure + "/jsonapi/dk.telneto.vms.web.api.EchoPlugin?x");
    }

    @Test(timeout = 10000, expected = ConnectException.class)
    public void unknownArgumentRefused() throws Exception {
        int port = freePort();
        // "logni" is no known word, so Server.main must not start a server and the request finds
        // nothing listening. The timeout ends the test after 10 seconds should the call not
        // return.
        Server.main(new String[] { "http", "" + port, "logni" });
        get("http://127.0.0.1:" + port + "/");
    }
}
