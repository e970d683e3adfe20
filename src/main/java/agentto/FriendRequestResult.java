/*
 * Enumerates the outcomes a friend request can report to its callers.
 */
package agentto;

public enum FriendRequestResult {
    RequestSent,
    AlreadyFriends,
    PendingRequest_Requester,
    PendingRequest_Requested,
    FriendsQtd_LimitExceeded,
    InvitationSent
}
