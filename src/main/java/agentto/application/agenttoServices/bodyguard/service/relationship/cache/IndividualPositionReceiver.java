/*
 * Handles a push notification that carries a person's position and updates the matching cached
 * Individual. The JSON extra is decoded, and only position-only notifications whose sender is a
 * person are processed. That work runs under Individual.individualLock, so receivers touching the
 * same cache take turns. The position is replaced only when newer, and on the Information action a
 * Relationship message's first context sets the battery state. When anything changed, the
 * individual is saved and the listener set through setListener is told.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.cache;

import agentto.ContactKind;
import agentto.Individual;
import agentto.IndividualCallback;
import agentto.InformationMessage;
import agentto.InformationType;
import agentto.NotificationMessage;
import agentto.Position2;
import agentto.PushDecoder;
import agentto.StatusType;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IndividualPositionReceiver extends BroadcastReceiver {

	/**
	 * One shared callback: each setListener call replaces it, and null turns notification off.
	 */
	private static IndividualCallback listener;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		String message = intent.getExtras().getString("notificationJson");
		NotificationMessage notificationMsg = PushDecoder.decodeNotification(message);

		if (notificationMsg.getStatusType() == StatusType.PositionOnly && notificationMsg.getNotificationData().getSenderType() == ContactKind.Person) {
			synchronized (Individual.individualLock) {
				// Update Individual's position!

				Individual individual = Individual.getByIndividualId(context, notificationMsg.getNotificationData().getIndividualId());

				// An unknown individual id is ignored; nothing is created.
				if (individual != null) {			
					boolean updateInDb = false;

					Position2 newPosition = notificationMsg.getNotificationData().getPosition();
					Position2 currentPosition = individual.getPositionObject();

					// False only when a position is stored and the incoming one is null or not
					// later. With a stored time of 10:00, an incoming 09:59 or 10:00 is skipped
					// and 10:01 is applied. With nothing stored, even a null position is applied.
					boolean isNewer = (currentPosition != null && (newPosition == null || newPosition.getLastUpdated().compareTo(currentPosition.getLastUpdated()) <= 0)) ? false : true;
					if (isNewer) {
						individual.setPosition(newPosition, true);					
						updateInDb = true;
					}
										
					String[] contexts = notificationMsg.getContexts();
					// The cast to InformationMessage below is reached only for this action.
					if (action.equals("agentto.intent.action.notificationReceived.Information") && contexts != null && contexts.length > 0) {
						// Interaction is a position notification and is type 'Relationship'..						
						if (((InformationMessage)notificationMsg).getInformationType() == InformationType.Relationship) {

							// Low battery...
							if (contexts[0].equals("L")) {
								individual.setLowBattery(true);
								updateInDb = true;

							} else {
								// Normal battery...
								if (contexts[0].equals("N")) {
									individual.setLowBattery(false);
								}
								// Any first context other than "L" still marks the individual for
								// saving, but only "N" clears the low battery flag.
								updateInDb = true;
							}
						}
					}
					
					
					// Saving and notifying go together, so the listener only receives individuals
					// that were persisted.
					if (updateInDb) {
						individual.save();

						if (listener != null)
							listener.onIndividual(individual);
					}
				}
			}
		}
	}

	public static void setListener(IndividualCallback listener) {
		IndividualPositionReceiver.listener = listener;
	}

}
