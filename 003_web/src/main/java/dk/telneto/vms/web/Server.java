/*
 * Parses the command line into listener modules and function modules, then starts every listener
 * with the full function list. Arguments are case-insensitive keywords. Some take values: http
 * PORT, https PORT PATH PASSWORD and file DIR, while help, xmlapi, jsonapi and login stand alone.
 * All arguments are parsed before any listener runs, so listener keywords may come before or after
 * the function modules they will use.
 */
package dk.telneto.vms.web;

import dk.telneto.vms.web.api.JsonApiModule;
import dk.telneto.vms.web.api.XmlApiModule;
import dk.telneto.vms.web.file.FileModule;
import dk.telneto.vms.web.help.HelpModule;
import dk.telneto.vms.web.http.HttpModule;
import dk.telneto.vms.web.https.HttpsModule;

import java.util.ArrayList;
import java.util.List;

public class Server {
    /**
     * Starts listeners one after another in command-line order, each getting the same list and
     * flag.
     */
    private static void run(List<AccessModule> accmod, List<FunctionModule> funcmod, boolean login) {
        for(AccessModule am:accmod) {
            am.run(funcmod, login);
        }
    }

    public static void main(String[] args) {
        List<AccessModule> accmod = new ArrayList<>();
        List<FunctionModule> funcmod = new ArrayList<>();
        boolean login = false;
        int ix = 0;
        while(ix<args.length) {
            if(args[ix].equalsIgnoreCase("http")) {
                ix++;
                // A keyword missing its value makes args[ix] throw ArrayIndexOutOfBoundsException,
                // and a non-numeric port makes parseInt throw NumberFormatException; neither is
                // caught here.
                int port = Integer.parseInt(args[ix]);
                ix++;
                accmod.add(new HttpModule(port));
            }
            else if(args[ix].equalsIgnoreCase("https")) {
                ix++;
                int port = Integer.parseInt(args[ix]);
                ix++;
                String jkspath = args[ix];
                ix++;
                String password = args[ix];
                ix++;
                accmod.add(new HttpsModule(port, jkspath, password));
            }
            else if(args[ix].equalsIgnoreCase("file")) {
                ix++;
                String dir = args[ix];
                ix++;
                funcmod.add(new FileModule(dir));
            }
            else if(args[ix].equalsIgnoreCase("help")) {
                ix++;
                funcmod.add(new HelpModule());
            }
            else if(args[ix].equalsIgnoreCase("xmlapi")) {
                ix++;
                funcmod.add(new XmlApiModule());
            }
            else if(args[ix].equalsIgnoreCase("jsonapi")) {
                ix++;
                funcmod.add(new JsonApiModule());
            }
            else if(args[ix].equalsIgnoreCase("login")) {
                ix++;
                login = true;
            }
            else {
                // An unrecognised word stops start-up entirely, even for modules already parsed:
                // 'http 8080 foo' prints the error and returns without starting the HTTP listener.
                System.err.println("Unknown argument: " + args[ix]);
                return;
            }
        }
        run(accmod, funcmod, login);
    }
}
