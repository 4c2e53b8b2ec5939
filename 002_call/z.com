$! Z.COM: the command procedure TestSYS gives SYS$CREPRC as input.
$ show process
$ exit
