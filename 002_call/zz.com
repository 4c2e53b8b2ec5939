$! ZZ.COM: the command procedure TestSYS submits to SYS$BATCH.
$ show time
$ exit
