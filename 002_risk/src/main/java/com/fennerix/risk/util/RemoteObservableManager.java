/*
 * Collects updates from observables as a singleton observer. RemoteObject arguments are queued
 * and, when an output stream is set, also written to it, while any other argument is queued as a
 * String message. Callers poll hasChanged or hasMessagesChanged and drain the queues with
 * getChanged and getMessagesChanged, which return snapshots and clear them. All queue access is
 * synchronized on the instance.
 */
package com.fennerix.risk.util;

import com.fennerix.risk.service.RemoteJobObject;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.execution.ExecutionManager;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RemoteObservableManager implements Observer
{

  private List<RemoteObject> observableObjs = new ArrayList<RemoteObject>( );
  private List<String>      messages      = new ArrayList<String>( );

  private ObjectOutputStream oos = null;

  private static RemoteObservableManager remoteObservableManager = new RemoteObservableManager( );

  private RemoteObservableManager( )
  {

  }

  public static RemoteObservableManager getInstance( )
  {
    return remoteObservableManager;
  }

  public static RemoteObservableManager newInstance( )
  {
    // Returns a separate instance with its own queues, not the shared singleton.
    return new RemoteObservableManager( );
  }

  public void setOutputStream( final ObjectOutputStream oos )
  {
    this.oos = oos;
  }

  public synchronized boolean hasChanged( )
  {
    return observableObjs.size( ) > 0;
  }

  public synchronized boolean hasMessagesChanged( )
  {
    return messages.size( ) > 0;
  }

  public synchronized List<RemoteObject> getChanged( )
  {
    // Copying and clearing under the same lock means no update is lost or returned twice between
    // two drains.
    final List<RemoteObject> tempChanged = new ArrayList<RemoteObject>( observableObjs );
    observableObjs.clear( );
    return tempChanged;
  }

  public synchronized List<String> getMessagesChanged( )
  {
    final List<String> tempChanged = new ArrayList<String>( messages );
    messages.clear( );
    return tempChanged;
  }

  @Override
  public synchronized void update( final Observable o, final Object arg )
  {
    if ( arg instanceof RemoteObject )
    {
      // In version 2 mode, a job object's status message and percent complete are also copied to
      // the matching report job before it is queued.
      if ( RiskUtilities.isCurrentVersion( RiskUtilities.VERSION_2 ) )
      {
        if ( arg instanceof RemoteJobObject )
        {
          final RemoteJobObject remoteJobObject = (RemoteJobObject) arg;
          final ExecutionManager.ReportJob reportJob = ExecutionManager.getExecutionManager( ).getReportStatusObject( remoteJobObject.getJobId(  ));

          reportJob.setMessage( remoteJobObject.getStatus( ).getMessage( ) );
          reportJob.setPercentComplete( remoteJobObject.getStatus( ).getPercentComplete( ) );
        }
      }

      observableObjs.add( (RemoteObject) arg );

      if ( oos != null )
      {
        try
        {
          // A write failure is only printed, and the object stays queued.
          oos.writeObject( arg );
          oos.flush( );
        }
        catch ( final java.io.IOException ex )
        {
          ex.printStackTrace( );
        }
      }
    }
    else
    {
      // Anything else is treated as a String message
      messages.add( (String) arg );
    }
  }

  public synchronized String getStatus( )
  {
    // Example: two queued objects and no messages give "Objs: 2 / Msgs: 0".
    return "Objs: " + observableObjs.size( ) + " / Msgs: " + messages.size( );
  }

}
