package agentto;

import android.content.Context;
import android.os.Message;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Observable;

/**
 * Bounded observable list. The oldest item is at index 0 and the newest at the end. Observers
 * receive each added item on the main thread.
 */
public abstract class BaseBuffer extends Observable {
	protected ArrayList items;
	private int capacity;
	protected String name ="GenericBuffer";
	
    /**
     * Retrieve the last item of the buffer, or the default if buffer
     * is empty
     * @param context Context
     * @return Last item or default
     */
    public Object getLastOrDefault( Context context ) {
    	// The default is not stored, so a later call on an empty buffer creates a new one.
    	return items.size() > 0 ? 
    			items.get( items.size() - 1 ) : 
    			createDefault(context);
    }
    
    public Object getLast() {
    	return items.size() > 0 ? 
    			items.get( items.size() - 1 ) : 
    			null;
    }
    
    public abstract Object createDefault(Context context);
    
    /**
     * Construct object instance
     */
	public BaseBuffer(int capacity) {
		super();
		this.capacity = capacity;
		items = new ArrayList();
	}
	
	public ArrayList getItems() {
		// Returns the live list, not a copy. A capacity shrink replaces the list, so a reference
		// held from before no longer tracks the buffer.
		return items;
	}
	
	/**
	 * Clear the buffer
	 */
	public void clear() {
		items.clear();
    }
	
	/**
     * Add item to buffer, dropping the oldest item when the buffer is full
     * @param item Item
     */
    public void add(Object item) {
    	// Drops only one item, the oldest, so the size stays at most capacity once it is reached.
    	if ( capacity > 0 && items.size() >= capacity ) 
        	items.remove( 0 );
    	if ( capacity > 0 )
    		items.add( item );
    	dispatchChange( item );
    }
    
    /**
     * Current amount of items in the buffer
     * @return number of items added held.
     */
    public int size() {
    	return items.size();
    }
    
    /**
     * The maximum amount of items allowed
     * @return Maximum allowed items.
     */
    public int getCapacity() {
    	return capacity;
    }
    
    /**
     * Sets the maximum amount of items, in number of items
     * @param value Maximum amount of items 
     */
    public void setCapacity(int value) {
    	if ( value < 0) 
    		throw new InvalidParameterException( "Size of buffer must be equal or greater than 0." );
    	
    	if ( capacity > value ) {
    		// Keep only the newest items that still fit
    		int size = items.size();
    		// With 10 items and a new capacity of 4, subList(6, 10) keeps the newest 4.
    		items = new ArrayList( items.subList( Math.max( 0, size - value ), size ) );
    	}
    	
    	capacity = value;
    }
    
    /**
     * Building any buffer reaches AgenttoApplication.getAppContext() through this notifier, so the
     * application context must already be set.
     */
    private BufferNotifier notifier = new BufferNotifier( this );
    
    // Makes setChanged reachable from BufferNotifier
    @Override
    protected void setChanged() {
    	super.setChanged();
    }
    
    // Notifies the observers on the application main thread.
    protected void dispatchChange( Object item ) {
    	// With no observers the change is not queued. An observer that registers later never sees
    	// items added before it.
    	if ( super.countObservers() > 0 ) {
    		// Compose message
    		Message message = new Message();
    		message.obj = item;
    		
    		// Send to handler, to fire from the right thread context
    		notifier.sendMessage(message);
    	}
    }
}
