/*
 * Stand-in for OpenVMS: the processes of this system. The first is this JVM: its pid, the user
 * running it, the program it runs as its image and its start as its login time, with the priority
 * and default privileges of its user's authorization record. SYS$CREPRC adds entries that run
 * nothing; they keep the image and priority they were created with. SYS$SETPRN, SYS$SETPRI
 * and SYS$SETPRV change a process's name, priority and privileges.
 */
package openvms;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Procs {
    private Procs() {
    }

    public static class Proc {
        public final int pid;
        public final String user;
        public final String image;
        public final long login;
        public final int uic;
        public String name;
        public int pri;
        public long priv;

        Proc(int pid, String name, String image, int pri, long priv, long login) {
            Uaf.User u = Uaf.user(Host.USERNAME);
            this.pid = pid;
            this.user = Host.USERNAME;
            this.image = image;
            this.login = login;
            this.uic = u == null ? 0 : u.uic;
            this.name = name;
            this.pri = pri;
            this.priv = priv;
        }
    }

    private static final Map<Integer, Proc> PROCS = new LinkedHashMap<>();
    public static final Proc SELF;

    static {
        Uaf.User u = Uaf.user(Host.USERNAME);
        String cmd = ProcessHandle.current().info().command().orElse("java");
        SELF = new Proc(Host.PID, Host.USERNAME, Host.toVms(Paths.get(cmd), false), u == null ? 4 : u.quotas[0],
                u == null ? 0 : u.defpriv, Host.LOGINTIME);
        PROCS.put(Host.PID, SELF);
    }

    /** The process of that pid, 0 for this one; null when there is none. */
    public static synchronized Proc get(int pid) {
        return PROCS.get(pid == 0 ? Host.PID : pid);
    }

    /** The process of that name, or null. */
    public static synchronized Proc byName(String name) {
        for(Proc p : PROCS.values()) {
            if(p.name.equalsIgnoreCase(name.trim())) {
                return p;
            }
        }
        return null;
    }

    /** A new process without a name, with a pid no other process has. */
    public static synchronized Proc create(String image, int pri) {
        int pid = Host.PID;
        while(PROCS.containsKey(pid)) {
            pid++;
        }
        Proc p = new Proc(pid, "", image, pri, SELF.priv, Host.now());
        PROCS.put(pid, p);
        return p;
    }

    public static synchronized void remove(int pid) {
        PROCS.remove(pid);
    }

    public static synchronized List<Proc> all() {
        return new ArrayList<>(PROCS.values());
    }
}
