/*
 * Annotation kept at run time, so reflection can read its caption text.
 */
package agentto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Caption {
	String text();
}
