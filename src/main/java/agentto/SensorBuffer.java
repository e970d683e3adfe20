package agentto;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Sensor samples, optionally kept at a fixed rate. Missing periods are filled by linear
 * interpolation and early samples are dropped.
 */
public abstract class SensorBuffer extends BaseBuffer implements SensorEventListener {
    private static int defaultCapacity = 2000;

    protected long lastTimestamp;
    protected SensorSample lastSample;
    protected long lastReceivedTime = 0;

    private long periodNanos;
    protected int samplingRate = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // N/A
    }

    public SensorBuffer() {
        super(defaultCapacity);
      
        setSamplingRate(0);
    }

    public int getSamplingRate() {
        return samplingRate;
    }

    public void setSamplingRate(int hertz) {
    	if ( hertz < 0 )
    		throw new InvalidParameterException( "Sampling rate must be equal or greater than 0." );
    	
    	// Buffered samples were spaced for the old period, so they are cleared, without notifying
    	// observers.
    	if ( samplingRate != hertz )
    		items.clear();
    	
        samplingRate = hertz;
        // 50 Hz gives 20,000,000 ns. The result is truncated: 3 Hz gives 333,333,333 ns.
        periodNanos = hertz == 0 ? 0 : (long) (1E9 / (double) hertz);
    }
    
    public long getLastReceivedTime() {
    	return lastReceivedTime;
    }
    
    //  Base Sensor Buffer Item Operations
	@Override
	public void add(Object item) {
		// Items must be SensorSample. This path stores directly and skips gap filling.
		this.addSample((SensorSample)item);
	}
	
    // Sensor Listener Operations
    

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        SensorSample sensorItem = SensorSample.fromEvent(sensorEvent);

        fillGaps( sensorItem );
        
        // lastSample is the last raw event, stored or not, and is the start point for
        // interpolation. lastTimestamp is the last stored sample.
        lastSample = sensorItem;
    }


    public void addSample(SensorSample sensorItem) {
        lastTimestamp = sensorItem.timestamp;
        lastReceivedTime = System.currentTimeMillis();

        super.add(sensorItem);
    }

    private synchronized void fillGaps( SensorSample currentEntry ) {
    	// When sensor buffer is empty or no sampling rate is specified
    	if ( samplingRate == 0 || items.size() == 0 ) {
    		addSample( currentEntry );
    		return;
    	}
    	
        // Expected timestamp of the next sample: one sampling period (1E9 / rate nanoseconds)
        // after the last one.
        long nrExpectedTime = lastTimestamp + periodNanos;

        // Exact nanosecond equality. Any jitter forward goes through interpolation.
        if ( currentEntry.timestamp != nrExpectedTime ) {
        	if ( currentEntry.timestamp > nrExpectedTime) {        		
        		// Received something too far forward (missed the interval that came after the last time), interpolate.

        		float pD = (float) (currentEntry.timestamp - lastSample.timestamp);

	            // Calculate slopes and offset for all dimensions
        		int vcount = currentEntry.getValueCount();
	            double[] offset = new double[vcount];
	            double[] slopes = new double[vcount];

	            for ( int d = 0; d < vcount; d++) {
	                // Each value lies on a line through the previous raw event and the current
	                // one: value = offset + slope * timestamp.
	                slopes[d] = (currentEntry.values[d] - lastSample.values[d]) / pD;
	                offset[d] = lastSample.values[d] - slopes[d] * lastSample.timestamp;
	            }

	            // Adds at least one point, then keeps adding while another full period fits. With
	            // lastTimestamp 0, a period of 20 and current at 50, this adds 20 and 40. The raw
	            // current sample is not stored.
	            do {
	            	// Linear interpolation between the last and the current sample
	                long timestamp = lastTimestamp + periodNanos;
	                float[] values = new float[vcount];
	                for (int d = 0; d < vcount; d++)
	                    values[d] = (float) (offset[d] + slopes[d] * timestamp);

	                addSample( new SensorSample(timestamp, values.clone()) );
	            } while ( currentEntry.timestamp >= lastTimestamp + periodNanos );
        	}
        	// Samples that arrive earlier than expected are dropped.
        } else {
        	// All went to the plan, add it.
        	addSample( currentEntry );
        }
    }

    // Finds the first sample at or after the given time, starting from an interpolated index guess
    public synchronized ArrayList getSamplesSince( long time ) {
    	int size = items.size();
    	
    	if ( size == 0 )
    		return new ArrayList();
    	
    	SensorSample first = (SensorSample)items.get(0);
    	
    	// Returns the live list itself here, while the other paths return copies.
    	if ( time < first.timestamp ) 
    		return items; // No exact values available, return all.
    	
    	SensorSample last = (SensorSample)items.get(size -1);
    	
    	long totalDur = last.timestamp - first.timestamp;
    	
    	// A single sample, or equal first and last timestamps, yields all items when time matches.
    	if ( time > last.timestamp )
    		return new ArrayList();
    	if ( totalDur == 0 )
    		return new ArrayList(items);
    	
		// Assumes even spacing to guess the index. With 101 items spanning 0 to 1000 and time 250,
		// the guess is 25. The loops below correct it.
		int atIndex = (int)(((long)(size - 1)) * ( time - first.timestamp) / totalDur);
		SensorSample atEntry = (SensorSample)items.get( atIndex );

		if (atEntry.timestamp > time) {
			// Went further, use items before
            while (atIndex - 1 >= 0 && ((SensorSample) items.get(atIndex - 1)).timestamp >= time)
                atIndex--;
		} else {
			// Use the same item, or the ones after
            // Either we went before the matching item or exactly to it
            while (atIndex < size - 1 && ((SensorSample) items.get(atIndex)).timestamp < time)
                atIndex++;
		}
		
    	return new ArrayList(items.subList(atIndex, size));
    }

    public synchronized SensorSample sampleAt( long time ) {
    	if ( size() == 0 ) {
    		return null;
    	}
    	
    	SensorSample first = (SensorSample)items.get(0);
    	// Only times within the buffered range, first to last timestamp, have a sample.
    	if ( time > ((SensorSample)getLast()).timestamp || time < first.timestamp) {
    		return null;
    	}
    	
		return (SensorSample)getSamplesSince(time).get(0);
    }
}
