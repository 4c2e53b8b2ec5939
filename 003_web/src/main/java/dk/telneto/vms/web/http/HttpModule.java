/*
 * Serves each function module over HTTP through an embedded Jetty server. run builds one connector
 * from getConnector, one context per module at "/" plus the module's context name, and a
 * FunctionHandler in each. That handler validates the request, asks its module for a Result and
 * writes it out. With login on, a Basic-auth security handler backed by VmsLoginService guards
 * every path. Plain HTTP refuses to start with login unless isLoginValid allows it, and subclasses
 * change the transport by overriding getConnector and isLoginValid.
 */
package dk.telneto.vms.web.http;

import dk.telneto.vms.web.AccessModule;
import dk.telneto.vms.web.FunctionModule;
import dk.telneto.vms.web.Result;
import dk.telneto.vms.web.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.util.security.Constraint;

public class HttpModule implements AccessModule {
    private int port;

    /**
     * Bound to a single FunctionModule; it marks every request it receives as handled, on success
     * and on both error paths.
     */
    static class FunctionHandler extends AbstractHandler {
        private FunctionModule fm;

        public FunctionHandler(FunctionModule fm) { 
            this.fm = fm;
        }

        public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
            // An invalid request gets 400 with an empty body, and the module is never consulted.
            if (!Util.isValidRequest(target, req)) {
                System.err.println("Invalid HTTP request for: " + target);
                resp.setStatus(400);
                base.setHandled(true);
                return;
            }

            // The module receives the target and the raw query string, which the servlet API
            // returns as null when the URL has no query.
            Result r = fm.getResponse(target, req.getQueryString());
            // A successful Result goes out as 200 with its own content type and body bytes; a
            // failed one logs its message and returns 400 with no body.
            if (r.isStatus()) {
                resp.setStatus(200);
                resp.setContentType(r.getContentType());
                resp.getOutputStream().write(r.getContentBody());
            } else {
                System.err.println(r.getErrorMessage());
                resp.setStatus(400);
            }

            base.setHandled(true);
        }
    }

    public HttpModule(int port) {
        this.port = port;
    }

    /**
     * Hook for subclasses: a plain NIO connector on the given port here, which HttpsModule
     * replaces with a TLS one.
     */
    protected Connector getConnector(int port) {
        Connector con = new SelectChannelConnector();
        con.setPort(port);
        return con;
    }

    // Login over plain HTTP is only allowed when explicitly overridden via system property
    protected boolean isLoginValid() {
        // Only null is checked, so the property set to any value, even an empty one, enables
        // login.
        return System.getProperty("I.know.what.I.am.doing") != null;
    }

    /**
     * Setup and start errors are printed and swallowed, so the caller never sees an exception from
     * run.
     */
    @Override
    public void run(List<FunctionModule> funcmod, boolean login) {
        // Login over this transport without the override returns before any server is built.
        if (login && !isLoginValid()) {
            System.err.println("Login not enabled for insecure transport");
            return;
        }
        try {
            Server srv = new Server();
            srv.setConnectors(new Connector[] { getConnector(port) });

            ContextHandlerCollection allctx = new ContextHandlerCollection();
            for (FunctionModule fm : funcmod) {
                ContextHandler ctx = new ContextHandler();
                // For example, a module whose context is "status" is served under "/status".
                ctx.setContextPath("/" + fm.getContext());
                ctx.setHandler(new FunctionHandler(fm));
                allctx.addHandler(ctx);
            }

            if (login) {
                // Requires an authenticated user in role "user" on every path; VmsUser grants that
                // role to anyone accepted by login.
                Constraint constraint = new Constraint();
                constraint.setAuthenticate(true);
                constraint.setRoles(new String[] { "user" });
                ConstraintMapping mapping = new ConstraintMapping();
                mapping.setPathSpec("/*");
                mapping.setConstraint(constraint);
                ConstraintSecurityHandler security = new ConstraintSecurityHandler();
                security.setConstraintMappings(Collections.singletonList(mapping));
                security.setAuthenticator(new BasicAuthenticator());
                security.setLoginService(new VmsLoginService());
                // Placing security in front of the contexts makes authentication run before any
                // FunctionHandler.
                security.setHandler(allctx);
                srv.setHandler(security);
            } else {
                srv.setHandler(allctx);
            }

            srv.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
