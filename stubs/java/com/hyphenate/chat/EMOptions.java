// Stand-in for the Hyphenate chat SDK's EMOptions (com.hyphenate.chat), written from application/HNApplication:
// whether invitations from other accounts are accepted without asking; auto-login has no effect here.
package com.hyphenate.chat;

public class EMOptions {

    boolean acceptInvitationAlways = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean value) {
    }
}
