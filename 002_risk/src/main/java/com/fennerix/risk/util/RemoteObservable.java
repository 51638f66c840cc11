/*
 * Makes Observable's protected setChanged public, so outside code can mark changes before
 * notifying.
 */
package com.fennerix.risk.util;

import java.util.Observable;

public class RemoteObservable extends Observable
{
  @Override
  public void setChanged( )
  {
    super.setChanged( );
  }
}
