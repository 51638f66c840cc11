package com.fennerix.risk.core.distributed;

import com.fennerix.risk.service.DistributedErrorResponse;

/**
 * Checked failure of a distributed call; it may carry the remote DistributedErrorResponse for
 * inspection by the caller.
 */
public class DistributedAdapterException extends Exception
{

    private static final long serialVersionUID = 8940077652491568253L;

    /**
     * Set only by the error-response constructor; every other constructor leaves it null.
     */
    private DistributedErrorResponse errorResponse = null;

    /**
     * Constructs a new exception with null as its detail message. The cause is
     * not initialized, and may subsequently be initialized by a call to
     * {@link #initCause}.
     */
    public DistributedAdapterException() {
        super();
    }

    /**
     * Constructs a new exception carrying the given error response, with null
     * as its detail message.
     * 
     * @param errorResponse the error response (which is saved for later
     * retrieval by the {@link #getErrorResponse()} method).
     */
    public DistributedAdapterException(DistributedErrorResponse errorResponse) {
        super();
        this.errorResponse = errorResponse;
    }

    /**
     * Constructs a new exception with the specified detail message. The cause
     * is not initialized, and may subsequently be initialized by a call to
     * {@link #initCause}.
     * <p>
     * 
     * @param message the detail message which is saved for later retrieval by
     * the {@link #getMessage()} method).
     */
    public DistributedAdapterException(String message) {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message
     * of <tt>(cause==null ? null : cause.toString())</tt> (which typically
     * contains the class and detail message of <tt>cause</tt>). This
     * constructor is useful for exceptions that are little more than wrappers
     * for other throwables (for example, {@link java.security.PrivilegedActionException}).
     * <p>
     * 
     * @param cause the cause which is saved for later retrieval by the
     * {@link #getCause()} method). (A <tt>null</tt> value is permitted, and
     * indicates that the cause is nonexistent or unknown.)
     */
    public DistributedAdapterException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * <p>
     * Note that the detail message associated with <code>cause</code> is
     * <i>not</i> automatically incorporated into this exception's detail
     * message.
     * 
     * @param message the detail message (which is saved for later retrieval by
     * the {@link #getMessage()} method).
     * @param cause the cause (which is saved for later retrieval by the
     * {@link #getCause()} method). (A <tt>null</tt> value is permitted, and
     * indicates that the cause is nonexistent or unknown.)
     */
    public DistributedAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Get the {@link DistributedErrorResponse}.
     * @return the errorResponse
     */
    public DistributedErrorResponse getErrorResponse() {
        return errorResponse;
    }

}
