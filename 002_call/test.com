$! TEST.COM: a small command procedure; the tests read it as a file of records.
$ write sys$output "Default directory:"
$ show default
$ show time
$ exit
