package com.fennerix.risk.exception;

/**
 * Specific IllegalArgumentException for Risk.
 * Generic message: "<name> cannot be null."
 *
 */
public class RiskIllegalArgumentException extends IllegalArgumentException
{
    private static final long serialVersionUID = 1L;

    /**
     * The argument is a name, not a message; "x" yields "x cannot be null.".
     */
    public RiskIllegalArgumentException( String name )
    {
        super( name + " cannot be null."  );
    }

}
