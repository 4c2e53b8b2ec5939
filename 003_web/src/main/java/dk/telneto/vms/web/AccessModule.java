/*
 * Contract Server uses to start each listener with every function module and the login flag.
 */
package dk.telneto.vms.web;

import java.util.List;

public interface AccessModule {
    public void run(List<FunctionModule> funcmod, boolean login);
}
