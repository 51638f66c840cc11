/*
 * Singleton that connects to ECOM and lets callers send messages and subscribe to topics. The
 * constructor runs setUpSender, which checks the core properties and the local daemon setting,
 * builds a local IPC session type and an external session type, attaches an EcomFactory, starts
 * its dispatch loop on a new thread and creates the sender. It then copies the database server and
 * name from the RiskConstants session for use in topic subjects. Topic messages go to
 * "risk2.<topic>.<server>.<db>[.<id>]", while status, progress and XML messages go to the
 * configured RiskPak subject. shutdown closes the listeners, detaches the factory and clears the
 * singleton so the next getInstance builds a new service.
 */
package com.fennerix.risk.core.data;

import com.fennerix.ecom.data.EcomMessage;
import com.fennerix.ecom.error.EcomException;
import com.fennerix.ecom.event.EcomListener;
import com.fennerix.ecom.event.EcomSender;
import com.fennerix.ecom.factory.EcomFactory;
import com.fennerix.ecom.session.EcomSessionData;
import com.fennerix.ecom.session.EcomSessionTypeData;
import com.fennerix.risk.common.util.EcomListenCallback;
import com.fennerix.risk.common.util.EcomMessageSender;
import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.properties.CoreProperties;
import com.fennerix.risk.service.EcomProperties;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * An Ecom Server Service allowing the clients to send and recieve ECOM
 * messages.
 * 
 */
public class EcomService implements EcomMessageSender {

    //The instance of the EComService
    private static EcomService instance = null;

    /**
     * Created at the end of setUpSender and set to null by shutdown; every send method checks it
     * for null, so after shutdown sends are skipped or only logged.
     */
    private EcomSender ecomSender = null;

    /**
     * Holds at most one listener per subject: listenForMessages refuses a topic that is already
     * present, and removeMessageListener finds a listener by the same subject comparison.
     */
    private List<EcomListener> ecomListeners = null;

    /**
     * Attached in setUpSender, runs its dispatch loop on a separate thread and creates the sender
     * and every listener; shutdown detaches it and sets it to null.
     */
    private EcomFactory ecomFactory = null;

    /**
     * The Ecom Subject for the RiskPak
     */
    private String riskPakSubject = "";

    /**
     * The Ecom Session for the RiskPak
     */
    private String riskPakSession = "";

    /**
     * Id of the thread running ecomFactory.dispatch(). Each EcomMessageCallbackImpl gets this id
     * and ignores any message delivered on a different thread.
     */
    private long dispatchThreadId;

    /**
     * The database server name.
     */
    private String databaseServerName = "";

    /**
     * Database Name
     */
    private String databaseName = "";

    /**
     * hidden constructor for singleton
     * 
     * @throws EcomException
     * @throws SystemConfigurationException
     */
    private EcomService() throws SystemConfigurationException, EcomException {

        // Created before setup so that shutdown and the listener methods always have a list to
        // walk, even when no topic was ever subscribed.
        this.ecomListeners = new ArrayList<EcomListener>();

        // Both setup failures are rethrown unchanged; getInstance catches them, prints the trace
        // and leaves the singleton null.
        try {
            this.setUpSender();
        } catch (SystemConfigurationException sce) {
            throw sce;
        } catch (EcomException ce) {
            throw ce;
        }

        //Set Connection params
        if (RiskConstants.getSession() != null) {

            // These two values become part of every topic subject. Without a session they stay
            // empty, so topic "message" with no id gives "risk2.message..".
            this.databaseName = RiskConstants.getSession().getDatabaseName();
            this.databaseServerName = RiskConstants.getSession().getServerName();
        }

    }

    /**
     * Subscribe to a topic; each topic is subscribed to only once.
     * 
     * @param topic topic to listen on
     * @param callback called with each received message
     */
    public synchronized void listenForMessages(String topic, EcomListenCallback callback) {

        // A null topic or callback is only logged; nothing is subscribed and no exception reaches
        // the caller.
        if (topic != null && callback != null) {

            //The Ecom listener must have a topic and callback who handles the
            //'information'
            boolean alreadySubsribed = false;

            if (this.ecomListeners.size() > 0) {
                for (EcomListener existingListener : this.ecomListeners) {

                    // Subjects are compared with equals, so "Jobs" and "jobs" count as two
                    // separate topics.
                    if (existingListener.getSubject().equals(topic)) {
                        alreadySubsribed = true;
                        break;
                    }
                }
            }

            //Only subscribe to a topic once.
            if (alreadySubsribed == false) {

                try {

                    // The topic is also passed as the listener's info object. Because it is a
                    // String, the info check in EcomMessageCallbackImpl passes and received text
                    // reaches the callback.
                    EcomListener listener = this.ecomFactory.createEcomListener(topic,
                            "INTERNAL_MSG", new EcomMessageCallbackImpl(
                                    callback, this.dispatchThreadId), topic);
                    this.ecomListeners.add(listener);

                } catch (EcomException e) {
                    // A failed subscription adds nothing to the list, so a later call with the
                    // same topic will try to subscribe again.
                    System.out.println("Could not subscribe for " + topic);
                }
            } else {
                System.out.println("Could not subscibe for " + topic
                        + " because it has already been subscibed too");
            }

        } else {
            System.out.println("Could not subscribe for ECOM Message "
                    + "because the topic or callback is null");
        }
    }

    /**
     * @param topic --topic that the listener was listening on
     */
    public synchronized void removeMessageListener(String topic) {

        //Must have a topic to remove a listener.
        if (topic != null) {
            EcomListener listenerToRemove = null;

            if (this.ecomListeners.size() > 0) {
                for (EcomListener existingListener : this.ecomListeners) {

                    if (existingListener.getSubject().equals(topic)) {
                        listenerToRemove = existingListener;
                        break;
                    }
                }
            }

            //Only find a listener to remove one that exists.
            if (listenerToRemove != null) {

                // The listener is closed before it leaves the list, so a removed topic stops
                // receiving messages. Because subscription blocks duplicates, removing the first
                // match removes the only one.
                listenerToRemove.close();

                ecomListeners.remove(listenerToRemove);

            }
        }

    }

    /**
     * Get the instance of the ECOM Service
     * 
     * @return EcomService Instance
     */
    public synchronized static EcomService getInstance() {
        // The whole method is synchronized on the class, so only one thread can build the instance
        // at a time. Any construction failure prints the trace and returns null, and the next call
        // tries again, so callers such as EcomListenerCallbackImpl must check for null.
        if (instance == null) {
            try {
                // check again, but this time in a synchronized block.
                if (instance == null) {
                    System.out.println("Creating an EcomService");
                    instance = new EcomService();
                    System.out.println("Finished creating an EcomService");
                }
            } catch (SystemConfigurationException e) {
                instance = null;
                e.printStackTrace();

            } catch (Exception e) {
                instance = null;
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Send a message to the ECOM Service.
     * 
     * @param topic --(Required) topic to append to the base subject for the
     *            ECOM message
     * @param id --(optional) an id like the pass_id for the job
     * @param collectionParams --(optional) Any other params that want sent with
     *            the message.
     */
    @Override
    public void sendMessage(String topic, String id, Map<String, String> collectionParams) {

        //Append the topic...
        if (topic == null || topic.isEmpty()) {
            // A null or empty topic is replaced. With server "srv" and database "db",
            // sendMessage(null, "42", null) goes to "risk2.notopicspecified.srv.db.42".
            topic = "notopicspecified";
        }

        String fullTopic = getMessageSubject(topic, id);

        EcomMessage message = createEcomMessage(fullTopic);

        // Each map entry is added as a string field, in the map's iteration order. The message is
        // built even when there is no sender, so the log line below can still name the subject.
        if (collectionParams != null) {

            for (Map.Entry<String, String> param : collectionParams.entrySet()) {

                message.appendString(param.getKey(), param.getValue());
            }
        }

        if (this.ecomSender != null) {
            try {
                this.ecomSender.sendMessage(message);
            } catch (EcomException e) {
                System.out.println("Could not send ECOM message " + fullTopic);
            }

        } else {
            System.out.println("Could not send ECOM message " + fullTopic
                    + "\nNo session found.");
        }

    }

    /**
     * @param topic
     * @param id
     * @return the full subject for the topic, database server, database and
     *         optional id
     */
    private String getMessageSubject(String topic, String id) {

        // Example: topic "message", server "srv", database "db" and id "7" give
        // "risk2.message.srv.db.7". A null or empty id leaves off the last segment.
        String fullTopic = "risk2." + topic + "."
                + databaseServerName + "." + databaseName;

        if (id != null && !id.isEmpty()) {
            fullTopic = fullTopic + "." + id;
        }

        return fullTopic;
    }

    /**
     * 
     * @param passId
     * @param msg
     */
    public void sendStatusMessage(String passId, String msg) {

        // Without a sender the call does nothing and logs nothing. The message goes to the RiskPak
        // subject, not to a per-topic subject.
        if (this.ecomSender != null) {

            //Send the message
            EcomMessage ecomMessage = createEcomMessage();
            ecomMessage.appendString("message", msg);
            ecomMessage.appendString("msg_name", "status_message");
            ecomMessage.appendString("id", passId);

            try {
                this.ecomSender.sendMessage(ecomMessage);
            } catch (EcomException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Send a status update message with the status/progress of the job.
     * 
     * @param passId
     * @param progress
     */
    public void sendStatusUpdate(String passId, int progress) {

        //Send the message
        if (this.ecomSender != null) {

            EcomMessage ecomMessage = createEcomMessage();

            // Progress is added as an int field named "status". It shares msg_name
            // "status_message" with sendStatusMessage, so receivers tell the two apart by whether
            // the message carries "status" or "message".
            ecomMessage.appendInt("status", progress);

            ecomMessage.appendString("msg_name", "status_message");

            ecomMessage.appendString("id", passId);

            try {
                this.ecomSender.sendMessage(ecomMessage);
            } catch (EcomException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * @param id
     * @param tableName
     * @param xml
     */
    public void sendXml(String id, String tableName, String xml) {

        if (this.ecomSender != null) {

            EcomMessage ecomMessage = createEcomMessage();

            // The XML is added as an XML field named "datatree", not as a plain string.
            ecomMessage.appendXml("datatree", xml);

            ecomMessage.appendString("msg_name", "data_tree");

            ecomMessage.appendString("id", id);

            try {

                this.ecomSender.sendMessage(ecomMessage);

            } catch (EcomException e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Uses riskPakSubject, which setUpSender fills from the ecom.riskpak.subject property. If
     * setting the scope fails, the trace is printed and the message is still returned with its
     * subject set.
     */
    private EcomMessage createEcomMessage() {
        EcomMessage ecomMessage = new EcomMessage();

        ecomMessage.setSubject(riskPakSubject);

        try {
            ecomMessage.setScope("EXTERNAL_MSG");
        } catch (EcomException e) {
            e.printStackTrace();
        }

        return ecomMessage;

    }

    /**
     * 
     * @param subject --subject of the ecom message --DATA IS NOT FILLED IN
     * @return empty ready to be filled in ECOM message
     */
    private EcomMessage createEcomMessage(String subject) {
        // Same as the other overload, but the caller supplies the subject; sendMessage passes the
        // full "risk2..." subject here.
        EcomMessage ecomMessage = new EcomMessage();

        ecomMessage.setSubject(subject);

        try {
            ecomMessage.setScope("EXTERNAL_MSG");
        } catch (EcomException e) {
            e.printStackTrace();
        }

        return ecomMessage;

    }

    /**
     * @return ECOM properties with the local daemon from the session settings
     */
    private EcomProperties getEcomProperties() {

        // Unlike EcomDataAccessor, this builds no session topic. It reads only the local daemon,
        // from the OCSession system setting, and without that setting setUpSender stops with a
        // configuration error.
        EcomProperties ecomProps = new EcomProperties();
        ecomProps.setEcomTopic("Not Implemented");

        //Get the properties for the local daemon
        if (OCSession.getSession() != null) {

            String tmpEcomDaemon = OCSession.getSession().getSystemSetting(
                    "AB_ECOM_LOCAL_DAEMON");

            if (tmpEcomDaemon != null) {
                ecomProps.setLocalDaemon(tmpEcomDaemon);

            }
        }

        return ecomProps;

    }

    /**
     * Close all connections to the ECOM Service
     */
    public synchronized void shutdown() {

        // Clearing the sender makes the send methods skip sending or only log.
        if (this.ecomSender != null) {
            ecomSender = null;
        }

        if (this.ecomListeners.size() > 0) {

            for (EcomListener listener : this.ecomListeners) {
                if (listener != null) {
                    listener.close();
                }
            }

        }

        if (this.ecomFactory != null) {
            try {
                this.ecomFactory.detach();
            } catch (EcomException detachException) {
                detachException.printStackTrace();
            }

            this.ecomFactory = null;

        }

        // Clearing the singleton lets the next getInstance create and attach a new service.
        instance = null;

    }

    /**
     * Sets up the ecom sender for both listening and sending.
     * 
     * @throws SystemConfigurationException
     * @throws EcomException
     */
    private void setUpSender() throws SystemConfigurationException, EcomException {

        CoreProperties coreProperties = CoreProperties.getInstance();

        EcomProperties ecomProperties = this.getEcomProperties();

        if (coreProperties == null || ecomProperties == null) {
            throw new SystemConfigurationException("COULD NOT GET PROPERTIES FOR ECOM!!!!");
        } else {
            //First get the ecom daemon

            String localEcomDeamon = "";
            String ecomLocalDaemon = ecomProperties.getLocalDaemon();

            // The local daemon is checked first, so a missing session setting fails before any
            // properties are read.
            if (ecomLocalDaemon == null || ecomLocalDaemon.isEmpty()) {
                throw new SystemConfigurationException("Could not get the local ecom information.");
            } else {

                //We need the connex properties to get all the ECOM information
                Properties props = coreProperties.getProperties();

                if (props == null) {
                    throw new SystemConfigurationException(
                            "Could not get Properties from the CoreProperties!.");

                } else {

                    //Let's make sure everything is good to connect first.
                    StringBuffer connProps = new StringBuffer();
                    // Every missing required property adds a line here, so the single exception
                    // below lists all of them rather than only the first one.
                    connProps.setLength(0);

                    String externalEcomTransport = "";

                    externalEcomTransport = props.getProperty("data.adapter.CONNEX.transport");

                    if (externalEcomTransport == null || externalEcomTransport.isEmpty()) {
                        connProps.append("You must set the data.adapter.CONNEX.transport"
                                + " property when using Connex\n");
                    }

                    String externalEcomDaemon = "";
                    externalEcomDaemon = props.getProperty("data.adapter.CONNEX.ecom.daemon");

                    if (externalEcomDaemon == null || externalEcomDaemon.isEmpty()) {
                        connProps.append("You must set the data.adapter.CONNEX.ecom.daemon"
                                + " property when using Connex\n");
                    }

                    // The RiskPak session and subject go straight into fields, even when missing;
                    // construction only stops at the combined check below.
                    riskPakSession = props.getProperty("ecom.riskpak.session");

                    if (riskPakSession == null || riskPakSession.isEmpty()) {
                        connProps.append("You must set the ecom.riskpak.session"
                                + " property when using Connex\n");
                    }

                    riskPakSubject = props.getProperty("ecom.riskpak.subject");

                    if (riskPakSubject == null || riskPakSubject.isEmpty()) {
                        connProps.append("You must set the ecom.riskpak.subject"
                                + " property when using Connex\n");
                    }

                    if (connProps == null || connProps.length() != 0) {
                        throw new SystemConfigurationException(connProps.toString());
                    }

                    localEcomDeamon = ecomLocalDaemon;
                    // The local side always uses IPC with the daemon from the session settings.
                    // Its service and network are optional and may be empty.
                    String localEcomTransport = "ECOM_IPC";

                    //The service might not be needed for ipc so null is fine.
                    String externalEcomService = props
                            .getProperty("data.adapter.CONNEX.service");

                    // A property value that is the literal text "null" is treated as unset, in the
                    // same way as a missing or empty value.
                    if (externalEcomService == null || externalEcomService.isEmpty()
                            || externalEcomService.equals("null")) {
                        externalEcomService = "";
                    }

                    String externalEcomNetwork = props
                            .getProperty("data.adapter.CONNEX.network");

                    if (externalEcomNetwork == null || externalEcomNetwork.isEmpty()
                            || externalEcomNetwork.equals("null")) {
                        externalEcomNetwork = "";
                    }

                    String localEcomService = props
                            .getProperty("data.adapter.CONNEX.local.service");

                    if (localEcomService == null || localEcomService.isEmpty()
                            || localEcomService.equals("null")) {
                        localEcomService = "";
                    }

                    String localEcomNetwork = props
                            .getProperty("data.adapter.CONNEX.local.network");

                    if (localEcomNetwork == null || localEcomNetwork.isEmpty()
                            || localEcomNetwork.equals("null")) {
                        localEcomNetwork = "";
                    }

                    //Now create a session info using those Service is opitional
                    //for some transports
                    EcomSessionTypeData localEcomSessionType = new EcomSessionTypeData(
                            localEcomTransport, localEcomService, localEcomNetwork, localEcomDeamon);

                    System.out.println("Setting up Local ECOM Session with Transport: "
                            + localEcomTransport + " Service: " + localEcomService + " Network: "
                            + localEcomNetwork + " Daemon: " + localEcomDeamon);

                    EcomSessionTypeData externalEcomSessionType = new EcomSessionTypeData(
                            externalEcomTransport, externalEcomService, externalEcomNetwork,
                            externalEcomDaemon);

                    System.out.println("Setting up External ECOM Session with Transport: "
                            + externalEcomTransport + " Service: " + externalEcomService
                            + " Network: " + externalEcomNetwork + " Daemon: " + externalEcomDaemon);

                    EcomSessionData esessionInfo = new EcomSessionData(localEcomSessionType,
                            externalEcomSessionType);

                    // Names the ECOM session with the required ecom.riskpak.session value.
                    esessionInfo.setSessionName(riskPakSession);

                    System.out.println("Creating a new EcomFactory with session data.");

                    this.ecomFactory = new EcomFactory(esessionInfo);

                    System.out.println("Finished creating the factory attaching now....");

                    // The factory must be attached before its dispatch loop starts and before the
                    // sender is created from it.
                    this.ecomFactory.attach();

                    // dispatch() runs the receive loop and does not return until the loop ends, so
                    // it runs on its own thread to let construction continue. Its status is
                    // printed when it returns.
                    Thread ecomThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            System.out.println("Starting ECOM Dispatcher...");
                            int status = ecomFactory.dispatch();

                            System.out.println("ECOM Dispatcher ended with status " + status);

                        }
                    });

                    ecomThread.start();

                    // The id is saved on the service, and listenForMessages passes it to each new
                    // listener callback.
                    dispatchThreadId = ecomThread.getId();

                    System.out.println("EcomFactory attached!");

                    this.ecomSender = this.ecomFactory.createEcomSender();

                    if (this.ecomSender == null) {
                        throw new EcomException(
                                "EcomSender object was not created successfully.");
                    }

                    // The first status message, with id "ConnexEngine", is sent to the RiskPak
                    // subject once the sender exists.
                    this.sendStatusMessage("ConnexEngine", "Setup Complete");

                }

            }
        }

    }
}
