package com.fennerix.risk.core.data;

import com.fennerix.risk.service.XmlValue;

/**
 * Interface for a class that needs to have asynchronous data calls
 * made and have a callback when request has finished
 */
public interface AsyncDataListener {
	/**
	 * This method is called when the data call has finished
	 * 
	 * @param data Returned data
	 * @param exception Any exception that may have been thrown
	 */
	public void onData(XmlValue data, Exception exception);
	
	/**
	 * Thread Id or any that could be used to identify the calling thread
	 * 
	 * @param uid Uid to set
	 */
	public void setUid(String uid);
	
	/**
	 * Retrieve Uid
	 * 
	 * @return Uid
	 */
	public String getUid();
	
	/**
	 * Flag to determine if the data call has finished
	 * 
	 * @return Flag
	 */
	public boolean isCompleted(); 
}
