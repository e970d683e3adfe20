/*
 * Contract with a single no-argument measure() method for implementers to provide.
 */
package agentto;

public interface Measurable {

	public void measure();

}
