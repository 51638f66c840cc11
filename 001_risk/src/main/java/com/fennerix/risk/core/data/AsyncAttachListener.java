package com.fennerix.risk.core.data;

import com.fennerix.risk.service.XmlValue;

/**
 * Example listener for asynchronous calls. The {@link #onData(XmlValue, Exception)} status method is used to
 * determine when a data call is finished.
 */
public class AsyncAttachListener implements AsyncDataListener {

	private XmlValue data = null;
	/**
	 * volatile lets a polling thread see completion. data is written before completed, so a reader
	 * that sees true also sees data.
	 */
	private volatile boolean completed = false;
	private String uid;

	/**
	 * Constructor
	 */
	public AsyncAttachListener() {
	}

	@Override
	public void onData(XmlValue data, Exception exception) {
		
		this.data = data;
		this.completed = true;
		
		// A failed call still marks the listener completed. The exception is printed and not kept.
		if (exception != null) {
			System.out.println(exception.getMessage());
			exception.printStackTrace();
		}
	}

	public XmlValue getData() {
		return this.data;
	}

	@Override
	public String getUid() {
		return this.uid;
	}

	@Override
	public boolean isCompleted() {
		return this.completed;
	}

	@Override
	public void setUid(String uid) {
		this.uid = uid;
	}
}
