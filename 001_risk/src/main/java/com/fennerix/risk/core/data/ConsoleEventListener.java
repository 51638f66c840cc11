/*
 * Subscribes to the console events of all modules through the Debug object held by RiskConstants,
 * and forwards each event message to a log4j logger at info level. startConsoleListener must be
 * called first, because it sets the logger and creates the message list that clear and getMessages
 * use. If RiskConstants holds no Debug, no subscription takes place and no events arrive.
 */
package com.fennerix.risk.core.data;

import com.fennerix.openrisk.application.ConsoleEvent;
import com.fennerix.openrisk.application.ConsoleEventSource;
import com.fennerix.openrisk.application.Debug;
import com.fennerix.openrisk.application.EnumMessageSeverity;
import com.fennerix.openrisk.application.EnumModule;
import com.fennerix.openrisk.utility.Event;
import com.fennerix.openrisk.utility.EventListener;
import com.fennerix.openrisk.utility.EventSource;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConsoleEventListener implements EventListener<ConsoleEvent> {

	private Debug debug = null;
	private ConsoleEventSource eventSource = null;
	private Logger logger = null;
	private List<String> messages = null;
	
	private void initialize() {
		this.messages = new ArrayList<String>();
		this.debug = RiskConstants.getDebug();
		if (debug != null) {
			log("Setting up ConsoleEventListener");
			this.eventSource = this.debug.getConsoleEventSource(EnumModule.AllModules);
			this.eventSource.addListener(this);
			log("Done");
			debug.logError("Test", EnumMessageSeverity.SevereError);
		}
	}
	
	/**
	 * Messages are dropped without notice while no logger is set.
	 */
	private void log(String msg) {
		if (this.logger != null) {
			this.logger.info(msg);
		}
	}

	public void startConsoleListener(Logger logger) {
		this.logger = logger;
		initialize();
	}
	
	@Override
	public void processEvent(EventSource<? extends Event> source, ConsoleEvent event) {
		// Null events are skipped; every other event's message is logged.
		if (event != null) {
			log(event.getMessage());
		}
	}
	
	public synchronized void clear() {
		this.messages.clear();
	}
	
	public synchronized List<String> getMessages() {
		return this.messages;
	}
}
