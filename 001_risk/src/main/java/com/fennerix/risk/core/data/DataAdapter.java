package com.fennerix.risk.core.data;

import com.fennerix.risk.service.Payload;
import com.fennerix.risk.service.RequestMetaData;
import com.fennerix.risk.service.XmlValue;

/**
 * Source of XmlValue results. The forms without a status listener are the same calls with none;
 * AttachAdapter delegates them with null. The async forms return before the data arrives and
 * deliver it through the AsyncDataListener.
 */
public interface DataAdapter {
	
	/**
	 * Method to request data from the data adapter
	 * @param payload Payload to send
	 * @param metaData Any meta data that is needed for the request
	 * @return Data value
	 * @throws DataRequestException Unable to finish request
	 */
	public XmlValue requestData(Payload payload, RequestMetaData metaData) throws DataRequestException;
	
	/**
	 * Method to request data from the data adapter
	 * @param payload Payload to send
	 * @param metaData Any meta data that is needed for the request
	 * @param statusListener Listener for status messages
	 * @return Data value
	 * @throws DataRequestException Unable to finish request
	 */
	public XmlValue requestData(Payload payload, RequestMetaData metaData, StatusListener statusListener) throws DataRequestException;

	/**
	 * Method to request data from the data adapter
	 * @param payload Payload to send
	 * @param metaData Any meta data that is needed for the request
	 * @param listener Injected class to recieve callbacks on
	 * @throws DataRequestException Unable to finish request
	 */
	public void requestDataAsync(Payload payload, RequestMetaData metaData, AsyncDataListener listener) throws DataRequestException;
	
	/**
	 * Method to request data from the data adapter
	 * @param payload Payload to send
	 * @param metaData Any meta data that is needed for the request
	 * @param statusListener Injected class to recieve status messages
	 * @param listener Injected class to recieve callbacks on
	 * @throws DataRequestException Unable to finish request
	 */
	public void requestDataAsync(Payload payload, RequestMetaData metaData, StatusListener statusListener, AsyncDataListener listener) throws DataRequestException;
}
