/*
 * Maps readable Java names to Android string resource ids as public static final int constants,
 * grouped by feature under banner comments. Most fields copy the matching R.string entry, so each
 * field's name equals the resource name and the line compiles only while that resource exists. The
 * remaining fields hold literal int values with no link to R. The class declares no method and
 * holds no mutable state, so any field can be read at any time with no setup or call order.
 * Android turns each id into text through a Context or Resources.
 */
package agentto;

import agentto.application.R;

/**
 * String resource ids used by the application.
 */
public final class ResourceIds2 {

	// ####################################
	// Family Relationship Strings
	// ####################################

	public static final int Aunt = R.string.Aunt;
	/**
	 * Each relationship label is its own id and is copied from the R.string entry of the same
	 * name. Whether that copy is folded in at compile time or read when ResourceIds2 is
	 * initialized depends on whether the R field is a constant variable. Either way the two values
	 * are equal, so an int taken from here compares with == against the same-named R.string field.
	 */
	public static final int Boyfriend = R.string.Boyfriend;
	public static final int Brother = R.string.Brother;
	/**
	 * Cousin has two ids, one per gendered form, and nothing in this class chooses between them.
	 * Code that needs one label picks Cousin_F or Cousin_M itself, for example by gender, using
	 * the female and male ids declared at the end of this class.
	 */
	public static final int Cousin_F = R.string.Cousin_F;
	public static final int Cousin_M = R.string.Cousin_M;
	public static final int Daughter = R.string.Daughter;
	public static final int Daughter_in_law = R.string.Daughter_in_law;
	public static final int Father = R.string.Father;
	public static final int Father_in_law = R.string.Father_in_law;
	/**
	 * Friend also has two separate gendered ids, like Cousin above. The other labels in this group
	 * have one id each, with the gendered wording carried in the label itself, such as Brother and
	 * Sister, or Boyfriend and Girlfriend.
	 */
	public static final int Friend_F = R.string.Friend_F;
	public static final int Friend_M = R.string.Friend_M;
	public static final int Granddaughter = R.string.Granddaughter;
	public static final int Grandfather = R.string.Grandfather;
	public static final int Grandmother = R.string.Grandmother;
	public static final int Grandson = R.string.Grandson;
	/**
	 * Girlfriend sits after Grandson rather than in alphabetical order. No initializer in this
	 * class reads another field of the class, so the order of declarations has no effect on any
	 * value, and fields can be moved or regrouped freely.
	 */
	public static final int Girlfriend = R.string.Girlfriend;
	public static final int Husband = R.string.Husband;
	public static final int Mother = R.string.Mother;
	public static final int Mother_in_law = R.string.Mother_in_law;
	public static final int Nephew = R.string.Nephew;
	public static final int Niece = R.string.Niece;
	public static final int Sister = R.string.Sister;
	public static final int Son = R.string.Son;
	public static final int Son_in_law = R.string.Son_in_law;
	public static final int Stepdaughter = R.string.Stepdaughter;
	public static final int Stepfather = R.string.Stepfather;
	public static final int Stepmother = R.string.Stepmother;
	public static final int Stepson = R.string.Stepson;
	public static final int Uncle = R.string.Uncle;
	public static final int Wife = R.string.Wife;

	// ####################################
	// Social Add Friend by Email Strings
	// ####################################

	public static final int add_friend_by_email_error_already_send_invitation = R.string.add_friend_by_email_error_already_send_invitation;
	/**
	 * The add-friend-by-email ids come in two kinds: error messages, with names containing error,
	 * and form texts for the top message and the person's name and email fields. Each is a
	 * separate id, so showing several errors at once means resolving each one on its own.
	 */
	public static final int add_friend_by_email_error_invalid_user = R.string.add_friend_by_email_error_invalid_user;
	public static final int add_friend_by_email_error_message_invalid_email = R.string.add_friend_by_email_error_message_invalid_email;
	public static final int add_friend_by_email_error_message_no_email = R.string.add_friend_by_email_error_message_no_email;
	public static final int add_friend_by_email_error_message_no_name = R.string.add_friend_by_email_error_message_no_name;
	public static final int add_friend_by_email_error_user_email = R.string.add_friend_by_email_error_user_email;
	public static final int add_friend_by_email_message_top = R.string.add_friend_by_email_message_top;
	public static final int add_friend_by_email_person_email = R.string.add_friend_by_email_person_email;
	public static final int add_friend_by_email_person_name = R.string.add_friend_by_email_person_name;

	// ####################################
	// Occurrence - Advice
	// ####################################

	public static final int advice = R.string.advice;
	/**
	 * These advice ids follow the R.string copy rule: if the named resource is renamed or removed,
	 * this line stops compiling. That keeps the field name and the resource name in step.
	 */
	public static final int advice_explain_dialog_message = R.string.advice_explain_dialog_message;
	public static final int advice_finalized = R.string.advice_finalized;

	// ####################################
	// Services - Advisor
	// ####################################

	public static final int agenttoServices_advisor_comingsoon_description = R.string.agenttoServices_advisor_comingsoon_description;
	/**
	 * The advisor ids cover a coming-soon description, a no-suggestion text and a suggestions
	 * title. Because each is a plain id, the text is looked up only when a caller resolves it, in
	 * the locale active at that moment.
	 */
	public static final int agenttoServices_advisor_no_suggestion = R.string.agenttoServices_advisor_no_suggestion;
	public static final int agenttoServices_advisor_service_suggestions_title = R.string.agenttoServices_advisor_service_suggestions_title;

	// ####################################
	// Services - General
	// ####################################
	public static final int agenttoServices_alert = R.string.agenttoServices_alert;

	// ####################################
	// Services - Biz
	// ####################################

	public static final int agenttoServices_biz_service_personnel_organizations = R.string.agenttoServices_biz_service_personnel_organizations;
	/**
	 * Both Biz ids are copied from R.string, so their values always equal those entries in the R
	 * class this file is built against.
	 */
	public static final int agenttoServices_biz_service_relationship_employee_organizations = R.string.agenttoServices_biz_service_relationship_employee_organizations;

	// ####################################
	// Services - Biz - Organizations
	// ####################################

	public static final int organization_chat_disabled_send_chat_no_working = 2131165227;
	/**
	 * Every field in this organization block is a literal number rather than an R.string copy, so
	 * none of them compiles against a resource name. The twelve values run from 2131165216 to
	 * 2131165227, each used once, but they are declared out of numeric order. Being constant
	 * variables, they are copied by Java into every class that reads them at compile time, so a
	 * changed value here only takes effect in those classes once they are rebuilt.
	 */
	public static final int organization_chat_empty_list = 2131165225;
	public static final int organization_chat_select_unit = 2131165226;
	/**
	 * The empty-list id 2131165218 sits between the title 2131165216 and working-now 2131165217 on
	 * one side and working-not-available 2131165219 on the other. Code that matches these ids must
	 * compare exact values and cannot rely on declaration order.
	 */
	public static final int organization_detail_empty_list = 2131165218;
	public static final int organization_detail_organization_deleted_dialog_message = 2131165224;
	public static final int organization_detail_organization_deleted_dialog_title = 2131165223;
	public static final int organization_detail_organization_updated_dialog_message = 2131165222;
	public static final int organization_detail_organization_updated_dialog_title = 2131165221;
	/**
	 * organization_detail_title holds the lowest value of the block, 2131165216, and
	 * organization_chat_disabled_send_chat_no_working the highest, 2131165227. A literal constant
	 * like these can serve as a case label in a switch over ids.
	 */
	public static final int organization_detail_title = 2131165216;
	public static final int organization_detail_update_working_state_error_dialog_message = 2131165220;
	public static final int organization_detail_working_not_available = 2131165219;
	public static final int organization_detail_working_now = 2131165217;

	// ####################################
	// Services - Bodyguard - Coordination
	// ####################################

	public static final int agenttoServices_bodyguard_service_coordination_Initiative = R.string.agenttoServices_bodyguard_service_coordination_Initiative;
	/**
	 * The bodyguard coordination ids, Initiative, Progress and Structure, and the advice
	 * Initiative id are copied from R.string. Their names keep the capitalised suffixes of the
	 * resource names, and Java names are case-sensitive, so they must be typed exactly as written.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_Progress = R.string.agenttoServices_bodyguard_service_coordination_Progress;
	public static final int agenttoServices_bodyguard_service_coordination_Structure = R.string.agenttoServices_bodyguard_service_coordination_Structure;
	public static final int agenttoServices_bodyguard_service_advice_Initiative = R.string.agenttoServices_bodyguard_service_advice_Initiative;

	// Meeting
	public static final int agenttoServices_bodyguard_service_coordination_meeting_acceptNewMeetingWhenOrganizer = R.string.agenttoServices_bodyguard_service_coordination_meeting_acceptNewMeetingWhenOrganizer;
	/**
	 * The meeting ids below all share one long prefix and stay in alphabetical order by suffix
	 * within this group. Sorting has no effect at runtime, but it makes it easy to see whether a
	 * resource already has a field before adding one.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_acceptNewMeetingWhenParticipant = R.string.agenttoServices_bodyguard_service_coordination_meeting_acceptNewMeetingWhenParticipant;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_alone = R.string.agenttoServices_bodyguard_service_coordination_meeting_alone;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_creating_augmented_reality = R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_creating_augmented_reality;
	/**
	 * The calibration message, ok and title ids make up the three texts of one dialog, each
	 * resolved on its own. Leaving any one of them out leaves that part of the dialog without its
	 * text.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_message = R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_message;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_ok = R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_ok;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_title = R.string.agenttoServices_bodyguard_service_coordination_meeting_ar_meetingMap_needCalibrateMagnetometer_title;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_cancelMeetingMenuOption = R.string.agenttoServices_bodyguard_service_coordination_meeting_cancelMeetingMenuOption;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_cancel_invitSomeone = R.string.agenttoServices_bodyguard_service_coordination_meeting_cancel_invitSomeone;
	/**
	 * The close-confirmation ids split the question and the two answers into three resources, No,
	 * Question and Yes, so each button label can be changed without touching the question text.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_closeConfirmationNo = R.string.agenttoServices_bodyguard_service_coordination_meeting_closeConfirmationNo;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_closeConfirmationQuestion = R.string.agenttoServices_bodyguard_service_coordination_meeting_closeConfirmationQuestion;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_closeConfirmationYes = R.string.agenttoServices_bodyguard_service_coordination_meeting_closeConfirmationYes;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_continue = R.string.agenttoServices_bodyguard_service_coordination_meeting_continue;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_first_tab_label = R.string.agenttoServices_bodyguard_service_coordination_meeting_first_tab_label;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_improvisedMeetingTitle = R.string.agenttoServices_bodyguard_service_coordination_meeting_improvisedMeetingTitle;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_leaveMeetingConfirmationQuestion = R.string.agenttoServices_bodyguard_service_coordination_meeting_leaveMeetingConfirmationQuestion;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_leaveMeetingMenuOption = R.string.agenttoServices_bodyguard_service_coordination_meeting_leaveMeetingMenuOption;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_me = R.string.agenttoServices_bodyguard_service_coordination_meeting_me;
	/**
	 * The meetingController cancel, errorSendingData, sendingData and tryAgain ids cover one send
	 * operation: a progress text, an error text and two choices after a failure. The gettingData
	 * ids of meetingTaskController further down follow the same four-part pattern for fetching
	 * data.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingController_cancel = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingController_cancel;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingController_errorSendingData = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingController_errorSendingData;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingController_sendingData = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingController_sendingData;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingController_tryAgain = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingController_tryAgain;
	/**
	 * The two meetingService notification ids, ongoing and select, are separate resources, so the
	 * wording for each notification state can be changed independently.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingService_notification_ongoing = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingService_notification_ongoing;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingService_notification_select = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingService_notification_select;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_acceptButton = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_acceptButton;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_goToMapButton = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_goToMapButton;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_meetingPoint = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_meetingPoint;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_participants = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_participants;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_refuseButton = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_refuseButton;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_subject = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_subject;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_where = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskConsole_where;
	/**
	 * gettingData, gettingDataCancel, gettingDataError and gettingDataTryAgain form the fetch-side
	 * set matching the send-side set above. Each suffix maps to its own resource.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingData = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingData;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingDataCancel = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingDataCancel;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingDataError = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingDataError;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingDataTryAgain = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_gettingDataTryAgain;
	/**
	 * refuseNo, refuseQuestion and refuseYes split the refusal confirmation into a question and
	 * two answers, in the same way as the close-confirmation ids.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_refuseNo = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_refuseNo;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_refuseQuestion = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_refuseQuestion;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_refuseYes = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskController_refuseYes;
	/**
	 * The ids whose names end in ServiceUrl are string resource ids like every other field here,
	 * not the text itself. Any code that needs the stored value must resolve it through Resources
	 * first, and a change to that value is made in the resources, not in this file.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingTaskServiceUrl = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingTaskServiceUrl;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meetingWebServiceUrl = R.string.agenttoServices_bodyguard_service_coordination_meeting_meetingWebServiceUrl;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meeting_canceled = R.string.agenttoServices_bodyguard_service_coordination_meeting_meeting_canceled;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_meeting_userKicked = R.string.agenttoServices_bodyguard_service_coordination_meeting_meeting_userKicked;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_no_GPS = R.string.agenttoServices_bodyguard_service_coordination_meeting_no_GPS;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_refuseMeetingMenuOption = R.string.agenttoServices_bodyguard_service_coordination_meeting_refuseMeetingMenuOption;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_second_tab_label = R.string.agenttoServices_bodyguard_service_coordination_meeting_second_tab_label;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_selectDestinationProblem = R.string.agenttoServices_bodyguard_service_coordination_meeting_selectDestinationProblem;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_selectMeetingPointProblem = R.string.agenttoServices_bodyguard_service_coordination_meeting_selectMeetingPointProblem;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_sendInvite_destinationTab = R.string.agenttoServices_bodyguard_service_coordination_meeting_sendInvite_destinationTab;
	/**
	 * The meeting status ids accepted, declined and pending are three separate resources, so
	 * showing a participant's status means choosing one of the three ids first.
	 */
	public static final int agenttoServices_bodyguard_service_coordination_meeting_status_accepted = R.string.agenttoServices_bodyguard_service_coordination_meeting_status_accepted;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_status_declined = R.string.agenttoServices_bodyguard_service_coordination_meeting_status_declined;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_status_pending = R.string.agenttoServices_bodyguard_service_coordination_meeting_status_pending;
	public static final int agenttoServices_bodyguard_service_coordination_meeting_where_destinationTab = R.string.agenttoServices_bodyguard_service_coordination_meeting_where_destinationTab;

	// Spontaneous Meeting
	public static final int agenttoServices_bodyguard_service_no_internet_retrieve = R.string.agenttoServices_bodyguard_service_no_internet_retrieve;
	/**
	 * These two no-internet ids, retrieve and update, are declared under the Spontaneous Meeting
	 * comment but carry the general bodyguard service prefix. The comment groups them only
	 * visually; their values come from R.string like their neighbours.
	 */
	public static final int agenttoServices_bodyguard_service_no_internet_update = R.string.agenttoServices_bodyguard_service_no_internet_update;
	/**
	 * These spontaneous-meeting fields begin with agentto_ rather than agenttoServices_. The
	 * prefix is part of the resource name in R.string, so it has to be kept exactly for the line
	 * to compile.
	 */
	public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_inviteFriends_button = R.string.agentto_bodyguard_service_coordination_spontaneousmeeting_inviteFriends_button;
	public static final int agentto_bodyguard_service_coordination_spontaneousmeeting_meetingPoint_selectInMap = R.string.agentto_bodyguard_service_coordination_spontaneousmeeting_meetingPoint_selectInMap;

	// ####################################
	// Services - Bodyguard - Incident
	// ####################################

	public static final int agenttoServices_bodyguard_service_incident_Initiative = R.string.agenttoServices_bodyguard_service_incident_Initiative;
	/**
	 * The incident Initiative and Progress ids continue the Initiative and Progress naming used by
	 * the coordination and occurrence groups. Each group has its own resource, so their texts can
	 * differ.
	 */
	public static final int agenttoServices_bodyguard_service_incident_Progress = R.string.agenttoServices_bodyguard_service_incident_Progress;
	public static final int agenttoServices_bodyguard_service_invitation = R.string.agenttoServices_bodyguard_service_invitation;

	/**
	 * The emergency ids cover silent panic, its toast message, help-me and assist. Each is a plain
	 * id that is resolved by the caller when shown.
	 */
	public static final int agenttoServices_bodyguard_service_incident_emergency_silent_panic = R.string.agenttoServices_bodyguard_service_incident_emergency_silent_panic;
	public static final int agenttoServices_bodyguard_service_incident_silentPanicToastMessage = R.string.agenttoServices_bodyguard_service_incident_silentPanicToastMessage;
	public static final int agenttoServices_bodyguard_service_incident_emergency_helpMe = R.string.agenttoServices_bodyguard_service_incident_emergency_helpMe;
	/**
	 * The emergency assist title and the emergency assist text are two separate resources. Their
	 * field names differ in the spelling of assist as well as in the suffix, and must be used
	 * exactly as declared.
	 */
	public static final int agenttoServices_bodyguard_service_incident_emergency_asssit_title = R.string.agenttoServices_bodyguard_service_incident_emergency_asssit_title;
	public static final int agenttoServices_bodyguard_service_incident_emergency_assist = R.string.agenttoServices_bodyguard_service_incident_emergency_assist;
	public static final int agenttoServices_bodyguard_service_incident_whatIsHappening = R.string.agenttoServices_bodyguard_service_incident_whatIsHappening;
	public static final int agenttoServices_bodyguard_service_incident_dossier_whatIsWrong = R.string.agenttoServices_bodyguard_service_incident_dossier_whatIsWrong;
	public static final int agenttoServices_bodyguard_service_incident_dossier_activityTitle = R.string.agenttoServices_bodyguard_service_incident_dossier_activityTitle;
	/**
	 * The finalized and publish dialog messages and the assist warning title and message are
	 * separate ids, so each dialog resolves its title and message on its own.
	 */
	public static final int agenttoServices_bodyguard_service_incident_finalized_dialog_message = R.string.agenttoServices_bodyguard_service_incident_finalized_dialog_message;
	public static final int agenttoServices_bodyguard_service_incident_publish_dialog_message = R.string.agenttoServices_bodyguard_service_incident_publish_dialog_message;
	public static final int agenttoServices_bodyguard_service_incident_assist_warning_dialog_title = R.string.agenttoServices_bodyguard_service_incident_assist_warning_dialog_title;
	public static final int agenttoServices_bodyguard_service_incident_assist_warning_dialog_message = R.string.agenttoServices_bodyguard_service_incident_assist_warning_dialog_message;
	public static final int agenttoServices_bodyguard_service_incident_leaving_private_mode_title = R.string.agenttoServices_bodyguard_service_incident_leaving_private_mode_title;
	public static final int agenttoServices_bodyguard_service_incident_leaving_private_mode_message = R.string.agenttoServices_bodyguard_service_incident_leaving_private_mode_message;

	/**
	 * The dossier synchronizing ids follow the same four-part pattern of progress, error, retry
	 * and cancel as the meeting controller ids, here for syncing a dossier.
	 */
	public static final int agenttoServices_bodyguard_service_incident_exitConfirmation = R.string.agenttoServices_bodyguard_service_incident_exitConfirmation;
	public static final int agenttoServices_bodyguard_service_incident_dossier_synchronizing_data = R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data;
	public static final int agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_error = R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_error;
	public static final int agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_try_again = R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_try_again;
	public static final int agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_cancel = R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_cancel;
	public static final int agenttoServices_bodyguard_service_incident_send_cancellation = R.string.agenttoServices_bodyguard_service_incident_send_cancellation;
	public static final int agenttoServices_bodyguard_service_incident_question_stub = R.string.agenttoServices_bodyguard_service_incident_question_stub;
	/**
	 * The asked-for-assist and asked-for-help ids each come in two versions, one with first_person
	 * in the name. Because they are separate resources, the choice between the two is made
	 * wherever the text is built, not here.
	 */
	public static final int agenttoServices_bodyguard_service_incident_asked_for_assist = R.string.agenttoServices_bodyguard_service_incident_asked_for_assist;
	public static final int agenttoServices_bodyguard_service_incident_asked_for_assist_someone_first_person = R.string.agenttoServices_bodyguard_service_incident_asked_for_assist_someone_first_person;
	public static final int agenttoServices_bodyguard_service_incident_asked_for_help = R.string.agenttoServices_bodyguard_service_incident_asked_for_help;
	public static final int agenttoServices_bodyguard_service_incident_asked_for_help_first_person = R.string.agenttoServices_bodyguard_service_incident_asked_for_help_first_person;
	public static final int agenttoServices_bodyguard_service_incident_no_GPS = R.string.agenttoServices_bodyguard_service_incident_no_GPS;
	public static final int agenttoServices_bodyguard_service_incident_photo_beingSentError = R.string.agenttoServices_bodyguard_service_incident_photo_beingSentError;
	/**
	 * Status and progress ids for the incident flow: no initiatives, emergency, notifying
	 * protectors, publishing, sending a picture or problem, and asking for help. Each maps to one
	 * resource.
	 */
	public static final int agenttoServices_bodyguard_service_incident_no_initiatives = R.string.agenttoServices_bodyguard_service_incident_no_initiatives;
	public static final int agenttoServices_bodyguard_service_incident_emergency = R.string.agenttoServices_bodyguard_service_incident_emergency;
	public static final int agenttoServices_bodyguard_service_incident_notifying_protectors = R.string.agenttoServices_bodyguard_service_incident_notifying_protectors;
	public static final int agenttoServices_bodyguard_service_incident_publishing_incident = R.string.agenttoServices_bodyguard_service_incident_publishing_incident;
	public static final int agenttoServices_bodyguard_service_incident_sending_picture = R.string.agenttoServices_bodyguard_service_incident_sending_picture;
	public static final int agenttoServices_bodyguard_service_incident_sending_problem = R.string.agenttoServices_bodyguard_service_incident_sending_problem;
	public static final int agenttoServices_bodyguard_service_incident_asking_for_help = R.string.agenttoServices_bodyguard_service_incident_asking_for_help;
	public static final int agenttoServices_bodyguard_service_incident_asking_for_assist_someone = R.string.agenttoServices_bodyguard_service_incident_asking_for_assist_someone;
	/**
	 * The incident management sending-picture id is a separate resource from the plain incident
	 * sending-picture id above, so the two screens can word the same step differently.
	 */
	public static final int agenttoServices_bodyguard_service_incident_management_sending_picture = R.string.agenttoServices_bodyguard_service_incident_management_sending_picture;
	public static final int agenttoServices_bodyguard_service_incident_sending_message = R.string.agenttoServices_bodyguard_service_incident_sending_message;
	public static final int agenttoServices_bodyguard_service_incident_management_helpiniciatives_title = R.string.agenttoServices_bodyguard_service_incident_management_helpiniciatives_title;
	public static final int agenttoServices_bodyguard_service_incident_notify_protectors_message_friends = R.string.agenttoServices_bodyguard_service_incident_notify_protectors_message_friends;
	public static final int agenttoServices_bodyguard_service_incident_notify_protectors_title = R.string.agenttoServices_bodyguard_service_incident_notify_protectors_title;
	/**
	 * The incident url and password fields hold resource ids like every other field. The strings
	 * they point to live in the resources and are only read when resolved at runtime.
	 */
	public static final int agenttoServices_bodyguard_service_incident_url = R.string.agenttoServices_bodyguard_service_incident_url;
	public static final int agenttoServices_bodyguard_service_incident_password = R.string.agenttoServices_bodyguard_service_incident_password;
	public static final int agenttoServices_bodyguard_service_incident_message_hint = R.string.agenttoServices_bodyguard_service_incident_message_hint;
	public static final int agenttoServices_bodyguard_service_incident_management_attach_image = R.string.agenttoServices_bodyguard_service_incident_management_attach_image;
	public static final int agenttoServices_bodyguard_service_incident_management_take_picture = R.string.agenttoServices_bodyguard_service_incident_management_take_picture;
	public static final int agenttoServices_bodyguard_service_incident_sendConversation_button_text = R.string.agenttoServices_bodyguard_service_incident_sendConversation_button_text;
	public static final int agenttoServices_bodyguard_service_incident_management_finalize_button_text = R.string.agenttoServices_bodyguard_service_incident_management_finalize_button_text;
	/**
	 * These fields use the all-lowercase prefix agenttoservices_ instead of agenttoServices_. Java
	 * names are case-sensitive and each must match its R.string entry exactly, so the two
	 * spellings cannot be swapped.
	 */
	public static final int agenttoservices_bodyguard_service_incident_activity_emergency_calls = R.string.agenttoservices_bodyguard_service_incident_activity_emergency_calls;
	public static final int agenttoservices_bodyguard_service_incident_activity_notify_public_protector = R.string.agenttoservices_bodyguard_service_incident_activity_notify_public_protector;
	public static final int agenttoservices_incident_publish = R.string.agenttoservices_incident_publish;
	public static final int agenttoservices_bodyguard_service_incident_activity_help_initiatives = R.string.agenttoservices_bodyguard_service_incident_activity_help_initiatives;
	/**
	 * The webaddress ids come in a base form and helper variants for manager and dossier, each
	 * with an _assist counterpart. That gives five separate resources, so each page can be
	 * configured independently.
	 */
	public static final int agenttoservices_incident_webaddress = R.string.agenttoservices_incident_webaddress;
	public static final int agenttoservices_incident_webaddress_helper_manager = R.string.agenttoservices_incident_webaddress_helper_manager;
	public static final int agenttoservices_incident_webaddress_helper_manager_assist = R.string.agenttoservices_incident_webaddress_helper_manager_assist;
	public static final int agenttoservices_incident_webaddress_helper_dossier = R.string.agenttoservices_incident_webaddress_helper_dossier;
	public static final int agenttoservices_incident_webaddress_helper_dossier_assist = R.string.agenttoservices_incident_webaddress_helper_dossier_assist;

	/**
	 * The gallery and video chooser titles, the invalid-image message and the file-too-big message
	 * are plain ids. Any size or format rule that leads to showing them is applied elsewhere, not
	 * here.
	 */
	public static final int agenttoServices_bodyguard_service_incident_galleryChooserTitle = R.string.agenttoServices_bodyguard_service_incident_galleryChooserTitle;
	public static final int agenttoServices_bodyguard_service_incident_videoChooserTitle = R.string.agenttoServices_bodyguard_service_incident_videoChooserTitle;
	public static final int agenttoServices_bodyguard_service_incident_invalidChosenImage = R.string.agenttoServices_bodyguard_service_incident_invalidChosenImage;
	public static final int agenttoServices_bodyguard_service_incident_filetoobig = R.string.agenttoServices_bodyguard_service_incident_filetoobig;
	/**
	 * The incident finished and assist finished ids are two resources, so ending an incident and
	 * ending an assist can each show their own text.
	 */
	public static final int agenttoservices_bodyguard_service_incident_finished = R.string.agenttoservices_bodyguard_service_incident_finished;
	public static final int agenttoservices_bodyguard_service_assist_finished = R.string.agenttoservices_bodyguard_service_assist_finished;
	public static final int agenttoServices_bodyguard_service_incident_problem_not_informed = R.string.agenttoServices_bodyguard_service_incident_problem_not_informed;

	/**
	 * These three incident ids are literal numbers, 2131165592, 2131165591 and 2131165603, not
	 * R.string copies. A rename in the resources does not stop them compiling, and Java copies
	 * their values into every class that reads them, so any change needs those classes rebuilt.
	 */
	public static final int agenttoServices_bodyguard_service_incident_incidentDossier_dossierWebServiceUrl = 2131165592;
	public static final int agenttoServices_bodyguard_service_incident_incidentDossier_structureWebServiceUrl = 2131165591;
	public static final int agenttoServices_bodyguard_service_incident_structure_categoryWebServiceUrl = 2131165603;

	// ####################################
	// Services - Bodyguard - Occurence
	// ####################################
	public static final int agenttoServices_bodyguard_service_occurence_structure_categoryWebServiceUrl = R.string.agenttoServices_bodyguard_service_occurence_structure_categoryWebServiceUrl;
	/**
	 * The occurrence group starts with a category id whose name spells occurence, followed by ids
	 * spelled occurrence. Each name matches its R.string entry, so each spelling must stay exactly
	 * as written.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_organizationUnit = R.string.agenttoServices_bodyguard_service_occurrence_organizationUnit;
	public static final int agenttoServices_bodyguard_service_occurrence_Progress = R.string.agenttoServices_bodyguard_service_occurrence_Progress;
	public static final int agenttoServices_bodyguard_service_occurrence_Initiative = R.string.agenttoServices_bodyguard_service_occurrence_Initiative;
	public static final int agenttoServices_bodyguard_service_occurrence_Initiative_media = R.string.agenttoServices_bodyguard_service_occurrence_Initiative_media;
	public static final int agenttoServices_bodyguard_service_occurrence_initiative_details = R.string.agenttoServices_bodyguard_service_occurrence_initiative_details;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_details = R.string.agenttoServices_bodyguard_service_occurrence_complaint_details;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_initiatives = R.string.agenttoServices_bodyguard_service_occurrence_complaint_initiatives;
	/**
	 * Closing a complaint uses a text id and a title id, plus separate ids for the finish reason,
	 * problem solved, cancel and the cancel dialog. Each is its own resource.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_closing_complaint = R.string.agenttoServices_bodyguard_service_occurrence_complaint_closing_complaint;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_closing_complaint_title = R.string.agenttoServices_bodyguard_service_occurrence_complaint_closing_complaint_title;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_finish_motive = R.string.agenttoServices_bodyguard_service_occurrence_complaint_finish_motive;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_problem_solved = R.string.agenttoServices_bodyguard_service_occurrence_complaint_problem_solved;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_cancel = R.string.agenttoServices_bodyguard_service_occurrence_complaint_cancel;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_cancel_dialog = R.string.agenttoServices_bodyguard_service_occurrence_complaint_cancel_dialog;
	/**
	 * The organization picker loading, error title and error ids cover the loading and failure
	 * states of the picker. The error title and error body are resolved separately.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_loading = R.string.agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_loading;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_error_title = R.string.agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_error_title;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_error = R.string.agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_error;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_finished = R.string.agenttoServices_bodyguard_service_occurrence_complaint_finished;
	/**
	 * The sending ids cover complaint, picture, audio and video, and audio and video also have
	 * _percent variants. The ids carry no format arguments themselves; any numbers put into a
	 * percent text are supplied when it is formatted.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_sending_complaint = R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_complaint;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_sending_picture = R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_picture;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_sending_audio = R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_audio;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_sending_video = R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_video;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_sending_audio_percent = R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_audio_percent;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_sending_video_percent = R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_video_percent;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_anonymous_dialog_title = R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous_dialog_title;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_anonymous_dialog_text = R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous_dialog_text;
	/**
	 * The select-organization ids include a changing-organization variant and a separate subtitle
	 * for when no organizations come back, so the empty case has its own text.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_select_organization_another = R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_another;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_select_organization_another_changing_organization = R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_another_changing_organization;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_select_organization_subTitle = R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_subTitle;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_select_organization_subTitle_no_organizations_returned = R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_subTitle_no_organizations_returned;
	/**
	 * The category picker warnings, choose another problem, some categories unavailable and
	 * unavailable category, along with the anonymous-unavailable warning, are four ids. Code shows
	 * whichever one matches the situation it has found.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_choose_another_problem = R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_choose_another_problem;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_some_categories_unavailable = R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_some_categories_unavailable;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_unavailable_category = R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_unavailable_category;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_anonymous_warning_unavailable_category = R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous_warning_unavailable_category;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_title_warning_no_nerby_returned_notice = R.string.agenttoServices_bodyguard_service_occurrence_complaint_title_warning_no_nerby_returned_notice;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_title_generic_warning_notice = R.string.agenttoServices_bodyguard_service_occurrence_complaint_title_generic_warning_notice;
	/**
	 * The take-photo hint dialog has one title id and three message ids: complaint, communicate
	 * and suspicion. All kinds share the title and differ only in the message.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_title = R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_title;
	public static final int agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_complaint = R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_complaint;
	public static final int agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_communicate = R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_communicate;
	public static final int agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_suspicion = R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_suspicion;
	/**
	 * The occurrence link ids are a code id and four message ids, one each for advice,
	 * communicate, complaint and suspicion, so each kind of occurrence gets its own link text.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_link_code = R.string.agenttoServices_bodyguard_service_occurrence_link_code;
	public static final int agenttoServices_bodyguard_service_occurrence_link_message_advice = R.string.agenttoServices_bodyguard_service_occurrence_link_message_advice;
	public static final int agenttoServices_bodyguard_service_occurrence_link_message_communicate = R.string.agenttoServices_bodyguard_service_occurrence_link_message_communicate;
	public static final int agenttoServices_bodyguard_service_occurrence_link_message_complaint = R.string.agenttoServices_bodyguard_service_occurrence_link_message_complaint;
	public static final int agenttoServices_bodyguard_service_occurrence_link_message_suspicion = R.string.agenttoServices_bodyguard_service_occurrence_link_message_suspicion;

	// ####################################
	// Services - Bodyguard - Relationship
	// ####################################
	public static final int agenttoServices_bodyguard_service_relationship_panelWebServiceUrl = R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl;

	/**
	 * The relationship search id and the emergency-seconds id next to it come from different areas
	 * but are declared together. No field here depends on its neighbours, so this grouping has no
	 * effect.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_search = R.string.agenttoServices_bodyguard_service_relationship_search;
	public static final int agenttoServices_bodyguard_servide_incident_emergency_seconds = R.string.agenttoServices_bodyguard_servide_incident_emergency_seconds;
	public static final int agentto_bodyguard_service_relationship_chooseindividuals_button_confirm = R.string.agentto_bodyguard_service_relationship_chooseindividuals_button_confirm;

	/**
	 * The no-internet-connection id uses the short agentto_bodyguard_ prefix. It is a separate
	 * resource from the two no-internet ids in the meeting group.
	 */
	public static final int agentto_bodyguard_no_internet_connection = R.string.agentto_bodyguard_no_internet_connection;

	// ####################################
	// Services - Lbs
	// ####################################
	public static final int maps_api_key = R.string.maps_api_key;

	/**
	 * The relationship panel ids resume here after the Lbs banner and its single map key id.
	 * Banners are plain comments, so these fields belong to the relationship panel in name only;
	 * the refreshingData set repeats the four-part progress, error, retry and cancel pattern.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_refreshingData = R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingData;
	public static final int agenttoServices_bodyguard_service_relationship_panel_refreshingDataError = R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataError;
	public static final int agenttoServices_bodyguard_service_relationship_panel_refreshingDataTryAgain = R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataTryAgain;
	public static final int agenttoServices_bodyguard_service_relationship_panel_refreshingDataCancel = R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataCancel;
	public static final int agenttoServices_bodyguard_service_relationship_panel_panelTitle = R.string.agenttoServices_bodyguard_service_relationship_panel_panelTitle;
	public static final int agenttoServices_bodyguard_service_relationship_panel_unableToUpdateInfo = R.string.agenttoServices_bodyguard_service_relationship_panel_unableToUpdateInfo;
	/**
	 * noNumberFound, noDearFriends and addressNotFound are the panel's messages for an empty
	 * lookup result, each its own resource.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_noNumberFound = R.string.agenttoServices_bodyguard_service_relationship_panel_noNumberFound;
	public static final int agenttoServices_bodyguard_service_relationship_panel_noDearFriends = R.string.agenttoServices_bodyguard_service_relationship_panel_noDearFriends;
	public static final int agenttoServices_bodyguard_service_relationship_panel_refreshMenuItem = R.string.agenttoServices_bodyguard_service_relationship_panel_refreshMenuItem;
	public static final int agenttoServices_bodyguard_service_relationship_panel_addressNotFound = R.string.agenttoServices_bodyguard_service_relationship_panel_addressNotFound;
	/**
	 * Adding a contact has a prompt, two button labels for existing and new, and a title, and
	 * selecting a contact has its own title. These are five separate ids.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_associate_add_contact = R.string.agenttoServices_bodyguard_service_relationship_panel_associate_add_contact;
	public static final int agenttoServices_bodyguard_service_relationship_panel_associate_add_contact_button_existing = R.string.agenttoServices_bodyguard_service_relationship_panel_associate_add_contact_button_existing;
	public static final int agenttoServices_bodyguard_service_relationship_panel_associate_add_contact_button_new = R.string.agenttoServices_bodyguard_service_relationship_panel_associate_add_contact_button_new;
	public static final int agenttoServices_bodyguard_service_relationship_panel_associate_add_contact_title = R.string.agenttoServices_bodyguard_service_relationship_panel_associate_add_contact_title;
	public static final int agenttoServices_bodyguard_service_relationship_panel_select_contact_title = R.string.agenttoServices_bodyguard_service_relationship_panel_select_contact_title;
	public static final int agenttoServices_bodyguard_service_relationship_choose_individuals = R.string.agenttoServices_bodyguard_service_relationship_choose_individuals;

	/**
	 * The empty-panel message and the empty press-image text are separate, so the empty state's
	 * message and the hint under its image resolve independently.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_empty_message = R.string.agenttoServices_bodyguard_service_relationship_panel_empty_message;
	public static final int agenttoServices_bodyguard_service_relationship_panel_empty_press_image = R.string.agenttoServices_bodyguard_service_relationship_panel_empty_press_image;

	public static final int agenttoServices_bodyguard_service_relationship_couldnt_get_address = R.string.agenttoServices_bodyguard_service_relationship_couldnt_get_address;
	public static final int agenttoServices_bodyguard_service_relationship_people_location_shared = R.string.agenttoServices_bodyguard_service_relationship_people_location_shared;
	public static final int agenttoServices_bodyguard_service_relationship_people_location_not_shared = R.string.agenttoServices_bodyguard_service_relationship_people_location_not_shared;
	public static final int agenttoServices_bodyguard_service_relationship_contact_empty_message = R.string.agenttoServices_bodyguard_service_relationship_contact_empty_message;
	public static final int agenttoServices_bodyguard_service_relationship_contact_empty_message_no_contacts = R.string.agenttoServices_bodyguard_service_relationship_contact_empty_message_no_contacts;
	/**
	 * no_sync_yet is the one literal in this run of R.string copies, 2131165518. Unlike its
	 * neighbours it stays compilable whatever happens to the resource set, and Java copies its
	 * value into every class that reads it.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_contact_empty_message_no_sync_yet = 2131165518;
	public static final int agenttoServices_bodyguard_service_relationship_contact_empty_search_button = R.string.agenttoServices_bodyguard_service_relationship_contact_empty_search_button;

	/**
	 * The contact sync ids give a warning message with ok and cancel buttons, a syncing label, and
	 * an error with its own try-again button, covering the whole prompt, progress and failure
	 * sequence.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_contact_sync_warning_message = R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_message;
	public static final int agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_ok = R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_ok;
	public static final int agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_cancel = R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_cancel;
	public static final int agenttoServices_bodyguard_service_relationship_contact_sync_label_syncing = R.string.agenttoServices_bodyguard_service_relationship_contact_sync_label_syncing;
	public static final int agenttoServices_bodyguard_service_relationship_contact_sync_warning_error_syncing = R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_error_syncing;
	public static final int agenttoServices_bodyguard_service_relationship_contact_sync_warning_error_syncing_try_again_button = R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_error_syncing_try_again_button;
	/**
	 * The recent-list empty message has its own resource, separate from the two contact empty
	 * messages above.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_recent_empty_message = R.string.agenttoServices_bodyguard_service_relationship_recent_empty_message;

	/**
	 * The GPS warning ids have a title, a general message, a chat-specific message and enable and
	 * cancel buttons. The two messages let the same dialog be worded for the panel or for chat.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_warning_gps_title = R.string.agenttoServices_bodyguard_service_relationship_warning_gps_title;
	public static final int agenttoServices_bodyguard_service_relationship_warning_gps_message = R.string.agenttoServices_bodyguard_service_relationship_warning_gps_message;
	public static final int agenttoServices_bodyguard_service_relationship_warning_gps_chat_message = R.string.agenttoServices_bodyguard_service_relationship_warning_gps_chat_message;
	public static final int agenttoServices_bodyguard_service_relationship_warning_gps_button_enable = R.string.agenttoServices_bodyguard_service_relationship_warning_gps_button_enable;
	public static final int agenttoServices_bodyguard_service_relationship_warning_gps_button_cancel = R.string.agenttoServices_bodyguard_service_relationship_warning_gps_button_cancel;

	/**
	 * In the individual chat ids, delete_msgs has a text and a title, and personDeleted and
	 * warning_share_position each have a title and a message. Each pair resolves separately.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_delete_msgs_text = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_delete_msgs_text;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_delete_msgs_title = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_delete_msgs_title;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_information_title = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_information_title;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_title = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_title;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_empty_view = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_empty_view;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_hint = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_hint;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_private_mode = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_private_mode;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_personDeleted_title = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_personDeleted_title;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_personDeleted_message = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_personDeleted_message;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_personSharePosition_message = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_personSharePosition_message;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_warning_share_position_title = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_warning_share_position_title;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_warning_share_position_message = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_warning_share_position_message;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_warning_checkbox_message = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_warning_checkbox_message;
	/**
	 * The where-are-you request, its sending toast and the im-here reply are three separate
	 * resources.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_where_are_you = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_where_are_you;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_where_are_you_sending_toast = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_where_are_you_sending_toast;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_im_here = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_im_here;

	/**
	 * The connection states connecting, verifying and unavailable are separate ids, plus two
	 * push-to-talk unavailable texts, short and explained.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_connecting = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_connecting;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_verifying = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_verifying;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_unavailable = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_unavailable;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_pttunavailable = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_pttunavailable;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_pttunavailable_explained = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_pttunavailable_explained;

	/**
	 * The push-to-talk ids cover sending, a sent-audio message, the button label, a wait text, an
	 * is-talking text and the menu clean item.
	 */
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sending = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sending;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sent_audio_message = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sent_audio_message;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_button_ptt = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_button_ptt;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_wait = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_wait;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_istalking = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_istalking;
	public static final int agenttoServices_bodyguard_service_relationship_panel_individual_chat_menu_clean = R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_menu_clean;

	// ####################################
	// Settings
	// ####################################
	public static final int setting_addtotrusted_error = R.string.setting_addtotrusted_error;
	/**
	 * The settings battery and slap detection ids each come as key, summary and title, and battery
	 * also has an error. Names ending in _key are still string resource ids; the string they name
	 * is only obtained by resolving them.
	 */
	public static final int setting_battery_notification_error = R.string.setting_battery_notification_error;
	public static final int setting_battery_notification_key = R.string.setting_battery_notification_key;
	public static final int setting_battery_notification_summary = R.string.setting_battery_notification_summary;
	public static final int setting_battery_notification_title = R.string.setting_battery_notification_title;
	public static final int setting_slap_detection_key = R.string.setting_slap_detection_key;
	public static final int setting_slap_detection_summary = R.string.setting_slap_detection_summary;
	public static final int setting_slap_detection_title = R.string.setting_slap_detection_title;

	// ####################################
	// Services - Manifest
	// ####################################
	public static final int cloudConnector_device_webServiceUrl = R.string.cloudConnector_device_webServiceUrl;
	/**
	 * The cloud connector ids name a device address, a key address, a server address and a push
	 * sender id. All four are string resources that are read only when resolved, so their values
	 * are set in the resources, not in this file.
	 */
	public static final int cloudConnector_asymmetrickey_webServiceUrl = R.string.cloudConnector_asymmetrickey_webServiceUrl;
	public static final int cloudConnector_adnpClient_serverAddress = R.string.cloudConnector_adnpClient_serverAddress;
	public static final int cloudConnector_push_sender_id = R.string.cloudConnector_push_sender_id;
	/**
	 * The organizations panel and biz-without-organization ids sit under the Manifest banner.
	 * Their group membership has no effect on values.
	 */
	public static final int organizations_panel_title = R.string.organizations_panel_title;
	public static final int biz_without_organization_title = R.string.biz_without_organization_title;
	public static final int biz_without_organization_msg = R.string.biz_without_organization_msg;
	/**
	 * The coordination ids cover starting, started, meet-me, sending, leaving, invited someone, no
	 * description, version error, accept and view. Each maps to one resource.
	 */
	public static final int coordination_meeting = R.string.coordination_meeting;
	public static final int coordination_starting = R.string.coordination_starting;
	public static final int coordination_started = R.string.coordination_started;
	public static final int coordination_meet_me = R.string.coordination_meet_me;
	public static final int coordination_sending_invitation = R.string.coordination_sending_invitation;
	public static final int coordination_sending_description = R.string.coordination_sending_description;
	public static final int coordination_leaving_meeting = R.string.coordination_leaving_meeting;
	public static final int coordination_invited_someone = R.string.coordination_invited_someone;
	public static final int coordination_no_description = R.string.coordination_no_description;
	public static final int coordination_invite_version_error = R.string.coordination_invite_version_error;
	public static final int coordination_accept = R.string.coordination_accept;
	public static final int coordination_view = R.string.coordination_view;
	/**
	 * The meeting details ids give a title, a description hint and a pending-participant label,
	 * each its own resource.
	 */
	public static final int coordination_meeting_details_title = R.string.coordination_meeting_details_title;
	public static final int coordination_meeting_details_description_hint = R.string.coordination_meeting_details_description_hint;
	public static final int coordination_meeting_details_participant_pending = R.string.coordination_meeting_details_participant_pending;
	public static final int coordination_meeting_leave_meeting_dialog = R.string.coordination_meeting_leave_meeting_dialog;
	public static final int coordination_meeting_invitation_error = R.string.coordination_meeting_invitation_error;
	public static final int coordination_meeting_over = R.string.coordination_meeting_over;
	/**
	 * Initiative errors are split into max-stakeholder, version and unknown ids. A caller maps
	 * each failure it detects to one of them, falling back to unknown.
	 */
	public static final int initiative_error_max_stakeholder = R.string.initiative_error_max_stakeholder;
	public static final int initiative_error_version = R.string.initiative_error_version;
	public static final int initiative_error_unknown = R.string.initiative_error_unknown;
	/**
	 * The add-people ids cover a title, a message, a maximum-number warning, no person selected
	 * and no friends. The limit value itself isn't stored here; only the text of the warning is.
	 */
	public static final int coordination_meeting_add_people_title = R.string.coordination_meeting_add_people_title;
	public static final int coordination_meeting_add_people_message = R.string.coordination_meeting_add_people_message;
	public static final int coordination_meeting_add_people_maximum_number_people = R.string.coordination_meeting_add_people_maximum_number_people;
	public static final int coordination_meeting_add_people_no_person_selected = R.string.coordination_meeting_add_people_no_person_selected;
	public static final int coordination_meeting_add_people_no_friends = R.string.coordination_meeting_add_people_no_friends;
	public static final int coordination_meeting_creating_invitations = R.string.coordination_meeting_creating_invitations;
	public static final int coordination_meeting_chat = R.string.coordination_meeting_chat;
	/**
	 * The date formatter ids come in short forms and _fullversion forms, for date, hour-minute and
	 * minutes-ago, plus a format and a yesterday text. Choosing between short and full is done by
	 * the code formatting the date.
	 */
	public static final int mvc_view_dateFormatter_date_fullversion = R.string.mvc_view_dateFormatter_date_fullversion;
	public static final int mvc_view_dateFormatter_hour_min_fullversion = R.string.mvc_view_dateFormatter_hour_min_fullversion;
	public static final int mvc_view_dateFormatter_minute_ago_fullversion = R.string.mvc_view_dateFormatter_minute_ago_fullversion;
	public static final int mvc_view_dateFormatter_hour_min = R.string.mvc_view_dateFormatter_hour_min;
	public static final int mvc_view_dateFormatter_minute_ago = R.string.mvc_view_dateFormatter_minute_ago;
	public static final int mvc_view_dateFormatter_date = R.string.mvc_view_dateFormatter_date;
	public static final int mvc_view_dateFormatter_dateFormatt = R.string.mvc_view_dateFormatter_dateFormatt;
	public static final int mvc_view_dateFormatter_yesterday = R.string.mvc_view_dateFormatter_yesterday;
	public static final int technology_mvc_view_not_informed_yet = R.string.technology_mvc_view_not_informed_yet;
	public static final int technology_mvc_view_what_is_the_problem = R.string.technology_mvc_view_what_is_the_problem;
	/**
	 * mvc_done and technology_mvc_view_done are two separate resources with similar names.
	 * Switching a caller from one to the other changes which resource it shows.
	 */
	public static final int mvc_done = R.string.mvc_done;
	public static final int technology_mvc_view_done = R.string.technology_mvc_view_done;
	public static final int mvc_whereIAm = R.string.mvc_whereIAm;
	/**
	 * The sipClient server address is an R.string copy, while the proxy address and streaming
	 * media address below are literals, 2131165207 and 2131165209. The literal values are copied
	 * by Java into every class that reads them.
	 */
	public static final int voip_sipClient_serverAddress = R.string.voip_sipClient_serverAddress;
	public static final int voip_proxyClient_serverAddress = 2131165207;
	public static final int voip_streaming_media_serverAddress = 2131165209;
	public static final int voip_pttbutton_favoritePlacesWebServiceUrl = R.string.voip_pttbutton_favoritePlacesWebServiceUrl;
	/**
	 * The loading, web address, incident management title and resend ids sit together under the
	 * Manifest banner but belong to different areas.
	 */
	public static final int agentto_loading = R.string.agentto_loading;
	public static final int agenttoservices_bodyguard_service_incident_activity_web_address = R.string.agenttoservices_bodyguard_service_incident_activity_web_address;
	public static final int agenttoServices_bodyguard_service_incident_incidentManagement_activityTitle = R.string.agenttoServices_bodyguard_service_incident_incidentManagement_activityTitle;
	public static final int agentto_bodyguard_resend = R.string.agentto_bodyguard_resend;
	/**
	 * The integration building console ids cover favorite places, an address id, title and empty
	 * list, and a map location picker with confirm, searching, latitude, longitude and type label
	 * texts.
	 */
	public static final int integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl = R.string.integration_building_console_favoriteplaces_connectionstrings_favoritePlacesWebServiceUrl;
	public static final int integration_building_console_favoriteplaces_title = R.string.integration_building_console_favoriteplaces_title;
	public static final int integration_building_console_favoriteplaces_emptyList = R.string.integration_building_console_favoriteplaces_emptyList;
	public static final int integration_building_console_maplocation_confirmButtonLabel = R.string.integration_building_console_maplocation_confirmButtonLabel;
	public static final int integration_building_console_maplocation_searchingAddress = R.string.integration_building_console_maplocation_searchingAddress;
	public static final int integration_building_console_maplocation_latitude = R.string.integration_building_console_maplocation_latitude;
	public static final int integration_building_console_maplocation_longitude = R.string.integration_building_console_maplocation_longitude;
	public static final int integration_building_console_maplocation_typeLabelMessage = R.string.integration_building_console_maplocation_typeLabelMessage;

	// ####################################
	// Shell Control
	// ####################################
	public static final int shell_control_app_name = R.string.shell_control_app_name;
	/**
	 * The shell control app name and notification title are R.string copies, unlike app_name in
	 * the Shell group further down, which is a literal.
	 */
	public static final int shell_control_notification_title = R.string.shell_control_notification_title;

	/**
	 * The version, autocomplete dictionary and support feedback ids are kept as string resources,
	 * so their values can change without touching this file.
	 */
	public static final int shell_control_lifecycle_versionWebServiceUrl = R.string.shell_control_lifecycle_versionWebServiceUrl;

	public static final int shell_control_explorer_autocomplete_getdictionaryWebServiceUrl = R.string.shell_control_explorer_autocomplete_getdictionaryWebServiceUrl;

	public static final int shell_control_explorer_support_feedbackWebServiceUrl = R.string.shell_control_explorer_support_feedbackWebServiceUrl;

	/**
	 * The authenticator address ids, login, registration, forgot-password and
	 * complete-registration, and the device id are all resolved from resources at runtime.
	 */
	public static final int shell_control_explorer_authenticator_connectionstrings_loginWebServiceUrl = R.string.shell_control_explorer_authenticator_connectionstrings_loginWebServiceUrl;
	public static final int shell_control_explorer_authenticator_registrationUrl = R.string.shell_control_explorer_authenticator_registrationUrl;
	public static final int shell_control_explorer_authenticator_forgotPasswordUrl = R.string.shell_control_explorer_authenticator_forgotPasswordUrl;
	public static final int shell_control_explorer_authenticator_completeRegistrationUrl = R.string.shell_control_explorer_authenticator_completeRegistrationUrl;
	public static final int shell_control_explorer_authenticator_device = R.string.shell_control_explorer_authenticator_device;

	public static final int shell_culture = R.string.shell_culture;
	/**
	 * The login form ids are email, password, login, sign in, the registration and forgot-password
	 * links, the login hint and the first-time text, each its own resource.
	 */
	public static final int shell_control_explorer_authenticator_email = R.string.shell_control_explorer_authenticator_email;
	public static final int shell_control_explorer_authenticator_password = R.string.shell_control_explorer_authenticator_password;
	public static final int shell_control_explorer_authenticator_login = R.string.shell_control_explorer_authenticator_login;
	public static final int shell_control_explorer_authenticator_sign_in = R.string.shell_control_explorer_authenticator_sign_in;
	public static final int shell_control_explorer_authenticator_registrationLink = R.string.shell_control_explorer_authenticator_registrationLink;
	public static final int shell_control_explorer_authenticator_agenttologin_forgotPasswordLink = R.string.shell_control_explorer_authenticator_agenttologin_forgotPasswordLink;
	public static final int shell_control_explorer_authenticator_agenttologin_login_text_hint = R.string.shell_control_explorer_authenticator_agenttologin_login_text_hint;
	public static final int shell_control_explorer_authenticator_agenttologin_login_first_time = R.string.shell_control_explorer_authenticator_agenttologin_login_first_time;
	/**
	 * Authentication failure ids: unexpected-error title, authentication error, attention, the
	 * three inform texts for both, email only or password only, and the updating message.
	 */
	public static final int shell_control_explorer_authenticator_unexpectedErrorTitle = R.string.shell_control_explorer_authenticator_unexpectedErrorTitle;
	public static final int shell_control_explorer_authenticator_authentication_error = R.string.shell_control_explorer_authenticator_authentication_error;
	public static final int shell_control_explorer_authenticator_attention = R.string.shell_control_explorer_authenticator_attention;
	/**
	 * inform_email_password, inform_email and inform_password are three separate texts. A form
	 * that checks both fields picks one according to which of them are empty.
	 */
	public static final int shell_control_explorer_authenticator_inform_email_password = R.string.shell_control_explorer_authenticator_inform_email_password;
	public static final int shell_control_explorer_authenticator_inform_email = R.string.shell_control_explorer_authenticator_inform_email;
	public static final int shell_control_explorer_authenticator_inform_password = R.string.shell_control_explorer_authenticator_inform_password;
	public static final int shell_control_explorer_authenticator_updating_message = R.string.shell_control_explorer_authenticator_updating_message;
	/**
	 * connection_error and unexpected_error are literals, 2131165803 and 2131165804, unlike the
	 * R.string copies around them. Each is a constant variable, so Java copies its value into
	 * every reading class.
	 */
	public static final int shell_control_explorer_authenticator_connection_error = 2131165803;
	public static final int shell_control_explorer_authenticator_unexpected_error = 2131165804;

	/**
	 * The wizard phone step ids are an insert prompt, an area code label, a number label and a
	 * send label.
	 */
	public static final int shell_control_explorer_wizard_insertPhoneNumber = R.string.shell_control_explorer_wizard_insertPhoneNumber;
	public static final int shell_control_explorer_wizard_ddd = R.string.shell_control_explorer_wizard_ddd;
	public static final int shell_control_explorer_wizard_phoneNumber = R.string.shell_control_explorer_wizard_phoneNumber;
	public static final int shell_control_explorer_wizard_phone_send = R.string.shell_control_explorer_wizard_phone_send;

	/**
	 * The terms screen has title, message, link label, link, accept and reject ids. The link
	 * target is a resource string too, resolved at runtime.
	 */
	public static final int shell_control_explorer_wizard_terms_title = R.string.shell_control_explorer_wizard_terms_title;
	public static final int shell_control_explorer_wizard_terms_message = R.string.shell_control_explorer_wizard_terms_message;
	public static final int shell_control_explorer_wizard_terms_link_label = R.string.shell_control_explorer_wizard_terms_link_label;
	public static final int shell_control_explorer_wizard_terms_link = R.string.shell_control_explorer_wizard_terms_link;
	public static final int shell_control_explorer_wizard_terms_accept = R.string.shell_control_explorer_wizard_terms_accept;
	public static final int shell_control_explorer_wizard_terms_reject = R.string.shell_control_explorer_wizard_terms_reject;
	/**
	 * The download step ids cover a title before and after, a personal-information text, a
	 * performing text, two finished texts, start, and a culture warning title and message.
	 */
	public static final int shell_control_explorer_wizard_downloadTitle = R.string.shell_control_explorer_wizard_downloadTitle;
	public static final int shell_control_explorer_wizard_downloadTitle_after = R.string.shell_control_explorer_wizard_downloadTitle_after;
	public static final int shell_control_explorer_wizard_downloadingPersonalInformation = R.string.shell_control_explorer_wizard_downloadingPersonalInformation;
	public static final int shell_control_explorer_wizard_agenttoPerformingDownload = R.string.shell_control_explorer_wizard_agenttoPerformingDownload;
	public static final int shell_control_explorer_wizard_agenttoDownloadFinished = R.string.shell_control_explorer_wizard_agenttoDownloadFinished;
	public static final int shell_control_explorer_wizard_downloadFinished = R.string.shell_control_explorer_wizard_downloadFinished;
	public static final int shell_control_explorer_wizard_start = R.string.shell_control_explorer_wizard_start;
	public static final int shell_control_explorer_wizard_culture_warning_title = R.string.shell_control_explorer_wizard_culture_warning_title;
	public static final int shell_control_explorer_wizard_culture_warning_message = R.string.shell_control_explorer_wizard_culture_warning_message;

	/**
	 * The wizard's outdated-version dialog has title, message, download and cancel ids. The
	 * console has its own four-id set further down, so each place can word the dialog differently.
	 */
	public static final int shell_control_explorer_wizard_versionOutdated_title = R.string.shell_control_explorer_wizard_versionOutdated_title;
	public static final int shell_control_explorer_wizard_versionOutdated_message = R.string.shell_control_explorer_wizard_versionOutdated_message;
	public static final int shell_control_explorer_wizard_versionOutdated_downloadNewVersion = R.string.shell_control_explorer_wizard_versionOutdated_downloadNewVersion;
	public static final int shell_control_explorer_wizard_versionOutdated_cancel = R.string.shell_control_explorer_wizard_versionOutdated_cancel;
	public static final int shell_control_explorer_authenticator_riskAlert = R.string.shell_control_explorer_authenticator_riskAlert;
	public static final int shell_control_explorer_authenticator_onlyOneAccount = R.string.shell_control_explorer_authenticator_onlyOneAccount;

	public static final int shell_control_explorer_authenticator_logging = R.string.shell_control_explorer_authenticator_logging;

	/**
	 * The incomplete-registration ids give a dialog title and message, a complete-registration
	 * action and a separate exit message.
	 */
	public static final int shell_control_explorer_incomplete_register_dialog_title = R.string.shell_control_explorer_incomplete_register_dialog_title;
	public static final int shell_control_explorer_incomplete_register_dialog_message = R.string.shell_control_explorer_incomplete_register_dialog_message;
	public static final int shell_control_explorer_incomplete_complete_registration = R.string.shell_control_explorer_incomplete_complete_registration;
	public static final int shell_control_explorer_incomplete_register_exit_dialog_message = R.string.shell_control_explorer_incomplete_register_exit_dialog_message;

	public static final int shell_control_explorer_authenticator_accountRemoved = R.string.shell_control_explorer_authenticator_accountRemoved;

	public static final int shell_control_explorer_authenticator_inform_new_pwd = R.string.shell_control_explorer_authenticator_inform_new_pwd;

	/**
	 * The central panic and settings ids are declared among authenticator ids; placement has no
	 * effect on their values.
	 */
	public static final int shell_central_panic = R.string.shell_central_panic;
	public static final int shell_central_settings = R.string.shell_central_settings;
	public static final int shell_control_explorer_authenticator_pwd_changed = R.string.shell_control_explorer_authenticator_pwd_changed;
	public static final int shell_control_explorer_wizard_zero_percent = R.string.shell_control_explorer_wizard_zero_percent;

	/**
	 * The console activity title and the dear friends, suggestions and notifications ids are
	 * separate resources for the console's entries.
	 */
	public static final int shell_control_explorer_console_agentto_activityTitle = R.string.shell_control_explorer_console_agentto_activityTitle;

	public static final int shell_control_explorer_console_agentto_dear_friends = R.string.shell_control_explorer_console_agentto_dear_friends;
	public static final int shell_control_explorer_console_agentto_sugestions = R.string.shell_control_explorer_console_agentto_sugestions;
	public static final int shell_control_explorer_console_agentto_notifications = R.string.shell_control_explorer_console_agentto_notifications;

	/**
	 * The console entries advice, communicate and biz, and the communicate variants public teaser,
	 * public, enterprise and suspicion, each map to one resource.
	 */
	public static final int shell_control_explorer_console_agentto_advice = R.string.shell_control_explorer_console_agentto_advice;
	public static final int shell_control_explorer_console_agentto_communicate = R.string.shell_control_explorer_console_agentto_communicate;
	public static final int shell_control_explorer_console_agentto_biz = R.string.shell_control_explorer_console_agentto_biz;
	public static final int shell_control_explorer_console_agentto_communicate_public_teaser = R.string.shell_control_explorer_console_agentto_communicate_public_teaser;
	public static final int shell_control_explorer_console_agentto_communicate_public = R.string.shell_control_explorer_console_agentto_communicate_public;
	public static final int shell_control_explorer_console_agentto_communicate_enterprise = R.string.shell_control_explorer_console_agentto_communicate_enterprise;
	public static final int shell_control_explorer_console_agentto_communicate_suspicion = R.string.shell_control_explorer_console_agentto_communicate_suspicion;

	public static final int shell_control_explorer_console_agentto_invite = R.string.shell_control_explorer_console_agentto_invite;

	public static final int shell_control_explorer_console_agentto_preferences = R.string.shell_control_explorer_console_agentto_preferences;
	public static final int shell_control_explorer_console_agentto_logout = R.string.shell_control_explorer_console_agentto_logout;

	/**
	 * The logout confirmation has message, confirm, cancel and processing ids, and an end_point
	 * variant has its own message and confirm button.
	 */
	public static final int shell_control_explorer_console_agentto_logout_message = R.string.shell_control_explorer_console_agentto_logout_message;
	public static final int shell_control_explorer_console_agentto_logout_confirm_button = R.string.shell_control_explorer_console_agentto_logout_confirm_button;
	public static final int shell_control_explorer_console_agentto_logout_cancel_button = R.string.shell_control_explorer_console_agentto_logout_cancel_button;
	public static final int shell_control_explorer_console_agentto_logout_processing = R.string.shell_control_explorer_console_agentto_logout_processing;

	public static final int shell_control_explorer_console_agentto_logout_message_end_point = R.string.shell_control_explorer_console_agentto_logout_message_end_point;
	public static final int shell_control_explorer_console_agentto_logout_message_end_point_confirm_button = R.string.shell_control_explorer_console_agentto_logout_message_end_point_confirm_button;

	/**
	 * Notification ids include a ticker, initiative, a singular and a plural title, panic, task
	 * resolved and a low-battery complement. The singular and plural titles are two plain ids, so
	 * choosing by count happens where the notification is built.
	 */
	public static final int shell_control_explorer_notification_ticker = R.string.shell_control_explorer_notification_ticker;
	public static final int shell_control_explorer_notification_initiative = R.string.shell_control_explorer_notification_initiative;
	public static final int shell_control_explorer_notification_title = R.string.shell_control_explorer_notification_title;
	public static final int shell_control_explorer_notification_title_plural = R.string.shell_control_explorer_notification_title_plural;
	public static final int shell_control_explorer_notification_panic = R.string.shell_control_explorer_notification_panic;
	public static final int shell_control_explorer_notification_task_resolved_out = R.string.shell_control_explorer_notification_task_resolved_out;
	public static final int shell_control_explorer_notification_low_battery_message_complement = R.string.shell_control_explorer_notification_low_battery_message_complement;

	/**
	 * The four c2dm error dialog ids are literals with consecutive values 2131165893 to 2131165896
	 * for title, message, positive and negative. Their values are copied by Java into every
	 * reading class.
	 */
	public static final int shell_control_explorer_console_c2dm_defaultErrorDialog_title = 2131165893;
	public static final int shell_control_explorer_console_c2dm_defaultErrorDialog_message = 2131165894;
	public static final int shell_control_explorer_console_c2dm_defaultErrorDialog_positiveButton = 2131165895;
	public static final int shell_control_explorer_console_c2dm_defaultErrorDialog_negativeButton = 2131165896;

	/**
	 * The console's outdated-version dialog uses its own title, message and two button ids,
	 * separate from the wizard's set.
	 */
	public static final int shell_control_explorer_console_agentto_versionOutdated_title = R.string.shell_control_explorer_console_agentto_versionOutdated_title;
	public static final int shell_control_explorer_console_agentto_versionOutdated_message = R.string.shell_control_explorer_console_agentto_versionOutdated_message;
	public static final int shell_control_explorer_console_agentto_versionOutdated_positiveButton = R.string.shell_control_explorer_console_agentto_versionOutdated_positiveButton;
	public static final int shell_control_explorer_console_agentto_versionOutdated_negativeButton = R.string.shell_control_explorer_console_agentto_versionOutdated_negativeButton;

	/**
	 * The version manager warning is a literal, 2131165932. Every other id in this stretch is an
	 * R.string copy.
	 */
	public static final int shell_lifecycle_versionManager_versionOutdatedWarning = 2131165932;
	/**
	 * The antiCoaction data-fetch ids follow the progress, error title, error, try-again and
	 * cancel pattern used elsewhere for network calls.
	 */
	public static final int shell_control_explorer_console_antiCoaction_retrievingData = R.string.shell_control_explorer_console_antiCoaction_retrievingData;
	public static final int shell_control_explorer_console_antiCoaction_connectionError_title = R.string.shell_control_explorer_console_antiCoaction_connectionError_title;
	public static final int shell_control_explorer_console_antiCoaction_connectionError = R.string.shell_control_explorer_console_antiCoaction_connectionError;
	public static final int shell_control_explorer_console_antiCoaction_errorTryAgain = R.string.shell_control_explorer_console_antiCoaction_errorTryAgain;
	public static final int shell_control_explorer_console_antiCoaction_errorCancel = R.string.shell_control_explorer_console_antiCoaction_errorCancel;
	
	/**
	 * The extra titles cover four transitions, aborting emergency, alert to normal, normal to
	 * private and finalizing panic, plus a question and a secret-image text for finalizing panic.
	 */
	public static final int shell_control_explorer_console_antiCoaction_extra_aborting_emergency_title = R.string.shell_control_explorer_console_antiCoaction_extra_aborting_emergency_title;
	public static final int shell_control_explorer_console_antiCoaction_extra_alert_to_normal_title = R.string.shell_control_explorer_console_antiCoaction_extra_alert_to_normal_title;
	public static final int shell_control_explorer_console_antiCoaction_extra_normal_to_private_title = R.string.shell_control_explorer_console_antiCoaction_extra_normal_to_private_title;
	public static final int shell_control_explorer_console_antiCoaction_extra_finalizing_panic_title = R.string.shell_control_explorer_console_antiCoaction_extra_finalizing_panic_title;
	public static final int shell_control_explorer_console_antiCoaction_extra_finalizing_panic_question = R.string.shell_control_explorer_console_antiCoaction_extra_finalizing_panic_question;
	public static final int shell_control_explorer_console_antiCoaction_extra_finalizing_panic_secret_image = R.string.shell_control_explorer_console_antiCoaction_extra_finalizing_panic_secret_image;
	
	public static final int shell_control_explorer_console_antiCoaction_choose_category = R.string.shell_control_explorer_console_antiCoaction_choose_category;
	/**
	 * The choose-category subtitle is a literal, 2131165914, while its title just above is an
	 * R.string copy.
	 */
	public static final int shell_control_explorer_console_antiCoaction_choose_category_subtitle = 2131165914;
	
	/**
	 * The confirm-item subtitle is a literal, 2131165915, one above the choose-category subtitle.
	 */
	public static final int shell_control_explorer_console_antiCoaction_confirm_item_selection_subtitle = 2131165915;
	
	// Categories
	public static final int shell_control_explorer_console_antiCoaction_category_vehicles = R.string.shell_control_explorer_console_antiCoaction_category_vehicles;
	/**
	 * The five category ids are vehicles, vertebrate animals, musical instruments, toys and
	 * fruits. Each is its own resource, so a list of these choices is built from the five ids.
	 */
	public static final int shell_control_explorer_console_antiCoaction_category_vertebrate_animals = R.string.shell_control_explorer_console_antiCoaction_category_vertebrate_animals;
	public static final int shell_control_explorer_console_antiCoaction_category_musical_instruments = R.string.shell_control_explorer_console_antiCoaction_category_musical_instruments;
	public static final int shell_control_explorer_console_antiCoaction_category_toys = R.string.shell_control_explorer_console_antiCoaction_category_toys;
	public static final int shell_control_explorer_console_antiCoaction_category_fruits = R.string.shell_control_explorer_console_antiCoaction_category_fruits;
	
	/**
	 * The define-category message, correct and incorrect image messages and the define-image
	 * button cover the image setup step. Correct and incorrect results each have their own text.
	 */
	public static final int shell_control_explorer_console_antiCoaction_define_category_message = R.string.shell_control_explorer_console_antiCoaction_define_category_message;
	public static final int shell_control_explorer_console_antiCoaction_correctImage_message = R.string.shell_control_explorer_console_antiCoaction_correctImage_message;
	public static final int shell_control_explorer_console_antiCoaction_incorrectImage_message = R.string.shell_control_explorer_console_antiCoaction_incorrectImage_message;
	public static final int shell_control_explorer_console_antiCoaction_define_image_button = R.string.shell_control_explorer_console_antiCoaction_define_image_button;
	
	
	
	/**
	 * The antiCoaction error dialog has title, message and button ids, separate from the
	 * connection error ids above.
	 */
	public static final int shell_control_explorer_console_antiCoaction_error_dialog_title = R.string.shell_control_explorer_console_antiCoaction_error_dialog_title;
	public static final int shell_control_explorer_console_antiCoaction_error_dialog_message = R.string.shell_control_explorer_console_antiCoaction_error_dialog_message;
	public static final int shell_control_explorer_console_antiCoaction_error_dialog_button = R.string.shell_control_explorer_console_antiCoaction_error_dialog_button;

	// ####################################
	// Shell Central
	// ####################################

	public static final int shell_central_panicButtonSettings_category = R.string.shell_central_panicButtonSettings_category;
	/**
	 * The notifications id and the three tab label ids below are separate resources, one per tab.
	 */
	public static final int shell_central_notifications = R.string.shell_central_notifications;

	public static final int shell_central_notifications_first_tab_label = R.string.shell_central_notifications_first_tab_label;
	public static final int shell_central_notifications_second_tab_label = R.string.shell_central_notifications_second_tab_label;
	public static final int shell_central_notifications_third_tab_label = R.string.shell_central_notifications_third_tab_label;

	/**
	 * The lock-screen option uses a title, a key and a summary id, the same triple as camera panic
	 * and the scheduler GPS option. The key is a string resource like the others and must be
	 * resolved to get its text.
	 */
	public static final int shell_central_enableLockScreen = R.string.shell_central_enableLockScreen;
	public static final int shell_central_enableLockScreen_key = R.string.shell_central_enableLockScreen_key;
	public static final int shell_central_enableLockScreen_summary = R.string.shell_central_enableLockScreen_summary;

	public static final int shell_central_enableCamPanic = R.string.shell_central_enableCamPanic;
	public static final int shell_central_enableCamPanic_key = R.string.shell_central_enableCamPanic_key;
	public static final int shell_central_enableCamPanic_summary = R.string.shell_central_enableCamPanic_summary;

	public static final int shell_central_scheduler_settings_category = R.string.shell_central_scheduler_settings_category;
	/**
	 * The scheduler GPS-normal option uses the title, key and summary triple, while wake lock has
	 * only key and title, and the ticker text stands alone.
	 */
	public static final int shell_central_scheduler_settings_enableGPSNormal = R.string.shell_central_scheduler_settings_enableGPSNormal;
	public static final int shell_central_scheduler_settings_enableGPSNormal_key = R.string.shell_central_scheduler_settings_enableGPSNormal_key;
	public static final int shell_central_scheduler_settings_enableGPSNormal_summary = R.string.shell_central_scheduler_settings_enableGPSNormal_summary;

	public static final int shell_central_scheduler_settings_enableWakeLock_key = R.string.shell_central_scheduler_settings_enableWakeLock_key;
	public static final int shell_central_scheduler_settings_enableWakeLock = R.string.shell_central_scheduler_settings_enableWakeLock;
	public static final int shell_central_scheduler_ticker_text = R.string.shell_central_scheduler_ticker_text;

	/**
	 * The sensors learning address id, like the other address ids, is read from resources only
	 * when resolved.
	 */
	public static final int shell_central_sensors_learningWebServiceUrl = R.string.shell_central_sensors_learningWebServiceUrl;

	/**
	 * The GPS-disabled dialog has title, message and settings and back button ids.
	 */
	public static final int shell_central_sensors_gps_disabled_title = R.string.shell_central_sensors_gps_disabled_title;
	public static final int shell_central_sensors_gps_disabled_message = R.string.shell_central_sensors_gps_disabled_message;
	public static final int shell_central_sensors_gps_disabled_button_settings = R.string.shell_central_sensors_gps_disabled_button_settings;
	public static final int shell_central_sensors_gps_disabled_button_back = R.string.shell_central_sensors_gps_disabled_button_back;

	/**
	 * The instrumentation category and its feedback option's title, summary and key are four
	 * separate resources.
	 */
	public static final int shell_central_instrumentation_settings_category = R.string.shell_central_instrumentation_settings_category;
	public static final int shell_central_instrumentation_settings_enableFeedback = R.string.shell_central_instrumentation_settings_enableFeedback;
	public static final int shell_central_instrumentation_settings_enableFeedback_summary = R.string.shell_central_instrumentation_settings_enableFeedback_summary;
	public static final int shell_central_instrumentation_settings_enableFeedback_key = R.string.shell_central_instrumentation_settings_enableFeedback_key;
	
	/**
	 * The anti-coaction settings item and its description are two ids for one settings entry.
	 */
	public static final int shell_settings_change_anti_coaction_item = R.string.shell_settings_change_anti_coaction_item;
	public static final int shell_settings_change_anti_coaction_item_description = R.string.shell_settings_change_anti_coaction_item_description;
	
	// ####################################
	// Shell -Dictionary Settings
	// ####################################
	public static final int shell_central_settings_dictionarySettings = 2131165842;
	/**
	 * The dictionary settings id just above is a literal, 2131165842, while this title and the
	 * key, summary and dialog ids that follow are R.string copies. The literal's value is copied
	 * by Java into every reading class.
	 */
	public static final int shell_central_settings_dictionarySettings_title = R.string.shell_central_settings_dictionarySettings_title;
	public static final int shell_central_settings_dictionarySettings_key = R.string.shell_central_settings_dictionarySettings_key;
	public static final int shell_central_settings_dictionarySettings_summary = R.string.shell_central_settings_dictionarySettings_summary;
	public static final int shell_central_dictionarysettings = R.string.shell_central_dictionarysettings;
	public static final int shell_central_settings_dictionarySettings_dialog_editOption = R.string.shell_central_settings_dictionarySettings_dialog_editOption;
	public static final int shell_central_settings_dictionarySettings_dialog_deleteOption = R.string.shell_central_settings_dictionarySettings_dialog_deleteOption;

	/**
	 * The edit dialog has a title, a word-exists message and two button ids. A duplicate check,
	 * wherever it is made, shows the word-exists text.
	 */
	public static final int shell_central_settings_dictionarySettings_editDialog_title = R.string.shell_central_settings_dictionarySettings_editDialog_title;

	public static final int shell_central_settings_dictionarySettings_editDialog_wordExist = R.string.shell_central_settings_dictionarySettings_editDialog_wordExist;
	public static final int shell_central_settings_dictionarySettings_editDialog_positiveButton = R.string.shell_central_settings_dictionarySettings_editDialog_positiveButton;
	public static final int shell_central_settings_dictionarySettings_editDialog_negativeButton = R.string.shell_central_settings_dictionarySettings_editDialog_negativeButton;

	// ####################################
	// Shell -Dictionary Settings - WordsContainer
	// ####################################
	public static final int shell_central_settings_dictionarySettings_wordsContainer = 2131165850;
	/**
	 * The wordsContainer id above is a literal, 2131165850, and the screen, key and no-words ids
	 * here are R.string copies.
	 */
	public static final int shell_central_settings_dictionarySettings_wordsContainer_screen = R.string.shell_central_settings_dictionarySettings_wordsContainer_screen;
	public static final int shell_central_settings_dictionarySettings_wordsContainer_key = R.string.shell_central_settings_dictionarySettings_wordsContainer_key;
	public static final int shell_central_settings_dictionarySettings_wordsContainer_noWordsMessage = R.string.shell_central_settings_dictionarySettings_wordsContainer_noWordsMessage;
	/**
	 * The delete-all ids are literals running from 2131165852 to 2131165856 in declaration order:
	 * action, dialog title, message, positive and negative.
	 */
	public static final int shell_central_settings_dictionarySettings_wordsContainer_deleteAll = 2131165852;
	public static final int shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogTitle = 2131165853;
	public static final int shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogMessage = 2131165854;
	public static final int shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogPositiveButton = 2131165855;
	public static final int shell_central_settings_dictionarySettings_wordsContainer_deleteAll_dialogNegativeButton = 2131165856;

	// ####################################
	// Shell
	// ####################################
	public static final int app_name = 2131165211;
	/**
	 * agentto_general_settings is a literal, 2131165834, as is app_name above it at 2131165211.
	 * Both are constant variables, so Java copies them into any reading class.
	 */
	public static final int agentto_general_settings = 2131165834;

	public static final int shell_details = R.string.shell_details;

	/**
	 * gotoconfig is 2131165939 and satellite 2131165938, declared in reverse numeric order.
	 * shell_you, below, is 2131165936.
	 */
	public static final int shell_gotoconfig = 2131165939;
	public static final int shell_satellite = 2131165938;
	public static final int shell_center = R.string.shell_center;
	public static final int shell_agentto = R.string.shell_agentto;
	public static final int shell_you = 2131165936;
	public static final int shell_agentto_logo_message = R.string.shell_agentto_logo_message;

	/**
	 * shell_cancel is 2131165940 and shell_continue is 2131165941. The ok-to-no_caps run that
	 * follows continues the count.
	 */
	public static final int shell_cancel = 2131165940;

	public static final int shell_continue = 2131165941;

	/**
	 * ok, yes, yes_caps, no and no_caps hold consecutive literals from 2131165942 to 2131165946.
	 * The _caps forms are separate resources, so the choice of case is made by using a different
	 * id.
	 */
	public static final int shell_ok = 2131165942;
	public static final int shell_yes = 2131165943;
	public static final int shell_yes_caps = 2131165944;
	public static final int shell_no = 2131165945;
	public static final int shell_no_caps = 2131165946;

	/**
	 * shell_panic is 2131165947, and the alert, normal and private state names follow at
	 * 2131165948 to 2131165950.
	 */
	public static final int shell_panic = 2131165947;

	public static final int shell_alert = 2131165948;
	public static final int shell_normal = 2131165949;
	public static final int shell_private = 2131165950;

	/**
	 * The mode ids are 2131165952 and 2131165953 here, with panic_mode 2131165951 declared after
	 * them and private_mode 2131165954 after that. Declaration order and numeric order differ.
	 */
	public static final int shell_alert_mode = 2131165952;
	public static final int shell_normal_mode = 2131165953;

	public static final int shell_panic_mode = 2131165951;

	public static final int shell_private_mode = 2131165954;
	/**
	 * trusted_network is 2131165955, one above private_mode. The two ids that follow are R.string
	 * copies again.
	 */
	public static final int shell_trusted_network = 2131165955;

	public static final int shell_registering = R.string.shell_registering;
	public static final int shell_sending = R.string.shell_sending;

	/**
	 * register_anticoaction_error is a literal, 2131165959.
	 */
	public static final int shell_register_anticoaction_error = 2131165959;

	// ####################################
	// Shell - Description Titles
	// ####################################
	public static final int shell_description_title = 2131165963;
	/**
	 * The description ids are literals: title 2131165963, normal 2131165964, alert and its two
	 * details 2131165965 to 2131165967, then panic 2131165968.
	 */
	public static final int shell_description_normal = 2131165964;
	public static final int shell_description_alert = 2131165965;
	public static final int shell_description_alert_details = 2131165966;
	public static final int shell_description_alert_details_slap = 2131165967;

	public static final int shell_description_panic = 2131165968;

	/**
	 * The three panic detail ids, silent panic, help and help someone, are 2131165969 to
	 * 2131165971.
	 */
	public static final int shell_description_panic_details_silent_panic = 2131165969;
	public static final int shell_description_panic_details_help = 2131165970;
	public static final int shell_description_panic_details_help_someone = 2131165971;

	/**
	 * panic_options is 2131165973 and private is 2131165972, declared in reverse numeric order.
	 */
	public static final int shell_description_panic_options = 2131165973;

	public static final int shell_description_private = 2131165972;

	/**
	 * panic_test is 2131165974 and panic_test_disable 2131165975. The rest of the panic-test group
	 * consists of R.string copies.
	 */
	public static final int shell_panic_test = 2131165974;

	public static final int shell_panic_test_disable = 2131165975;
	public static final int shell_panic_test_chose_friend = R.string.shell_panic_test_chose_friend;

	public static final int shell_panic_test_drag_agentto = R.string.shell_panic_test_drag_agentto;

	/**
	 * The test-ended dialog has title and message ids, followed by a disable-error and a
	 * not-available-in-test-mode id.
	 */
	public static final int shell_panic_test_ended_title = R.string.shell_panic_test_ended_title;
	public static final int shell_panic_test_ended_message = R.string.shell_panic_test_ended_message;
	public static final int shell_panic_test_dialog_disable_error = R.string.shell_panic_test_dialog_disable_error;
	public static final int shell_panic_test_not_available_in_test_mode = R.string.shell_panic_test_not_available_in_test_mode;

	// Make the title messages
	public static final int shell_panic_test_dialog_text = R.string.shell_panic_test_dialog_text;
	/**
	 * The panic test dialog text has two alternative sub texts, no friends and information, plus
	 * an other-states text. The sub text shown is chosen by whatever builds the dialog.
	 */
	public static final int shell_panic_test_dialog_sub_text_no_friends = R.string.shell_panic_test_dialog_sub_text_no_friends;
	public static final int shell_panic_test_dialog_sub_text_information = R.string.shell_panic_test_dialog_sub_text_information;
	public static final int shell_panic_test_dialog_other_states = R.string.shell_panic_test_dialog_other_states;

	// agentto update
	public static final int shell_update_version_error_title = R.string.shell_update_version_error_title;
	/**
	 * The update-version error has a title and a message, each its own resource.
	 */
	public static final int shell_update_version_error_message = R.string.shell_update_version_error_message;

	// Connection errors
	public static final int shell_connection_error_generic = R.string.shell_connection_error_generic;
	/**
	 * The generic connection error has a title and a message id, and shell_try_again supplies the
	 * retry label.
	 */
	public static final int shell_connection_error_generic_message = R.string.shell_connection_error_generic_message;
	public static final int shell_try_again = R.string.shell_try_again;

	// Dialog strings
	public static final int shell_panic_app_menu_hint = R.string.shell_panic_app_menu_hint;
	/**
	 * add_friends is the one literal among these menu hint ids, 2131165987. Its neighbours are
	 * R.string copies.
	 */
	public static final int shell_panic_app_menu_hint_add_friends = 2131165987;
	public static final int shell_panic_app_menu_hint_ptt = R.string.shell_panic_app_menu_hint_ptt;
	public static final int shell_panic_app_menu_hint_slap = R.string.shell_panic_app_menu_hint_slap;
	public static final int shell_panic_app_menu_hint_advice = R.string.shell_panic_app_menu_hint_advice;
	/**
	 * The hint ids cover tap to proceed, a new-functionalities title and message, a singular
	 * new-functionality title, and an add-friends-on-smartphone hint. The singular and plural
	 * titles are separate resources.
	 */
	public static final int shell_panic_app_menu_hint_tap_proceed = R.string.shell_panic_app_menu_hint_tap_proceed;
	public static final int shell_panic_app_menu_hint_new_functionalities_title = R.string.shell_panic_app_menu_hint_new_functionalities_title;
	public static final int shell_panic_app_menu_hint_new_functionalities_message = R.string.shell_panic_app_menu_hint_new_functionalities_message;
	public static final int shell_panic_app_menu_hint_new_functionality_title = R.string.shell_panic_app_menu_hint_new_functionality_title;
	public static final int shell_panic_app_menu_hint_add_friends_on_smartphone = R.string.shell_panic_app_menu_hint_add_friends_on_smartphone;

	// ####################################
	// Social - Friends
	// ####################################

	public static final int contacts_add_friend = 2131165547;
	/**
	 * contacts_managing_friend and panel_pending are literals, 2131165548 and 2131165549,
	 * following contacts_add_friend at 2131165547.
	 */
	public static final int contacts_managing_friend = 2131165548;
	public static final int panel_pending = 2131165549;
	/**
	 * Share position and relationship type are R.string copies; the literals above them are not.
	 */
	public static final int contacts_share_position = R.string.contacts_share_position;
	public static final int contacts_relationship_type = R.string.contacts_relationship_type;

	/**
	 * The friendship warnings are last trusted, already friends, and pending request from the
	 * requester's and from the requested person's side. Each case has its own resource.
	 */
	public static final int last_trusted_warning = R.string.last_trusted_warning;
	public static final int already_friends_warning = R.string.already_friends_warning;
	public static final int pendingrequest_requester_warning = R.string.pendingrequest_requester_warning;
	public static final int pendingrequest_requested_warning = R.string.pendingrequest_requested_warning;

	/**
	 * The request-friendship call error and the limit-exceeded warning are separate ids for a
	 * failed request and a refused one.
	 */
	public static final int request_friendship_call_error = R.string.request_friendship_call_error;
	public static final int limit_exceeded_warning = R.string.limit_exceeded_warning;

	/**
	 * Removing trusted people uses a confirm dialog with its own title and message ids.
	 */
	public static final int remove_trusted_people_confirm_dialog_title = R.string.remove_trusted_people_confirm_dialog_title;
	public static final int remove_trusted_people_confirm_dialog_message = R.string.remove_trusted_people_confirm_dialog_message;

	// ####################################
	// Long press actions
	// ####################################
	public static final int press_hold_people_hint_text = R.string.press_hold_people_hint_text;

	// ####################################
	// Networking Informers
	// ####################################
	public static final int msg_connecting = R.string.msg_connecting;
	/**
	 * msg_connecting, msg_waiting, msg_waiting_for and msg_error are R.string copies, while
	 * msg_peer_no_ptt and msg_pttunavailable_explained below are literals.
	 */
	public static final int msg_waiting = R.string.msg_waiting;
	public static final int msg_waiting_for = R.string.msg_waiting_for;
	public static final int msg_error = R.string.msg_error;
	/**
	 * msg_peer_no_ptt is 2131165205 and msg_pttunavailable_explained 2131165206. Java copies both
	 * into any class that reads them.
	 */
	public static final int msg_peer_no_ptt = 2131165205;
	public static final int msg_pttunavailable_explained = 2131165206;

	// ####################################
	// Services - Occurrence - Complaint Creation
	// ####################################

	public static final int agenttoServices_bodyguard_service_occurrence_complaint_title = 2131165324;
	/**
	 * complaint_subTitle is 2131165325, after complaint_title at 2131165324. Both are literals,
	 * while organization_name and location below are R.string copies.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_subTitle = 2131165325;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_organization_name = R.string.agenttoServices_bodyguard_service_occurrence_complaint_organization_name;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_location = R.string.agenttoServices_bodyguard_service_occurrence_complaint_location;
	/**
	 * where_hint is a literal, 2131165328, with the occurrence prefix but no complaint part in its
	 * name.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_where_hint = 2131165328;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_description = R.string.agenttoServices_bodyguard_service_occurrence_complaint_description;

	/**
	 * The complaint has separate field labels, title_field and description_field, for its two
	 * inputs.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_title_field = R.string.agenttoServices_bodyguard_service_occurrence_complaint_title_field;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_description_field = R.string.agenttoServices_bodyguard_service_occurrence_complaint_description_field;

	public static final int agenttoServices_bodyguard_service_occurrence_complaint_anonymous = R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_submit = R.string.agenttoServices_bodyguard_service_occurrence_complaint_submit;

	/**
	 * Complaint errors split into generic, no company, no subject, no description and exceeded
	 * limit. A form check maps each failed rule to one of them.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_error = R.string.agenttoServices_bodyguard_service_occurrence_complaint_error;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_error_no_company = R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_no_company;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_error_no_subject = R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_no_subject;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_error_no_description = R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_no_description;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_error_exceeded_limit = R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_exceeded_limit;

	/**
	 * The evidence ids cover a section label, an add action, a picture-added text and a
	 * confirm-exclude question.
	 */
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_evidence = R.string.agenttoServices_bodyguard_service_occurrence_complaint_evidence;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_add_evidence = R.string.agenttoServices_bodyguard_service_occurrence_complaint_add_evidence;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_picture_added = R.string.agenttoServices_bodyguard_service_occurrence_complaint_picture_added;
	public static final int agenttoServices_bodyguard_service_occurrence_complaint_confirm_exclude_evidence = R.string.agenttoServices_bodyguard_service_occurrence_complaint_confirm_exclude_evidence;

	// ####################################
	// Occurrence - Categories
	// ####################################
	public static final int occ_category_1 = 2131165702;
	/**
	 * The 101 category ids, numbers 1 to 89 and 91 to 102, are literals and are declared in name
	 * order: 1, 10, 100, 101, 102, 11 and so on. Their values cover every number from 2131165618
	 * to 2131165718 exactly once, but not in category order: 1 is 2131165702 and 2 is 2131165667.
	 * A category number can therefore only be turned into an id by naming each field; no
	 * arithmetic works.
	 */
	public static final int occ_category_10 = 2131165646;
	/**
	 * Categories 100, 101 and 102 hold the top three values, 2131165716 to 2131165718, in matching
	 * order.
	 */
	public static final int occ_category_100 = 2131165716;
	public static final int occ_category_101 = 2131165717;
	public static final int occ_category_102 = 2131165718;
	public static final int occ_category_11 = 2131165645;
	public static final int occ_category_12 = 2131165706;
	public static final int occ_category_13 = 2131165676;
	public static final int occ_category_14 = 2131165674;
	public static final int occ_category_15 = 2131165704;
	public static final int occ_category_16 = 2131165701;
	public static final int occ_category_17 = 2131165694;
	public static final int occ_category_18 = 2131165695;
	public static final int occ_category_19 = 2131165651;
	public static final int occ_category_2 = 2131165667;
	/**
	 * Example of the scatter: 20 is 2131165685 and 21 is 2131165677, so neighbouring numbers can
	 * sit far apart in value.
	 */
	public static final int occ_category_20 = 2131165685;
	public static final int occ_category_21 = 2131165677;
	public static final int occ_category_22 = 2131165700;
	public static final int occ_category_23 = 2131165681;
	public static final int occ_category_24 = 2131165658;
	public static final int occ_category_25 = 2131165620;
	public static final int occ_category_26 = 2131165649;
	public static final int occ_category_27 = 2131165661;
	public static final int occ_category_28 = 2131165650;
	public static final int occ_category_29 = 2131165638;
	public static final int occ_category_3 = 2131165682;
	public static final int occ_category_30 = 2131165630;
	public static final int occ_category_31 = 2131165693;
	public static final int occ_category_32 = 2131165648;
	public static final int occ_category_33 = 2131165636;
	public static final int occ_category_34 = 2131165625;
	public static final int occ_category_35 = 2131165647;
	public static final int occ_category_36 = 2131165626;
	public static final int occ_category_37 = 2131165668;
	public static final int occ_category_38 = 2131165659;
	public static final int occ_category_39 = 2131165642;
	public static final int occ_category_4 = 2131165675;
	public static final int occ_category_40 = 2131165669;
	public static final int occ_category_41 = 2131165632;
	public static final int occ_category_42 = 2131165687;
	public static final int occ_category_43 = 2131165628;
	public static final int occ_category_44 = 2131165686;
	public static final int occ_category_45 = 2131165656;
	public static final int occ_category_46 = 2131165672;
	public static final int occ_category_47 = 2131165663;
	public static final int occ_category_48 = 2131165629;
	public static final int occ_category_49 = 2131165639;
	public static final int occ_category_5 = 2131165634;
	public static final int occ_category_50 = 2131165662;
	public static final int occ_category_51 = 2131165621;
	public static final int occ_category_52 = 2131165653;
	public static final int occ_category_53 = 2131165684;
	public static final int occ_category_54 = 2131165696;
	public static final int occ_category_55 = 2131165683;
	public static final int occ_category_56 = 2131165678;
	public static final int occ_category_57 = 2131165691;
	public static final int occ_category_58 = 2131165690;
	public static final int occ_category_59 = 2131165666;
	public static final int occ_category_6 = 2131165705;
	public static final int occ_category_60 = 2131165622;
	/**
	 * occ_category_61 holds the lowest value of the block, 2131165618, and 76 the next,
	 * 2131165619.
	 */
	public static final int occ_category_61 = 2131165618;
	public static final int occ_category_62 = 2131165679;
	public static final int occ_category_63 = 2131165643;
	public static final int occ_category_64 = 2131165627;
	public static final int occ_category_65 = 2131165635;
	public static final int occ_category_66 = 2131165652;
	public static final int occ_category_67 = 2131165692;
	public static final int occ_category_68 = 2131165689;
	public static final int occ_category_69 = 2131165688;
	public static final int occ_category_7 = 2131165640;
	public static final int occ_category_70 = 2131165665;
	public static final int occ_category_71 = 2131165664;
	public static final int occ_category_72 = 2131165623;
	public static final int occ_category_73 = 2131165624;
	public static final int occ_category_74 = 2131165637;
	public static final int occ_category_75 = 2131165641;
	public static final int occ_category_76 = 2131165619;
	public static final int occ_category_77 = 2131165657;
	public static final int occ_category_78 = 2131165680;
	public static final int occ_category_79 = 2131165644;
	public static final int occ_category_8 = 2131165655;
	public static final int occ_category_80 = 2131165631;
	public static final int occ_category_81 = 2131165673;
	public static final int occ_category_82 = 2131165703;
	public static final int occ_category_83 = 2131165699;
	public static final int occ_category_84 = 2131165670;
	public static final int occ_category_85 = 2131165697;
	public static final int occ_category_86 = 2131165654;
	public static final int occ_category_87 = 2131165698;
	public static final int occ_category_88 = 2131165660;
	public static final int occ_category_89 = 2131165671;
	public static final int occ_category_9 = 2131165633;
	/**
	 * Categories 91 and 92 are 2131165714 and 2131165715, while 93 to 99 run from 2131165707 to
	 * 2131165713 in order. So 93 has a lower value than 91.
	 */
	public static final int occ_category_91 = 2131165714;
	public static final int occ_category_92 = 2131165715;
	public static final int occ_category_93 = 2131165707;
	public static final int occ_category_94 = 2131165708;
	public static final int occ_category_95 = 2131165709;
	public static final int occ_category_96 = 2131165710;
	public static final int occ_category_97 = 2131165711;
	public static final int occ_category_98 = 2131165712;
	public static final int occ_category_99 = 2131165713;

	// ####################################
	// Occurrence - Creation
	// ####################################
	public static final int occurrence_creation_attach_image = R.string.occurrence_creation_attach_image;
	/**
	 * The creation attach ids give one action label each for image, audio and video.
	 */
	public static final int occurrence_creation_attach_audio = R.string.occurrence_creation_attach_audio;
	public static final int occurrence_creation_attach_video = R.string.occurrence_creation_attach_video;

	// ####################################
	// Occurrence Media Content
	// ####################################
	public static final int occurrence_media_content_sending_canceled = R.string.occurrence_media_content_sending_canceled;
	/**
	 * The media content ids cover sending canceled, video and audio sent, cancel, and separate
	 * audio and video errors, so each media type reports its own result.
	 */
	public static final int occurrence_media_content_video_sent = R.string.occurrence_media_content_video_sent;
	public static final int occurrence_media_content_audio_sent = R.string.occurrence_media_content_audio_sent;
	public static final int occurrence_media_content_cancel = R.string.occurrence_media_content_cancel;
	public static final int occurrence_media_content_error_audio = R.string.occurrence_media_content_error_audio;
	public static final int occurrence_media_content_error_video = R.string.occurrence_media_content_error_video;

	// ####################################
	// Complaint Creation
	// ####################################
	public static final int complaint_will_register = R.string.complaint_will_register;
	/**
	 * Complaint creation has a will-register text, a creation dialog in plain and anonymous
	 * versions, and an anonymous dialog title with checked and unchecked messages. The checkbox
	 * state decides which of the two messages applies.
	 */
	public static final int complaint_creation_dialog = R.string.complaint_creation_dialog;
	public static final int complaint_creation_dialog_anonymous = R.string.complaint_creation_dialog_anonymous;
	public static final int complaint_anonymous_dialog_title = R.string.complaint_anonymous_dialog_title;
	public static final int complaint_anonymous_dialog_message_checked = R.string.complaint_anonymous_dialog_message_checked;
	public static final int complaint_anonymous_dialog_message_unchecked = R.string.complaint_anonymous_dialog_message_unchecked;

	// ####################################
	// Contact Create
	// ####################################
	public static final int contact_send = 2131165372;
	/**
	 * contact_active_list_subtitle is 2131165375 and contact_create_new 2131165376, after
	 * contact_send at 2131165372. All three are literals and are copied into any reading class.
	 */
	public static final int contact_active_list_subtitle = 2131165375;
	public static final int contact_create_new = 2131165376;

	// ####################################
	// Temporary Initiative
	// ####################################
	public static final int temporary_initiative_data_audio = R.string.temporary_initiative_data_audio;
	/**
	 * The temporary initiative data ids, audio and video, are one resource per media type.
	 */
	public static final int temporary_initiative_data_video = R.string.temporary_initiative_data_video;

	// ####################################
	// Suspicion Create
	// ####################################
	public static final int suspicion = R.string.suspicion;
	/**
	 * The suspicion ids mirror the complaint and reporting sets: cancel, send, picker subtitle,
	 * anonymous label, description and its handle, closing, finalize reason and finalized. Each is
	 * its own resource.
	 */
	public static final int suspicion_cancel = R.string.suspicion_cancel;
	public static final int suspicion_send = R.string.suspicion_send;
	public static final int suspicion_category_picker_subtitle = R.string.suspicion_category_picker_subtitle;
	public static final int suspicion_is_anonymous_checkbok_label = R.string.suspicion_is_anonymous_checkbok_label;
	public static final int suspicion_description = R.string.suspicion_description;
	public static final int suspicion_description_handle = R.string.suspicion_description_handle;
	public static final int suspicion_closing = R.string.suspicion_closing;
	public static final int suspicion_finalize_motive = R.string.suspicion_finalize_motive;
	public static final int suspicion_finalized = R.string.suspicion_finalized;

	/**
	 * The anonymous dialog header and message are a separate pair from the anonymous dialog title
	 * and checked and unchecked messages below, so suspicion has two anonymous-related dialogs'
	 * worth of ids.
	 */
	public static final int suspicion_anonymous_dialog_header = R.string.suspicion_anonymous_dialog_header;
	public static final int suspicion_anonymous_dialog_message = R.string.suspicion_anonymous_dialog_message;

	/**
	 * will_register and the creation dialog in plain and anonymous versions match the complaint
	 * set, and the checked and unchecked messages depend on the anonymous checkbox.
	 */
	public static final int suspicion_will_register = R.string.suspicion_will_register;
	public static final int suspicion_creation_dialog = R.string.suspicion_creation_dialog;
	public static final int suspicion_creation_dialog_anonymous = R.string.suspicion_creation_dialog_anonymous;
	public static final int suspicion_anonymous_dialog_title = R.string.suspicion_anonymous_dialog_title;
	public static final int suspicion_anonymous_dialog_message_checked = R.string.suspicion_anonymous_dialog_message_checked;
	public static final int suspicion_anonymous_dialog_message_unchecked = R.string.suspicion_anonymous_dialog_message_unchecked;

	/**
	 * The active-list subtitle and create-new ids for suspicion match the contact pair above, but
	 * here they are R.string copies, not literals.
	 */
	public static final int suspicion_active_list_subtitle = R.string.suspicion_active_list_subtitle;
	public static final int suspicion_create_new = R.string.suspicion_create_new;

	// ####################################
	// Report Create
	// ####################################
	public static final int reporting = R.string.reporting;
	/**
	 * The reporting ids follow the suspicion pattern without the anonymous ids: send, picker
	 * subtitle, description and handle, closing, finalized, finalize reason, cancel, list
	 * subtitle, create new, will register and creation dialog.
	 */
	public static final int reporting_send = R.string.reporting_send;
	public static final int reporting_category_picker_subtitle = R.string.reporting_category_picker_subtitle;
	public static final int reporting_description = R.string.reporting_description;
	public static final int reporting_description_handle = R.string.reporting_description_handle;
	public static final int reporting_closing = R.string.reporting_closing;
	public static final int reporting_finalized = R.string.reporting_finalized;
	public static final int reporting_finalize_motive = R.string.reporting_finalize_motive;
	public static final int reporting_cancel = R.string.reporting_cancel;
	public static final int reporting_active_list_subtitle = R.string.reporting_active_list_subtitle;
	public static final int reporting_create_new = R.string.reporting_create_new;
	public static final int reporting_will_register = R.string.reporting_will_register;
	public static final int reporting_creation_dialog = R.string.reporting_creation_dialog;

	// ####################################
	// Male and Female
	// ####################################
	public static final int female = R.string.female;
	/**
	 * female and male are two plain ids. A caller that shows a gendered form, such as Cousin_F or
	 * Cousin_M, chooses one by its own test.
	 */
	public static final int male = R.string.male;

}
