// Stand-in for the Hyphenate chat SDK's contact listener (com.hyphenate), set with
// EMClient.getInstance().contactManager().setContactListener: told, on the causing caller's thread, of another
// account's invitation to the signed-in user, of that user's invitations being accepted or declined, and of
// contacts added.
package com.hyphenate;

/**
 * Has no onContactDeleted, which the SDK's listener declares.
 */
public interface EMContactListener {

    void onContactInvited(String username, String reason);

    void onContactAdded(String username);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
