/*
 * Contract for saving string data and loading it back as a DOM Document, each given a Context.
 */
package agentto;

import android.content.Context;

import org.w3c.dom.Document;

public interface DocumentStore {
    void saveDocument(Context context, String data);
    Document loadDocument(Context context);
}
