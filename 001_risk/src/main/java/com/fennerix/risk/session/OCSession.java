/*
 * Holds one process-wide Session in a static field; it is null until setSession runs.
 */
package com.fennerix.risk.session;

import com.fennerix.openrisk.application.Session;

public class OCSession {
    private static Session session;

    public static Session getSession() {
        return session;
    }

    public static void setSession(Session session) {
        OCSession.session = session;
    }
}
