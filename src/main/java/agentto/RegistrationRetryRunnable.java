package agentto;

class RegistrationRetryRunnable implements Runnable {
  final SetupWizardController wizard;
  
  RegistrationRetryRunnable(SetupWizardController wizard) {
    this.wizard = wizard;
  }

  /**
   * Resumes at the wizard's current state. Does nothing if a task is already running.
   */
  @Override
  public void run() {
    // Continue from where it interrupted due to registration error
    this.wizard.startSetupTask();
  }
}
