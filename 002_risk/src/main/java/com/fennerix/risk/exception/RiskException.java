package com.fennerix.risk.exception;

/**
 * Specific exception for Risk Library.
 *
 */
public class RiskException  extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Checked exception carrying only a message.
     */
    public RiskException( String message )
    {
        super(message);
    }

}
