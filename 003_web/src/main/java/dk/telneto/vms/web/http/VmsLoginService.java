/*
 * Jetty login service that checks a username and password with Util.checkCredentials. Each
 * accepted user becomes a VmsUser, which serves as both the identity and its own principal. logout
 * clears the user's valid flag, and validate reports that flag, so a logged-out identity fails
 * later validation.
 */
package dk.telneto.vms.web.http;

import dk.telneto.vms.web.Util;

import java.security.Principal;

import javax.security.auth.Subject;

import org.eclipse.jetty.security.DefaultIdentityService;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.server.UserIdentity;

public class VmsLoginService implements LoginService {
    public static class VmsUser implements UserIdentity, Principal {
        private String usrnam;
        private boolean valid;

        /**
         * Every new user starts out valid.
         */
        public VmsUser(String usrnam) {
            this.usrnam = usrnam;
            valid = true;
        }

        public Subject getSubject() { return null; }

        public Principal getUserPrincipal() {
            return this;
        }

        /**
         * Grants "user" whatever the scope and denies every other role.
         */
        public boolean isUserInRole(String role, Scope scope) {
            return role.equals("user");
        }

        public String getName() {
            return usrnam;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }

    private IdentityService idsvc = new DefaultIdentityService();

    public IdentityService getIdentityService() {
        return idsvc;
    }

    public String getName() {
        return "VMS";
    }

    /**
     * Credentials must be a String; a failed cast or an exception from the check counts as a
     * rejected login and returns null.
     */
    public UserIdentity login(String username, Object credentials) {
        try {
            return Util.checkCredentials(username, (String)credentials) ? new VmsUser(username) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects an identity created by login, since it casts to VmsUser.
     */
    public void logout(UserIdentity user) {
        ((VmsUser)user).setValid(false);
    }

    public void setIdentityService(IdentityService service) {
        idsvc = service;
    }

    public boolean validate(UserIdentity user) {
        return ((VmsUser)user).isValid();
    }
}
