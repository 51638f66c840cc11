/*
 * Process-wide singleton that creates sessions and indexes them by auth token in a static HashMap.
 * Creating a session for a token that already has one replaces the earlier session, and looking up
 * an unknown token returns null.
 */
package com.fennerix.risk.service.session;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {
    private static SessionManager sessionManager = new SessionManager();
    private static Map<Long, Session> sessions = new HashMap<>();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return sessionManager;
    }

    public Map<Long, Session> getSessions() {
        return sessions;
    }

    public Session getSession(Long authToken) {
        return sessions.get(authToken);
    }

    public Session createSession(Long authToken) {
        Session session = Session.newInstance(authToken);

        sessions.put(authToken, session);

        return session;
    }
}
