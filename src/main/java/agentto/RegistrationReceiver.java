/*
 * Receives push registration broadcasts and copies either the error text or the registration id
 * into the wizard controller's fields, where SetupTask and registerDevice read them later.
 */
package agentto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class RegistrationReceiver extends BroadcastReceiver {
  final SetupWizardController wizard;

  RegistrationReceiver(SetupWizardController wizard) {
    this.wizard = wizard;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    String error = extras.getString("error");
    // An error takes precedence, so the id is not read then, and a broadcast without an id keeps
    // the previous one.
    if (error != null) {
      this.wizard.registrationError = error;
    } else {
      String registrationId = extras.getString("RegistrationId");
      if (registrationId != null) {
        this.wizard.pushRegistrationId = registrationId;
      }
    }
  }
}
