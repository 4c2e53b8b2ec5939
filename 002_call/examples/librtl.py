# Calls the run-time library from Python through LIBRTL_Py (run in Jython): prints this
# process's id and user, the node, what SYS$DISK translates to, the XML files of the current
# directory and the time a half-second wait took.
from dk.telneto.vms.call.script.py import LIBRTL_Py as L

print("PID:      " + L.LIB__GETJPI_AsString("PID", 0).getResult())
print("User:     " + L.LIB__GETJPI_AsString("USERNAME", 0).getResult())
print("Node:     " + L.LIB__GETSYI_AsString("NODENAME").getResult())
print("SYS$DISK: " + L.LIB__GET_LOGICAL("SYS$DISK").getResult())
print("*.xml:    " + str(L.LIB__FIND_FILE("*.xml")))
t = L.TIMER_CTX()
t.LIB__INIT_TIMER()
L.LIB__WAIT(0.5)
print("Waited:   %d x 10 ms" % t.LIB__STAT_TIMER("TIM").getResult())
