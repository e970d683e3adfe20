/*
 * Runtime-retained annotation with one text element that reflection can read.
 */
package agentto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Label {
    String text();
}
