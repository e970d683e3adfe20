/*
 * Wraps one public raw list of items, created empty per instance.
 */
package agentto;

import java.util.ArrayList;

public class MarkerList {

    public ArrayList items = new ArrayList();

}
