/*
 * Hands out test accounts on the shared stub server and logs them in through the real
 * LoginActivity. All server data is reached through state(), which starts or reuses the shared
 * server, and every read or change of it is made while holding that state's monitor. create picks
 * an unused mobile and stores the MD5 of PASSWORD. login types the mobile and PASSWORD into the
 * login screen, clicks, and waits until AppConfig reports that same mobile as logged in.
 */
package com.brameria.hnrecovery;

import android.widget.EditText;

import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.StringUtil;

import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.StubServer;

/** Accounts on the replacement server for tests: each test gets a mobile no other test uses. */
public final class Accounts {

    public static final String PASSWORD = "abc123";

    private Accounts() {
    }

    public static State state() {
        try {
            return StubServer.startShared().state;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mobile number that no account on the server has yet. */
    public static String freeMobile() {
        State state = state();
        synchronized (state) {
            // Counting starts at the base plus the number of users, then steps by one until a
            // number has no account; with 3 users it first tries 13900000003.
            for (long n = 13900000000L + state.users.size(); ; n++) {
                if (state.userByMobile(String.valueOf(n)) == null) {
                    return String.valueOf(n);
                }
            }
        }
    }

    /** A new patient account whose password is {@link #PASSWORD}. */
    public static State.User create() {
        State state = state();
        synchronized (state) {
            // Holding the lock across freeMobile and addUser, which the monitor's reentrancy
            // allows, stops another thread from taking the same number in between.
            return state.addUser(freeMobile(), StringUtil.md5(PASSWORD));
        }
    }

    /** A new patient account with this nickname. */
    public static State.User create(String nickname) {
        State.User user = create();
        // The nickname is set under the same monitor that guards all other changes to the state.
        synchronized (state()) {
            user.nickname = nickname;
        }
        return user;
    }

    /** A new account, logged in through the login screen as a person would. */
    public static State.User login() {
        return login(create());
    }

    /** The account, logged in through the login screen as a person would. */
    public static State.User login(State.User user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_edit)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Wait.until("the login", () -> AppConfig.getInstance().getIsLogin()
                && user.mobile.equals(AppConfig.getInstance().getUserData().getUser().getMobile()));
        return user;
    }
}
