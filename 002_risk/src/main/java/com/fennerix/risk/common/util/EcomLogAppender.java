/*
 * Log4j appender that turns each logging event into text with its layout and hands it, with the
 * event's level, to a message sender tagged with this appender's uid. Events are dropped while the
 * sender is null, whether it was passed in as null or cleared by close.
 */
package com.fennerix.risk.common.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class EcomLogAppender extends AppenderSkeleton {
	private String _uid="";
	private EcomMessageSender _ecomSender=null;

	public EcomLogAppender(Layout layout, EcomMessageSender ecomSender, String uid) {
		_ecomSender=ecomSender;
		_uid=uid;
		this.setLayout(layout);
	}
	
	@Override
	protected void append(LoggingEvent event) {
		if (_ecomSender!=null) {
			if (event.getMessage()!=null) {
				sendMessage(layout.format(event), event.getLevel().toString());
			}
		}
	}
	
	/**
	 * Packs the event into a map with keys "loglevel" and "message" and publishes it on channel
	 * "raas".
	 */
	private void sendMessage(String message, String level)	{
		Map<String,String> msg = new HashMap<String,String>();
		msg.put("loglevel", level);
		msg.put("message",message);
		_ecomSender.sendMessage("raas",_uid,msg);
	}
	
	@Override
	public void close() {
		_ecomSender=null;
	}

	@Override
	public boolean requiresLayout() {		
		return true;
	}

}
