package com.fennerix.risk.core.exception;

/**
 * 
 * Base class for all related exceptions.
 * 
 */
public class CoreException extends Exception {
	private static final long serialVersionUID = 7305659238405928909L;

	public CoreException(){
		super();
	}
	
	public CoreException(String in_reason){
		super(in_reason);
	}
}
