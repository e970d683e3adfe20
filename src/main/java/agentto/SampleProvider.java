/*
 * Declares two ways to obtain TimedValue arrays: from a time onward, or resampled.
 */
package agentto;

public interface SampleProvider {
    TimedValue[] getSamples( long since, float nanosPerSample );
    TimedValue[] resample( float desiredSR );
}
