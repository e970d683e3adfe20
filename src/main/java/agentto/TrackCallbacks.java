/*
 * Handles taps on chat list items for the individual information screen. A message tap clears the
 * selected message id, and only for a received message replaces the map's reply item with one
 * built from that message, deselects the other panels, centers and redraws the map, resets the
 * person's records and slides the chat out. A play tap stops any streamed track and the notifier,
 * then toggles the message: one marked Playing is set to Stopped and saved, any other is played
 * through the activity's notifier, created on first use.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

public class TrackCallbacks implements ChatItemListener {

	final IndividualInformation activity;
	
	public TrackCallbacks(IndividualInformation activity) {
		this.activity = activity;
	}

	@Override
	public void onMessageClick(long entityId) { 
		// Cleared first, so tapping a message that is not Received leaves no message selected.
		IndividualInformation.setMessageId(activity, "");
		//click on view
		GeolocatedChatEntity geolocatedChatEntity = GeolocatedChatEntity.findById(activity.getApplicationContext(),GeolocatedChatEntity.class, entityId);
		// A missing entity or any status other than Received changes nothing beyond the cleared
		// id.
		if (geolocatedChatEntity != null && geolocatedChatEntity.getMessageStatus() == MessageStatus2.Received) { //if is a message we received, we load its info
			IndividualInformation.getChatList(activity).clearChoices();
			// The old reply item is removed by its title before the new one is made, so one tapped
			// message is shown on the map at a time.
			if(IndividualInformation.getReplyPanel(activity) != null)
				activity.removeItem(IndividualInformation.getReplyPanel(activity).getTitle()); //if there's a track clicked before we deselect it

			IndividualInformation.setReplyPanel(activity, new ChatMapItemView(activity.getApplicationContext(), geolocatedChatEntity)); //we save the new track clicked
			// The track's id is kept as the selected message, which a recreated screen reopens.
			IndividualInformation.setMessageId(activity, IndividualInformation.getReplyPanel(activity).getTitle());

			activity.centerOnChatPoint(); //we center the track clicked

			activity.addItems(new MapPointItem[] { IndividualInformation.getReplyPanel(activity) }); //we draw the track clicked

			// The tracking and chat panels are deselected and collapsed so that only the reply
			// item shows its details.
			if (IndividualInformation.getTrackingPanel(activity) != null) { 
				IndividualInformation.getTrackingPanel(activity).setSelected(false);                      
				IndividualInformation.getTrackingPanel(activity).setDetailVisible(false);                      
			}                                                             
			if (IndividualInformation.getChatPanel(activity) != null) {                    
				IndividualInformation.getChatPanel(activity).setSelected(false);                      
				IndividualInformation.getChatPanel(activity).setDetailVisible(false);                      
			}                                                             

			IndividualInformation.getReplyPanel(activity).addToMap();                   

			activity.createMapView().invalidate();                                     
			// resetRecords runs before updateUnreadCount, so the count is taken after the reset.
			IndividualInformation.getIndividualData(activity).resetRecords(activity.getApplicationContext());
			IndividualInformation.updateUnreadCount(activity);                                            
			IndividualInformation.slideChatOut(activity);                                          
		}
	}

	@Override
	public void onPlayClick(long entityId) {
		// Streaming and the notifier are stopped before the null check, so even an unknown entity
		// id stops current playback.
		AudioStreamingController.getInstance().stopPlayTrack2();
		
		Logger.warn("IndividualInformation", "onPlayClicked STOPTRACK");
		//click on play
		GeolocatedChatEntity geolocatedChatEntity = GeolocatedChatEntity.findById(activity.getApplicationContext(),GeolocatedChatEntity.class, entityId);
		IndividualInformation.stopNotifier(activity);   
		Logger.warn("IndividualInformation", "onPlayClicked stopCurrentPlayback");
		if (geolocatedChatEntity == null) {
			return;
		}
		// Tapping a playing message only marks it Stopped and saves it, without calling the
		// notifier here, and this path sets needsRefresh to false.
		if (geolocatedChatEntity.getMediaStatus() == PlayState.Playing) {
			geolocatedChatEntity.setMediaStatus(PlayState.Stopped);
			geolocatedChatEntity.save();
			IndividualInformation.setNeedsRefresh(activity, false);
		} else {
			if (IndividualInformation.getNotifier(activity) == null) { //if there's no Playback object instantiated, we do it
				IndividualInformation.setNotifier(activity, new MediaPlaybackController(activity, null)); 
			}
			IndividualInformation.getNotifier(activity).playTrack(geolocatedChatEntity);
		}   
	}
}
