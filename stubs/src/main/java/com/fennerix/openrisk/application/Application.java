// Stand-in of the host API: the application's way into the host: attach, detach, version, listeners.
// The stand-in's licence server refuses every feature: once a licensed feature is declared, attach
// throws LicenseException (an application already attached hands back its current session).
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.utility.EventListener;
import com.fennerix.openrisk.utility.EventSource;

import java.util.ArrayList;
import java.util.List;

public class Application {

	private static Application instance;

	private final EventSource<AttachmentEvent> attachmentEvents = new EventSource<AttachmentEvent>();
	private final List<String> licensedFeatures = new ArrayList<String>();
	private Session currentSession;

	private Application() {
	}

	public static synchronized Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	/** Records the licensed feature that a later attach must acquire. */
	public synchronized void setLicensedFeature(int id, String name) {
		licensedFeatures.add(name + " (" + id + ")");
	}

	public void addListener(EventListener<AttachmentEvent> listener) {
		attachmentEvents.addListener(listener);
	}

	public synchronized boolean isAttached() {
		return currentSession != null;
	}

	public synchronized Session getCurrentSession() {
		return currentSession;
	}

	public Session attach() {
		return attach(null);
	}

	/**
	 * Attaches to the host session of the home (the connect string names nothing else here).
	 * A declared licensed feature is asked of the licence server, which refuses it.
	 */
	public Session attach(String connectString) {
		Session session;
		synchronized (this) {
			if (currentSession != null) {
				return currentSession;
			}
			if (!licensedFeatures.isEmpty()) {
				throw new LicenseException("The licence server refused the licensed feature " + licensedFeatures.get(licensedFeatures.size() - 1));
			}
			Home.folder();
			session = new Session();
			currentSession = session;
		}
		attachmentEvents.fire(new AttachmentEvent(EnumAttachmentEventType.Attached));
		return session;
	}

	public void detach() {
		synchronized (this) {
			if (currentSession == null) {
				return;
			}
			currentSession = null;
		}
		attachmentEvents.fire(new AttachmentEvent(EnumAttachmentEventType.Detached));
	}

	/** The stand-in's host runs in this process from its home: there is no session process to start. */
	public void startSession(String binDirectory, int timeout) {
		Home.folder();
	}

	/** Stops the session this application runs on: for the stand-in, that is a detach. */
	public void stopSession() {
		detach();
	}

	/** The sessions running on the host: the current one, if attached. */
	public synchronized SessionDescription[] getSessionDescriptions() {
		if (currentSession == null) {
			return new SessionDescription[0];
		}
		return new SessionDescription[] { currentSession.describe() };
	}

	public int getMajorVersion() {
		return version("HOST_VERSION_MAJOR");
	}

	public int getMinorVersion() {
		return version("HOST_VERSION_MINOR");
	}

	public int getRevision() {
		return version("HOST_VERSION_REVISION");
	}

	public int getBuildNumber() {
		return version("HOST_VERSION_BUILD");
	}

	public String getBranchTag() {
		String tag = Home.setting("HOST_BRANCH_TAG");
		return tag == null ? "" : tag;
	}

	static int version(String setting) {
		String value = Home.setting(setting);
		return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
	}
}
