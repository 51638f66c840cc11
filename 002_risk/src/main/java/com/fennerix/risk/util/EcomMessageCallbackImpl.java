/*
 * Forwards the text of incoming ECOM string messages to an EcomListenCallback. A message is
 * forwarded only when it arrives on the thread whose id was given at construction, has a subject,
 * is an EcomDataString and comes with a String passthru value.
 */
package com.fennerix.risk.util;

import com.fennerix.ecom.data.EcomData;
import com.fennerix.ecom.data.EcomDataString;
import com.fennerix.ecom.error.EcomException;
import com.fennerix.ecom.event.EcomMessageCallback;
import com.fennerix.risk.common.util.EcomListenCallback;

class EcomMessageCallbackImpl implements EcomMessageCallback
{

  private long              threadId;
  private EcomListenCallback callback;

  public EcomMessageCallbackImpl( final EcomListenCallback callback, final long threadId )
  {
    this.threadId = threadId;
    this.callback = callback;
    System.out.println( "Setting up ECOM Listener" );
  }

  @Override
  public void onMessage( final EcomData data, final Object passthru ) throws EcomException
  {
    // Messages delivered on any other thread are dropped without notice.
    if ( Thread.currentThread( ).getId( ) == threadId )
    {
      if ( data != null && data.getSubject( ) != null )
      {
        if ( data instanceof EcomDataString )
        {
          final EcomDataString ecomDataString = (EcomDataString) data;

          // The passthru value only gates delivery; the callback receives the message text alone.
          if ( passthru != null && passthru instanceof String )
          {
            callback.onMessage( ecomDataString.getStringData( ) );
          }
        }
      }
    }
  }

}
