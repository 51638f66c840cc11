package com.fennerix.risk.core.data;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * PrintStream to pump message to servlet container if in an attached session.
 * Only pass along messages if the PrintStream is registered with the given
 * thread.
 */
public class AttachAdapterPrintStream extends PrintStream {
	
	// Map of listeners interested in being notified of status messages
	private static Map<Long, StatusListener> statusListeners = Collections.synchronizedMap(new HashMap<Long, StatusListener>());
	private static AttachAdapterPrintStream instance = null;
	
	/**
	 * Constructor.
	 */
	private AttachAdapterPrintStream() {
		// Wraps System.out as it is at construction; threads without a registered listener write
		// there.
		super(System.out);
	}
	
	/**
	 * Singleton retrieval method
	 * @return Singleton
	 */
	public static AttachAdapterPrintStream getInstance() {
		if (instance == null) {
			synchronized (AttachAdapterPrintStream.class) {
				if (instance == null) {
					instance = new AttachAdapterPrintStream();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Method to register a listener to pump messages to
	 * @param thread Id of the thread to register
	 * @param statusListener Listener pointer
	 */
	public void registerListener(Long thread, StatusListener statusListener) {
		// Keyed by thread id, so a thread has at most one listener and a new registration replaces
		// the old one. Thread ids can be reused after a thread ends, so listeners must be
		// terminated.
		statusListeners.put(thread, statusListener);
	}
	
	/**
	 * Method to terminate listener for the given thread
	 * @param thread Id of the thread to terminate
	 */
	public void terminateListener(Long thread) {
		if (statusListeners.containsKey(thread)) {
			statusListeners.remove(thread);
		}
	}
	
	/**
	 * Every print and println overload funnels into print(String), so the routing lives in one
	 * place.
	 */
	@Override
	public void print(boolean b) {
		print(String.valueOf(b));
	}

	@Override
	public void print(char c) {
		print(String.valueOf(c));
	}

	@Override
	public void print(char[] c) {
		print(String.valueOf(c));
	}

	@Override
	public void print(double d) {
		print(String.valueOf(d));
	}

	@Override
	public void print(float f) {
		print(String.valueOf(f));
	}

	@Override
	public void print(int i) {
		print(String.valueOf(i));
	}

	@Override
	public void print(long l) {
		print(String.valueOf(l));
	}

	@Override
	public void print(Object obj) {
		print(String.valueOf(obj));
	}

	@Override
	public void print(String s) {
		Long thread = Thread.currentThread().getId();
		StatusListener listener = statusListeners.get(thread);
		
		if (listener != null) {
			// If any caller frame belongs to a StatusListener implementation, the text goes to the
			// wrapped stream instead. This stops a listener that prints to System.out from feeding
			// its own output back to itself.
			StackTraceElement[] stackElms = new Throwable().getStackTrace();
			boolean isLoggingCall = false;
			
			if (stackElms != null && stackElms.length > 1) {
				// Remove origin call stack and loop through the rest to see if we have been caught logging
				// from a logging call
				for(int i=1;i<stackElms.length; i++) {
					StackTraceElement elm = stackElms[i];
					
					try {
						// Frames whose class cannot be loaded are skipped.
						Class<?> classObj = Class.forName(elm.getClassName());
						
						if (StatusListener.class.isAssignableFrom(classObj)) {
							isLoggingCall = true;
							super.print(s);
							break;
						}
					} catch (Exception e) {
					}
				}
			}
			
			if (!isLoggingCall) {
				listener.onStatusMessage(s);
			}
		} else {
			super.print(s);
		}
	}

	@Override
	public void println() {
		// The newline travels through print(String), so a listener receives it as part of the
		// text.
		print("\n");
	}

	@Override
	public void println(boolean x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(char x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(char[] x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(double x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(float x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(int x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(long x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(Object x) {
		print(String.valueOf(x) + "\n");
	}

	@Override
	public void println(String x) {
		print(String.valueOf(x) + "\n");
	}

}
