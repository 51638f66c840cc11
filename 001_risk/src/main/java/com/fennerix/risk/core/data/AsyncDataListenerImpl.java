/*
 * Holds the result and exception of one asynchronous data call so a caller can poll isCompleted
 * and then read them. The volatile flag is written last in onData, so a thread that sees it true
 * also sees the data and exception.
 */
package com.fennerix.risk.core.data;

import com.fennerix.risk.service.XmlValue;

public class AsyncDataListenerImpl implements AsyncDataListener {

	private String uid = null;	
	private XmlValue data;
	private Exception ex;
	private volatile boolean completed = false;

	public AsyncDataListenerImpl(String uid) {
		this.uid = uid;
	}

	@Override
	public void onData(XmlValue ds, Exception e) {
		this.data = ds;
		this.ex = e;
		completed = true;
	}

	public XmlValue getData() {
		return this.data;
	}

	public Exception getException() {
		return this.ex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public boolean isCompleted() {
		return completed;
	}
}
