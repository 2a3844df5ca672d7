// Stand-in for the Hyphenate chat SDK's contact manager (com.hyphenate.chat), written from the app's callers: the
// signed-in user's contacts and invitations, kept by the in-process ChatServer.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    volatile EMContactListener listener;

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        String me = EMClient.getInstance().requireUser();
        synchronized (ChatServer.class) {
            return new ArrayList<>(ChatServer.contactsOf(me));
        }
    }

    /** Sends an invitation; the other account answers it. */
    public void addContact(String username, String reason) throws HyphenateException {
        if (!ChatServer.invite(EMClient.getInstance().requireUser(), username, reason)) {
            throw new HyphenateException("cannot invite " + username);
        }
    }

    public void deleteContact(String username) throws HyphenateException {
        String me = EMClient.getInstance().requireUser();
        synchronized (ChatServer.class) {
            // Nobody is told of the removal here, unlike the SDK, which calls the removed
            // account's onContactDeleted.
            ChatServer.contactsOf(me).remove(username);
            ChatServer.contactsOf(username).remove(me);
        }
    }

    public void acceptInvitation(String username) throws HyphenateException {
        if (!ChatServer.answer(EMClient.getInstance().requireUser(), username, true)) {
            throw new HyphenateException("no invitation from " + username);
        }
    }

    public void declineInvitation(String username) throws HyphenateException {
        if (!ChatServer.answer(EMClient.getInstance().requireUser(), username, false)) {
            throw new HyphenateException("no invitation from " + username);
        }
    }
}
