/*
 * Makes a BaseBuffer outlive the process by keeping its item list in a private application file
 * named by the caller. The constructor swaps the empty list built by the base constructor for
 * whatever loadFromFile reads. Each add first runs the base add, which may drop the oldest item
 * and notify observers, then calls saveToFile, which writes the whole list at most once per
 * minute.
 */
package agentto;

import agentto.application.AgenttoApplication;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public abstract class PersistentBuffer extends BaseBuffer {
	/**
	 * Minimum gap between writes: 60000 ms, or 60 s. With lastSaveTime still 0, the first add
	 * always writes, because the current time minus 0 far exceeds this gap.
	 */
	private final int saveIntervalMs = 60000;
	
    private String fileName;
    private long lastSaveTime;

    /**
     * Initializs the persistent buffer, looking for previous items in file
     * @param fileName
     * @param capacity
     */
    public PersistentBuffer(String fileName, int capacity) {
        super( capacity );
        this.fileName = fileName;
        // The loaded list replaces the base list as read and is not trimmed to capacity here.
        items = loadFromFile();
        if ( items.size() > 0 ) {
        	super.dispatchChange( getLast() );
        }
    }
    
    @SuppressWarnings("unchecked")
	private ArrayList loadFromFile() {
        ArrayList data = new ArrayList();
        ObjectInputStream oip = null;
        FileInputStream fip = null;
        try {
            fip = AgenttoApplication.getAppContext().openFileInput( fileName );
            oip = new ObjectInputStream( fip );
            // The cast is unchecked, so element types are not verified. A missing file is caught
            // silently, so the first run starts empty. Any other read error is logged and also
            // leaves the list empty.
            data = (ArrayList<SensorSample>) oip.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        	Logger.error( name, "Error on deserialize buffer content.", e );
        } finally {
        	if ( fip != null )
        		try { fip.close(); } catch (Exception e) {}
        	
        	if ( oip != null )
        		try { oip.close(); } catch (Exception e) {}
        }
        return data;
    }

    private synchronized void saveToFile() {
        long now = System.currentTimeMillis();
        if (now - lastSaveTime > saveIntervalMs) {
            ObjectOutputStream oop = null;
            FileOutputStream fop = null;
            try {
            	// The time is stamped before writing, so a failed write still blocks retries for
            	// 60 s. Example: adds at 0 s and 30 s write once, at 0 s. An add at 61 s then
            	// writes the list including the 30 s item.
            	lastSaveTime = now;
                fop = AgenttoApplication.getAppContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                oop = new ObjectOutputStream(fop);
                // Writes the whole list. Any failure, such as an item that cannot be serialized,
                // is logged.
                oop.writeObject(items);
                oop.close();
            } catch (Exception e) {
            	Logger.error( name, "Error on serialize buffer content.", e );
            } finally {
            	if ( oop != null ) {
            		try { oop.flush(); oop.close(); } catch (Exception e) {}
            	}
            	
            	if ( fop != null ) {
            		try { fop.close(); } catch (Exception e) {}
            	}
            	
            }
        }
    }

    @Override
    public void add(Object item) {
        super.add(item);
        saveToFile();
    }
}
