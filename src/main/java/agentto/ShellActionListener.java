/*
 * Callback contract with four hooks: primary action, secondary action, dismissal and finish.
 */
package agentto;

public interface ShellActionListener {
    public void onPrimaryAction();
    public void onSecondaryAction();
    public void onDismiss();
    public void onFinish();
}
