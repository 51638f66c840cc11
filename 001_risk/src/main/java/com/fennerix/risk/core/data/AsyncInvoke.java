/*
 * Runs one synchronous AttachAdapter request on whatever thread executes it and hands the outcome
 * to the AsyncDataListener; AttachAdapter.requestDataAsync creates one per call and starts it on a
 * new Thread. On success the listener gets the data with a null exception. A DataRequestException
 * arrives as null data plus that exception. A missing gateway or payload produces a generic
 * DataRequestException instead.
 */
package com.fennerix.risk.core.data;

import com.fennerix.risk.service.Payload;
import com.fennerix.risk.service.XmlValue;

class AsyncInvoke implements Runnable {

	private Payload payload = null;
	private AttachAdapter appGateway = null;
	private AsyncDataListener asyncListener = null;
	private StatusListener statusListener = null;
	
	/**
	 * Constructor
	 * 
	 * @param appGateway AppGateway to invoke
	 * @param payload Payload to run
	 * @param asyncListener Listener to notify
	 */
	public AsyncInvoke(AttachAdapter appGateway, Payload payload, AsyncDataListener asyncListener, StatusListener statusListener) {
		this.appGateway = appGateway;
		this.payload = payload;
		this.asyncListener = asyncListener;
		this.statusListener = statusListener;
	}
	
	@Override
	public void run() {
		try {
			if (this.appGateway == null || this.payload == null || this.asyncListener == null) {
				this.asyncListener.onData(null, new DataRequestException("Failed to retrieve Data"));
			} else {
				try {
					// Metadata is always passed as null here, whatever the async caller supplied.
					XmlValue data = this.appGateway.requestData(this.payload, null, this.statusListener);
					this.asyncListener.onData(data, null);
				} catch (DataRequestException dre) {
					this.asyncListener.onData(null, dre);
				}

			}
		} finally {
			if (this.statusListener != null) {
			}
		}
	}

}
