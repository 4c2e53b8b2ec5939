// Calls the run-time library from JavaScript through LIBRTL_JS (run in Rhino's shell): prints
// this process's id and user, the node, what SYS$DISK translates to, the command line, the XML
// files of the current directory and the time a half-second wait took.
var L = Packages.dk.telneto.vms.call.script.js.LIBRTL_JS;
print("PID:      " + L.LIB$GETJPI_AsString("PID", 0).getResult());
print("User:     " + L.LIB$GETJPI_AsString("USERNAME", 0).getResult());
print("Node:     " + L.LIB$GETSYI_AsString("NODENAME").getResult());
print("SYS$DISK: " + L.LIB$GET_LOGICAL("SYS$DISK").getResult());
print("Command:  " + L.LIB$GET_FOREIGN().getResult());
print("*.xml:    " + L.LIB$FIND_FILE_AsStringArray("*.xml"));
var t = new Packages.dk.telneto.vms.call.script.LIBRTL_Script.TIMER_CTX();
t.LIB$INIT_TIMER();
L.LIB$WAIT(0.5);
print("Waited:   " + t.LIB$STAT_TIMER("TIM").getResult() + " x 10 ms");
