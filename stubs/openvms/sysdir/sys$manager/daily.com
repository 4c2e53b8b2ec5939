$! Stand-in for OpenVMS: SYS$MANAGER:DAILY.COM, the file of the job that SYS$BATCH holds in the
$! system directory's queues.txt.
$ show time
$ exit
