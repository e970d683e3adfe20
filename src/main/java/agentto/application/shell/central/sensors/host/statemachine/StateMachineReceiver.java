/*
 * Routes two state-machine broadcasts to the shared StateMachine instance: a put-event intent is
 * passed whole to handleEvent, while a change-mode intent supplies its "mode" extra to changeMode,
 * and any other action is ignored.
 */
package agentto.application.shell.central.sensors.host.statemachine;

import agentto.StateMachine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StateMachineReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		StateMachine stateMachine = StateMachine.getInstance();
		
		if (intent.getAction().equals("agentto.intent.action.STATEMACHINE_PUT_EVENT"))
		{
			stateMachine.handleEvent(context, intent);
		}
		else if (intent.getAction().equals("agentto.intent.action.STATEMACHINE_CHANGE_MODE"))
		{
			String mode = intent.getStringExtra("mode");
			stateMachine.changeMode(context, mode, false, true);
		}
	}
}
