package agentto;

/**
 * A window of audio samples, oldest first.
 */
public class AudioWindow {

    private final Float[] samples;

    public AudioWindow(Float[] samples) {
        this.samples = samples;
    }

    public Float[] getSamples() {
        return samples;
    }
}
