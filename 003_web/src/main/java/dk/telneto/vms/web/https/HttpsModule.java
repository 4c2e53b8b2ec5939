/*
 * Serves the same modules over TLS by replacing the connector with an SSL one built from a
 * keystore path and password. Login is always permitted on this transport.
 */
package dk.telneto.vms.web.https;

import dk.telneto.vms.web.http.HttpModule;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class HttpsModule extends HttpModule {
    private String jkspath;
    private String password;

    public HttpsModule(int port, String jkspath, String password) {
        super(port);
        this.jkspath = jkspath;
        this.password = password;
    }

    @Override
    protected boolean isLoginValid() {
        return true;
    }

    @Override
    protected Connector getConnector(int port) {
        SslContextFactory sslctx = new SslContextFactory();
        sslctx.setKeyStorePath(jkspath);
        sslctx.setKeyStorePassword(password);
        // Only TLS 1.1 and 1.2 are enabled on the connector.
        sslctx.setIncludeProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        Connector con = new SslSelectChannelConnector(sslctx);
        con.setPort(port);
        return con;
    }
}
