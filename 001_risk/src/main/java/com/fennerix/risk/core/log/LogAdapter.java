/*
 * Wraps a log4j Logger that is looked up by name or by class, rejecting a missing argument with
 * LogException. It forwards level changes, appender changes and messages to that logger. Each
 * method checks for a null logger before using it.
 */
package com.fennerix.risk.core.log;

import com.fennerix.risk.core.exception.LogException;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogAdapter {
	private Logger logger = null;

	public LogAdapter(String loggerName) throws LogException {
		createLogger(loggerName);
	}

	public LogAdapter(Class<?> clazz) throws LogException {
		createLogger(clazz);
	}
	
	private void createLogger(String logName) throws LogException {
		// Whitespace-only names are rejected too, because "  " trims to empty.
		if (logName == null || logName.trim().isEmpty()) {
			throw new LogException("You must provide a logger name to create a Logger.");
		}
		
		logger = Logger.getLogger(logName);
	}
	
	/**
	 * Removes every existing appender first, so afterwards the logger writes only to the given
	 * one. log4j shares loggers by name, so this also changes output for other users of the same
	 * name.
	 */
	public void addLogAppender(Appender appender) {
		if (logger != null) {
			logger.removeAllAppenders();
			logger.addAppender(appender);
		}
	}
	
	private void createLogger(Class<?> clazz) throws LogException {
		if (clazz == null) {
			throw new LogException("You must provide a class to create a Logger.");
		}
		
		logger = Logger.getLogger(clazz);
	}
	
	public void setLevel(Level level) {
		if (logger != null) {
			logger.setLevel(level);
		}
	}
	
	public void error(String msg) {
		if (logger != null) {
			logger.error(msg);
		}
	}
	
	public void fatal(String msg) {
		if (logger != null) {
			logger.fatal(msg);
		}
	}
	
	public void info(String msg) {
		if (logger != null) {
			logger.info(msg);
		}
	}
	
	public void debug(String msg) {
		if (logger != null) {
			logger.debug(msg);
		}
	}
	
	public void trace(String msg) {
		if (logger != null) {
			logger.trace(msg);
		}
	}
	
	public Logger getLogger() {
		return logger;
	}
	
}
