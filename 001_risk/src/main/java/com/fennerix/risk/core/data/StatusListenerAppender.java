package com.fennerix.risk.core.data;

import com.fennerix.risk.common.util.EcomMessageSender;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class will be responsible for reading in messages from the log4j logger framework
 * and reporting the status over the ECOM.
 */
public class StatusListenerAppender extends AppenderSkeleton 
{
	private String 			uid = "";
	private EcomMessageSender ecomSender = null;
	
	/**
	 * The uid is read only here. A null listener leaves it empty, and a later setUid on the
	 * listener is not seen.
	 */
	public StatusListenerAppender(StatusListener listener, EcomMessageSender sender)
	{
		if (listener != null) {
			this.uid = listener.getUid();
		}
		
		this.ecomSender = sender;
	}
	
	@Override
	protected void append(LoggingEvent event)
	{
		if ((ecomSender != null) && (event.getMessage() != null)) 
		{			
			sendStatusMessage(uid, event.getMessage().toString(), event.getLevel().toString());						
		}
	}
	
	
	private void sendStatusMessage(String id, String message, String loglevel)
	{
		// A message wrapped in '%' goes out as a "status" message. Anything else goes out as a
		// "message" carrying its log level.
		if (ecomSender != null && !setStatus(id, message))
		{
			Map<String, String> extraValues = new HashMap<String, String>();
			extraValues.put("loglevel", loglevel);
			extraValues.put("message", message);
			ecomSender.sendMessage("message", id, extraValues);
		}
	}
	
	/**
	 * Sends the text between the surrounding '%' signs of the message as a status.
	 * 
	 * @param id the listener id
	 * @param message the logged message
	 * 
	 * @return true if the status was set, false otherwise.
	 */
	private boolean setStatus(String id, String message)
	{
		boolean ret_val = false;
		
		if (message != null)
		{
			if ((message.startsWith("%")) && (message.endsWith("%"))) 
			{				
				// For example, "%Loading%" sends status "Loading". "%%" and "%" are too short, so
				// they fall through and are sent as plain messages.
				if (message.length() > 2)
				{
					String status = message.substring(1, message.length() - 1);																				
					
					Map<String, String> extraValues = new HashMap<String, String>();
					extraValues.put("status", status);
					ecomSender.sendMessage("status", id, extraValues);
					
					ret_val = true;
				}				
			}
		} 
		else 
		{
			System.out.println("In Percent and the message was null..");
		}
		
		return ret_val;
	}
	
	@Override
	public void close()
	{
		// After close, append sends nothing, because the sender is null.
		ecomSender = null;
	}

	@Override
	public boolean requiresLayout()
	{
		// The message object's toString is sent as is, so no layout applies.
		return false;
	}
}
