package com.fennerix.risk.core.data;

/**
 * Listener that receives the status messages and is identified by a uid and a name.
 */
public interface StatusListener
{
    /**
     * A status message has been written.
     * @param statusMessage the status message text
     */
    public void onStatusMessage(String statusMessage);
    
    
    /**
     * StatusListenerAppender copies this uid once and tags every message it sends with it.
     */
    public String getUid();
    
    public void setUid(String uid);    
    
    public String getName();
    
    public void setName(String name);
}
