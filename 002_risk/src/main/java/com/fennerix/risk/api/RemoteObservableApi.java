package com.fennerix.risk.api;

import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.util.RemoteObservableManager;

import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Singleton facade over RemoteObservableManager; each method delegates and keeps no state of its
 * own.
 */
public class RemoteObservableApi {
	
	private static RemoteObservableApi remoteObservableApi = new RemoteObservableApi();
	private RemoteObservableApi(){
		
	}
	
	public static RemoteObservableApi getInstance(){
		return remoteObservableApi;
	}
	
	public String getStatus(){
		return RemoteObservableManager.getInstance().getStatus();
	}
	
	/**
	 * The stream is handed to the shared manager, so it applies to every caller of this facade,
	 * not just the one setting it.
	 */
	public void setOutputStream(ObjectOutputStream objectOutputStream){
		RemoteObservableManager.getInstance().setOutputStream(objectOutputStream);
	}
	
	/**
	 * @return boolean <code>true</code> if the remote observable has updated, otherwise <code>false</code>
	 */
	public boolean hasObservableUpdated(){
		// Object changes and message changes are tracked apart; this flag says nothing about the
		// messages.
		return RemoteObservableManager.getInstance().hasChanged();
	} 
	
	/**
	 * @return the list of {@link RemoteObject} instances that have changed.
	 */
	public List<RemoteObject> getObservableUpdates(){
		return RemoteObservableManager.getInstance().getChanged();
	}

	/**
	 * @return boolean <code>true</code> if the messages have been updated,
	 *         otherwise <code>false</code>
	 */
	public boolean hasObservableUpdatedMessages() {
		return RemoteObservableManager.getInstance().hasMessagesChanged();
	}
	
	public List<String> getObservableUpdatesMessages(){
		return RemoteObservableManager.getInstance().getMessagesChanged();
	}
}
