package agentto;

/**
 * The audio windows an envelope detection works on: the primary window, and the secondary one
 * that follows it.
 */
public class EnvelopeDetector {

    private final AudioWindow primaryBuffer;
    private final AudioWindow secondaryBuffer;

    public EnvelopeDetector(AudioWindow primaryBuffer, AudioWindow secondaryBuffer) {
        this.primaryBuffer = primaryBuffer;
        this.secondaryBuffer = secondaryBuffer;
    }

    public AudioWindow getPrimaryBuffer() {
        return primaryBuffer;
    }

    public AudioWindow getSecondaryBuffer() {
        return secondaryBuffer;
    }
}
