package com.fennerix.risk.core.data;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.application.SessionDescription;
import com.fennerix.risk.service.EcomProperties;

/**
 * Reads the local ECOM information from the current session.
 */

public class EcomDataAccessor {

    /**
     * Builds properties from the session description whose id matches the current session; the
     * result is never null, but its fields stay unset when no match or attributes are found.
     */
    public EcomProperties getEcomProperties() {

        EcomProperties ecomProps = new EcomProperties();

        //We are going to look for our master session in order to send messages
        //to ECOM.
        SessionDescription[] masterSessionDescs = Application.getInstance().getSessionDescriptions();

        Session currentSession = Application.getInstance().getCurrentSession();

        System.out.println("Getting local ecom info, Found "
                + (masterSessionDescs == null ? 0 : masterSessionDescs.length)
                + " master sessions.");

        SessionDescription mySessDesc = null;

        if (masterSessionDescs != null && masterSessionDescs.length > 0) {

            //We should only be sending to our localed Master Session...
            for (SessionDescription desc : masterSessionDescs) {
                // Assumes getCurrentSession() is non-null whenever any session descriptions exist;
                // the first description with a matching id wins.
                if (desc.getId() == currentSession.getSessionId()) {
                    mySessDesc = desc;
                    break;
                }
            }

            if (mySessDesc != null) {

                //Using the local session description create an Ecom Subject to send
                //messages to.
                String hostname = mySessDesc.getValue("hostname");
                String loginname = mySessDesc.getValue("loginname");
                String sessionID = mySessDesc.getValue("AB_SESSION_ID");

                // The topic is set only when all three attributes are present, e.g. login "jdoe",
                // host "box1", id "42" gives "_LOCAL.jdoe.box1.42".
                if (hostname != null && loginname != null && sessionID != null) {
                    ecomProps.setEcomTopic("_LOCAL." + loginname + "."
                            + hostname + "." + sessionID);
                }

                //We also need the local daemon name...
                String tmpEcomDaemon = mySessDesc.getValue("AB_ECOM_LOCAL_DAEMON");

                if (tmpEcomDaemon != null) {
                    ecomProps.setLocalDaemon(tmpEcomDaemon);

                }

            } else {
                // With sessions present but none matching, the topic becomes this placeholder text
                // rather than staying unset.
                ecomProps.setEcomTopic("Not Implemented");
            }

        } else {
            System.out.println("Could not find any sessions to get ECOM information.");
        }

        return ecomProps;

    }

    /**
     * @return local ecom topic for sending to the print window...
     */
    public String getLocalEcomPrintTopic() {

        String subject = null;

        EcomProperties ecomProperties = getEcomProperties();

        if (ecomProperties != null) {

            Session session = Application.getInstance().getCurrentSession();

            String module = session.getModuleName();

            //XmlEngines come up as XmlEngine<Something> where Something is the
            //sessionID, so map any such module name (at least 10 characters)
            //to a common name; likewise for OpenComponents modules.
            if (module != null && module.startsWith("XmlEngine")
                    && module.length() >= 10) {
                module = "Connex_Engine>";
            } else if (module != null
                    && module.startsWith("OPENCOMPONENTS_MODULE_")
                    && module.length() >= 23) {
                module = "OpenComponents_Module>";
            }

            // A null module name is appended as the text "null".
            subject = ecomProperties.getEcomTopic() + ".PRINT_MSG." + module;

        }

        return subject;
    }
}
