/*
 * Stand-in for the record library (dk.telneto.record), which cannot be had here: a small
 * replacement with only the members this project calls. Marks an array field: countprefix bytes hold the
 * number of elements, then the elements follow, each of the field's type.
 */
package dk.telneto.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArrayField {
    int countprefix();
}
