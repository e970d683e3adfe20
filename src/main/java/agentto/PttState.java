/*
 * Push-to-talk button states, each with the integer code carried in Handler messages. The codes
 * are all distinct. fromCode scans the values and returns null for an unknown code such as 5.
 */
package agentto;

public enum PttState
{
    STATE_PTT_BTN_DISABLED(2),
    STATE_PTT_BTN_ENABLED(4),
    STATE_PTT_BTN_SIGNAL_CHANGED(37),
    STATE_PTT_DISCONNECTED(0),
    STATE_PTT_BTN_CONNECTING(1),
    STATE_PTT_BTN_ERROR(12),
    STATE_PTT_START_RECEIVING(13),
    STATE_PTT_STOP_RECEIVING(14),
    STATE_PTT_START_SENDING(11),
    STATE_PTT_STOP_SENDING(3),
    STATE_PTT_SEND_NOTIFICATION(16);

    private int code;

    PttState(int code){
        this.code = code;
    }
    public int getCode(){
        return this.code;
    }
    public static PttState fromCode(int code){
        for(PttState state:PttState.values()){
            if(state.code == code){
                return state;
            }
        }
        return null;
    }
}
