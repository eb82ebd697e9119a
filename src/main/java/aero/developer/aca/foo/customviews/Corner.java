/*
 * Marker annotation with no members, kept only in source and dropped at compile time.
 */
package aero.developer.aca.foo.customviews;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
}
