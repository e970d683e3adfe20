/*
 * Playback states with fixed integer codes; fromCode finds a state by linear search over the
 * values and returns null for an unknown code.
 */
package agentto;

public enum PlaybackStatus
{
    Stopped(0),
    Playing(1),
    Downloading(2),
    Error(3);

    private int code;

    PlaybackStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    static public PlaybackStatus fromCode(int code) {

        PlaybackStatus result = null;

        for (PlaybackStatus item : PlaybackStatus.values())
        {
            if (item.code == code)
            {
                result = item;
                break;
            }
        }

        return result;
    }
}
