package com.fennerix.risk.util;

import com.fennerix.ecom.data.EcomMessage;
import com.fennerix.ecom.error.EcomException;
import com.fennerix.ecom.event.EcomListener;
import com.fennerix.ecom.event.EcomSender;
import com.fennerix.ecom.factory.EcomFactory;
import com.fennerix.ecom.session.EcomSessionData;
import com.fennerix.ecom.session.EcomSessionTypeData;
import com.fennerix.risk.common.util.EcomListenCallback;
import com.fennerix.risk.common.util.EcomMessageSender;
import com.fennerix.risk.service.EcomProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *	Singleton that manages access to the ECOM message bus. Implements EcomMessageSender
 *	which means that plugins can just call RiskConstants.getEcomMessageSender() to get an implementation of this 
 *	and send a message to the bus irrespective of the plugin implementation.
 *	<br><br>
 *	Clients can also register listeners for topics on the bus.
 */
public class RiskPakEcomService implements EcomMessageSender
{
	
	//Singleton instance
	private static RiskPakEcomService instance = null;
	
	private EcomSender ecomSender = null;
	private List<EcomListener> ecomListeners = null;
	private EcomFactory ecomFactory = null;
	private boolean initialized = false;
	private String riskPakSession = "";
	private long dispatchThreadId;


 
	
	private static Object lockObject = new Object();
	
	
	private String databaseServerName = "";
	private String databaseName = "";
	
	/*
	 * Message listener objects
	 */
	public synchronized void listenForMessages(String topic, EcomListenCallback callback)
	{
		if(topic == null || callback == null)
		{
			System.out.println("Could not subscribe for ECOM Message because the topic or callback is null");
			return;
		}
		
		boolean found = false;
		
		// Topics are matched exactly and case-sensitively against existing listener subjects, so
		// each topic gets at most one listener.
		if(ecomListeners.size() > 0)
		{
			for(EcomListener e:ecomListeners)
			{
				if(e.getSubject().equals(topic))
				{
					found = true;
					break;
				}
			}
		}
		
		if(!found)
		{
			if(this.ecomFactory == null)
			{
				System.out.println("Could not subscribe for " + topic + "\nNo session found.");
				return;
			}
			try
			{
				// The listener is bound to the dispatch thread id captured in setUpSender; if the
				// sender was never set up, that id is still zero and ecomFactory is null, so the
				// subscription is refused above.
				ecomListeners.add(this.ecomFactory.createEcomListener(topic, "INTERNAL_MSG", new EcomMessageCallbackImpl(callback, this.dispatchThreadId), topic));
			} catch (EcomException e) 
			{
				// A failed subscription is only logged, and no listener is added, so a later call
				// for the same topic tries again.
				System.out.println("Could not subscribe for " + topic);
			}
		}else
		{
			System.out.println("Could not subscibe for " + topic + " because it has already been subscibed too");
		}
		
	}
	
	public synchronized void removeMessageListener(String topic)
	{
		if(topic == null)
		{
			return;
		}
		
		// An unknown topic is a silent no-op.
		EcomListener el = null;
		if(ecomListeners.size() > 0)
		{
			for(EcomListener e:ecomListeners)
			{
				if(e.getSubject().equals(topic))
				{
					el = e;
					break;
				}
			}
		}
		
		if(el != null)
		{
			// The listener is closed before it is dropped from the list, so the bus stops
			// delivering to it before this service forgets it.
			el.close();
			this.ecomListeners.remove(el);
		}
	}
	
	
	/**
	 * Prevent direct instantiation
	 */
	private RiskPakEcomService()
	{
		// The list must exist before setUpSender runs and before any listen or remove call,
		// because those methods iterate it without a null check.
		this.ecomListeners = new ArrayList<EcomListener>();
		
		// This runs before the database names are read, so those fields are still empty strings
		// here; they are only used later when subjects are built.
		setUpSender();
		
		if(RiskConstants.getSession() != null)
		{
			RiskConstants.getDebug().printLine("Setting up ECOM Service...");
			//Set the database name and server
			this.databaseName = RiskConstants.getSession().getDatabaseName();
			this.databaseServerName = RiskConstants.getSession().getServerName();
		}
		
	}
	
	/**
	 * Get the singleton instance
	 * @return RiskPakEcomService singleton instance
	 */
	public static RiskPakEcomService getInstance()
	{
		// Double-checked locking on lockObject. The field is not volatile, so this relies on the
		// lock for visibility on the slow path.
		if(instance == null)
		{
			synchronized(lockObject)
			{
				if(instance == null)
				{
					instance = new RiskPakEcomService();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Implementation to satisfy EcomMessageSender interface
	 * 
	 * plugins dont care about the implementation of this, they just use the RiskConstants class to 
	 * get an EcomMessageSender object.
	 * 
	 * @param topic The topic in addition to the standard message subject that should be incorporated 
	 * in the message subject. If an empty string is supplied or null it will be substitude to "notopicspecified"
	 * @param fieldName	The base part of the message to send out such as developer.plugin.pi_alert
	 * would give you...
	 * 
	 * riskpak.<topic>.DATABASE_SERVER_NAME.DATABASE_NAME.developer.plugin.pi_alert
	 * @param fields A key value pairing of message field / values to send out on the bus.
	 * If the message has sub fields to add then they should have thier own keys	
	 */
	@Override
	public void sendMessage(String topic, String fieldName, Map<String, String> fields)
	{
		// Null and empty topics both become "notopicspecified", so the subject never contains an
		// empty segment at this position.
		if(topic == null || topic.isEmpty())
		{
			topic = "notopicspecified";
		}
		// Arguments go in as (topic, fieldName). With topic "notification", server "SRV", database
		// "DB" and field name "saved_data_updated", the subject is
		// "riskpak.notification.SRV.DB.saved_data_updated".
		String messageSubject = getMessageSubject(topic, fieldName);
		
		EcomMessage msg = createEcomMessage(messageSubject);
		if(fields != null)
		{
			for(Map.Entry<String, String> entry : fields.entrySet())
			{
				// Fields are appended in the map's iteration order, and for a HashMap that order
				// is not fixed.
				msg.appendString(entry.getKey(), entry.getValue());
			}
		}
		
		//Send the messsage
		if(this.ecomSender != null)
		{
			try
			{
				ecomSender.sendMessage(msg);
			}
			catch (EcomException ex)
			{
				System.out.println("Could not send ECOM message " + messageSubject);
			}
		}else
		{
			// A null sender means setUpSender did not finish, for example because settings were
			// missing. The message is dropped and nothing is thrown to the caller.
			System.out.println("Could not send ECOM message " + messageSubject + "\nNo session found.");
		}
		
		
	}
	
	/**
	 * Generate the subject line for an external message that needs to sent out
	 * @param topic The topic part of the subject
	 * @param fieldName Optional suffix appended to the subject
	 * @return The full message subject
	 */
	private String getMessageSubject(String topic, String fieldName)
	{
		// The server and database segments are empty strings when no session existed at
		// construction, which produces adjacent dots in the subject.
		String message_subject = "riskpak." + topic + "." + this.databaseServerName 
		+ "." + this.databaseName;
		if(fieldName != null && !fieldName.isEmpty())
		{
			message_subject += "." + fieldName;
		}
		return message_subject;
	}
	
	/**
	 * Define and establish the EcomMessage object
	 * @param subject The subject of the message
	 * @return The instantiated EcomMessage
	 */
	private EcomMessage createEcomMessage(String subject)
	{
		// Define the EcomMessage object with the given subject
		EcomMessage msg = new EcomMessage();
        msg.setSubject(subject);
        try
        {
        	// If setting the scope fails, the message is still returned and sent with whatever
        	// scope it already had.
        	msg.setScope("EXTERNAL_MSG");
        } catch (EcomException e1)
        {
        	e1.printStackTrace();
        }

        return msg;
	}
	
	private EcomProperties getEcomProperties()
	{
		EcomProperties busProperties = new EcomProperties();
		
		// Only the local daemon is taken from the session; the external daemon is read separately
		// in setUpSender.
		busProperties.setEcomTopic("Not Implemented");
		
		//Only read the system setting when a session is available
		if(RiskConstants.getSession() != null)
		{
			String localTransportMethod = RiskConstants.getSession().getSystemSetting("AB_ECOM_LOCAL_DAEMON");
			if(localTransportMethod != null)
			{
				busProperties.setLocalDaemon(localTransportMethod);
			}
		}
		
		
		return busProperties;
	}
	
	public synchronized  void shutdown()
	{
		// The sender is only dereferenced here; it is never closed.
		if(this.ecomSender != null)
		{
			this.ecomSender = null;
		}
		
		if(this.ecomListeners.size() > 0)
		{
			for(EcomListener e:this.ecomListeners)
			{
				if(e != null)
				{
					e.close();
				}
				
			}
		}
		
		if(this.ecomFactory != null)
		{
			try
			{
				this.ecomFactory.detach();
			}
			catch (EcomException e)
			{
				e.printStackTrace();
			}
			this.ecomFactory = null;
		}
		
		// Clearing the instance lets the next getInstance build a fresh service, with a new
		// factory and a new dispatch thread.
		instance = null;
		
		
	}
	
	/*
	 * Set up the necessary sender classes to send a message out
	 */
	private void setUpSender()
	{
		// The flag is set before any work is done, so a failed setup is never retried on this
		// instance; sending stays disabled until shutdown and getInstance create a new one.
		if(!this.initialized)
		{
			synchronized (lockObject)
			{
				if(!this.initialized)
				{
					
					this.initialized = true; //Make sure that its only created once!
					
					try
					{
						EcomFactory newFactory = null;
						
						EcomProperties busProperties = getEcomProperties();
						
						//Check that we at least have the properties.
						if(busProperties != null)
						{
							boolean hasErrors = false;
							StringBuffer errorMessage = new StringBuffer();
							
							//Read the transport settings from the session's system settings
							
							String externalTransportMethod = "";
							String externalTransportMethodService = "";
							String externalTransportMethodNetwork = "";
							String externalTransportMethodDaemon = "";
							String localTransportMethod = "";
							String localTransportMethodService = "";
							String localTransportMethodNetwork = "";
							String localTransportMethodDaemon = "";
							
							// These calls assume a session exists; without one they throw, and the
							// catch below only logs the exception.
							externalTransportMethod = RiskConstants.getSession().getSystemSetting("AB_ECOM_EXTERNAL");
							externalTransportMethodService = RiskConstants.getSession().getSystemSetting("AB_ECOM_EXTERNAL_SERVICE");
							externalTransportMethodNetwork = RiskConstants.getSession().getSystemSetting("AB_ECOM_EXTERNAL_NETWORK");
							externalTransportMethodDaemon = RiskConstants.getSession().getSystemSetting("AB_ECOM_EXTERNAL_DAEMON");
							localTransportMethod = RiskConstants.getSession().getSystemSetting("AB_ECOM_LOCAL");
							localTransportMethodService = RiskConstants.getSession().getSystemSetting("AB_ECOM_LOCAL_SERVICE");
							localTransportMethodNetwork = RiskConstants.getSession().getSystemSetting("AB_ECOM_LOCAL_NETWORK");
							localTransportMethodDaemon = RiskConstants.getSession().getSystemSetting("AB_ECOM_LOCAL_DAEMON");
							
							if (externalTransportMethod == null || externalTransportMethod.isEmpty())
							{
								hasErrors = true;
								errorMessage.append("You must set the data.adapter.CONNEX.transport property when using Connex\n");
							}
							// The literal text "null" is treated as unset for service and network,
							// and they default to empty. Transport and daemon have no such default
							// and are required.
							if (externalTransportMethodService == null || externalTransportMethodService.isEmpty() || externalTransportMethodService.equals("null"))
							{
								externalTransportMethodService = "";
							}
							if (externalTransportMethodNetwork == null || externalTransportMethodNetwork.isEmpty() || externalTransportMethodNetwork.equals("null"))
							{
								externalTransportMethodNetwork = "";
							}
							if (externalTransportMethodDaemon == null || externalTransportMethodDaemon.isEmpty())
							{
								hasErrors = true;
								errorMessage.append("You must set the data.adapter.CONNEX.ecom.daemon property when using Connex\n");
							}
							if (localTransportMethod == null || localTransportMethod.isEmpty())
							{
								hasErrors = true;
								errorMessage.append("You must set the data.adapter.CONNEX.local.transport property when using Connex\n");
							}
							if (localTransportMethodService == null || localTransportMethodService.isEmpty() || localTransportMethodService.equals("null"))
							{
								localTransportMethodService = "";
							}
							if (localTransportMethodNetwork == null || localTransportMethodNetwork.isEmpty() || localTransportMethodNetwork.equals("null"))
							{
								localTransportMethodNetwork = "";
							}
							if (localTransportMethodDaemon == null || localTransportMethodDaemon.isEmpty())
							{
								hasErrors = true;
								errorMessage.append("You must set the data.adapter.CONNEX.local.ecom.daemon property when using Connex\n");
							}
							
							// The local daemon used for the session comes from busProperties,
							// which holds the same AB_ECOM_LOCAL_DAEMON setting read above.
							if(busProperties != null && busProperties.getLocalDaemon() != null)
							{
								if(!hasErrors)
								{
									//Filter console output while the local session data is created
									ECOMPrintStream eps = new ECOMPrintStream(System.out);
									// System.out is swapped only around creating the local session
									// type and restored right after. If that constructor throws,
									// the replacement stream stays installed.
									System.setOut(eps);
									
									EcomSessionTypeData localSession = new EcomSessionTypeData(localTransportMethod, localTransportMethodService,
											localTransportMethodNetwork, busProperties.getLocalDaemon());
									System.setOut(eps.getOut());//Switches it back
									
									EcomSessionTypeData externalSession = new EcomSessionTypeData(externalTransportMethod, externalTransportMethodService,
											externalTransportMethodNetwork, externalTransportMethodDaemon);
									
									
									EcomSessionData sessionData = new EcomSessionData(localSession, externalSession);
									sessionData.setSessionName(this.riskPakSession);
									
									newFactory = new EcomFactory(sessionData);
									
									
									// The field is assigned before the dispatcher starts because
									// the thread reads ecomFactory, not the local variable.
									this.ecomFactory = newFactory;
									
									
									
									this.ecomFactory.attach();
									
									//Create the dispatch thread so that queued messages will be processed.
									Thread dispatcherThread = new Thread(new Runnable()
									{
										@Override
										public void run()
										{
											// dispatch() blocks on this thread until it ends, then
											// the returned status is printed.
											int dr = ecomFactory.dispatch();
											System.out.println("ECOM Dispatcher ended with status " + dr);
										}
									});
									
									dispatcherThread.start();
									// The thread is started first so its id is valid before any
									// listener callback is created.
									this.dispatchThreadId = dispatcherThread.getId(); //Passed to the listener callbacks
									
									this.ecomSender = ecomFactory.createEcomSender();
									
								}else
								{
									System.out.println("The following errors occurred.." + errorMessage.toString());
								}
								
							}else
							{
								System.out.println("Could not get the local ecom information.");
							}
							
							
						}else
						{
							System.out.println("COULD NOT GET PROPERTIES FOR ECOM!!!!");
						}
						
						
					} catch (EcomException e)
					{
						e.printStackTrace();
					
					}catch(Exception e1)
					{
						e1.printStackTrace();
					}
					
					
				}
			}
		}
	
	}

}
