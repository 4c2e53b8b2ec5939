/*
 * Stand-in for the record library (dk.telneto.record), which cannot be had here: a small
 * replacement with only the members this project calls. How fields of a struct are aligned; fields
 * follow each other with no padding.
 */
package dk.telneto.record;

public enum Alignment {
    PACKED
}
