/*
 * Holds a string value and an enabled flag; a new instance starts with no value and disabled.
 */
package agentto;

public class StatusValue {
    private String value;
    private boolean enabled;

    public StatusValue() {
        this.value = null;
        this.enabled = false;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
