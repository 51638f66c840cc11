/*
 * Output stream that discards every byte written to it.
 */
package com.fennerix.risk.util;

import java.io.IOException;
import java.io.OutputStream;

class DummyOutputStream extends OutputStream
{
  public DummyOutputStream()
  {
  }

  @Override
  public void write( final int b ) throws IOException
  {

  }

}
