/*
 * Swaps routes of the shared stub server for one test and keeps the first original of each key, so
 * restore can put them all back and clear the record. replace returns that original rather than
 * whatever it displaced, so a test that replaces a route twice still gets, and later restores, the
 * real one.
 */
package com.brameria.hnrecovery;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Answers of the replacement server that a test breaks until it ends; Host.forget puts the real ones back. */
public final class Answers {

    private static final Map<String, StubServer.Route> real = new HashMap<>();

    private Answers() {
    }

    /** The route answers status 200 with a body that is not JSON, as an error page would. */
    public static void notJson(String key) {
        replace(key, req -> "<html>error</html>");
    }

    /** The route's request fails with status 500. */
    public static void failing(String key) {
        replace(key, req -> {
            throw new IllegalStateException("server error");
        });
    }

    /** The route answers as the given one does; gives back the real route. */
    public static StubServer.Route replace(String key, StubServer.Route route) {
        StubServer.Route old = server().route(key, route);
        if (old == null) {
            throw new AssertionError("no route " + key);
        }
        // putIfAbsent keeps the first displaced route; a second replace would otherwise record a
        // test's route as the real one.
        real.putIfAbsent(key, old);
        return real.get(key);
    }

    static void restore() {
        // Every remembered route is put back, then the record is emptied, so the next test starts
        // from the real answers.
        real.forEach((key, route) -> server().route(key, route));
        real.clear();
    }

    private static StubServer server() {
        try {
            return StubServer.startShared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
