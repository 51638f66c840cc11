/*
 * Holds the state for one auth token: a report configuration manager loaded on a background
 * thread, and a remote observable manager. Sessions are built only through the package-private
 * factory, which the session manager calls. Callers must handle a null configuration manager until
 * that load has finished.
 */
package com.fennerix.risk.service.session;

import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RemoteObservableManager;

public class Session {
    private Long authToken;
    private volatile boolean loaded = false;

    private ReportCfgManager configurationManager;
    private RemoteObservableManager remoteObservableManager;

    /**
     * Taking a primitive long means a null token passed to newInstance fails with a
     * NullPointerException when it is unboxed.
     */
    private Session(long authToken) {
        this.authToken = authToken;
        this.configurationManager = ReportCfgManager.newInstance();
        this.remoteObservableManager = RemoteObservableManager.newInstance();
        this.initialize();
    }

    private void initialize() {
        // The load runs on its own thread, so building a session returns before the templates are
        // loaded.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                configurationManager.initialize(ReportManager.getInstance().getTemplates());
                // The flag is set only after initialize returns, and it is volatile, so a reader
                // that sees true also sees the loaded manager.
                loaded = true;
            }
        });
        thread.start();
    }

    static Session newInstance(Long authToken) {
        return new Session(authToken);
    }

    public Long getAuthToken() {
        return authToken;
    }

    public ReportCfgManager getConfigurationManager() {
        // Returns null, not a partly loaded manager, while the background load is still running.
        if(!loaded) return null;

        return configurationManager;
    }

    public RemoteObservableManager getRemoteObservableManager() { return remoteObservableManager; }
}
