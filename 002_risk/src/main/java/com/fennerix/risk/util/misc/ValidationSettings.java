/*
 * Holds validation settings: an entire-area flag, step sizes and step counts for alpha and sigma,
 * and an output filename. Values are set through the full constructor or the setters and read back
 * unchanged.
 */
package com.fennerix.risk.util.misc;

public class ValidationSettings {

	private boolean bEntireArea;
	private double dAlphaStepSize;
	private double dSigmaStepSize;
	private int iNumAlphaSteps;
	private int iNumSigmaSteps;
	private String sOutputFilename;
	
	/**
	 * Leaves the flag false, the numbers 0 and the filename null until the setters are called.
	 */
	public ValidationSettings() {
	}
	
	/**
	 * Stores each argument as given, with no range checks, so zero or negative step sizes and
	 * counts are kept as passed.
	 */
	public ValidationSettings(boolean bEntireArea, double dAlphaStepSize, double dSigmaStepSize, int iNumAlphaSteps, int iNumSigmaSteps, String sOutputFilename) {
		this.bEntireArea = bEntireArea;
		this.dAlphaStepSize = dAlphaStepSize;
		this.iNumAlphaSteps = iNumAlphaSteps;
		this.dSigmaStepSize = dSigmaStepSize;
		this.iNumSigmaSteps = iNumSigmaSteps;
		this.sOutputFilename = sOutputFilename;
	}

	// Setters
	public void setEntireArea(boolean bEntireArea) {
		this.bEntireArea = bEntireArea;
	}
	
	public void setAlphaStepSize(double dAlphaStepSize) {
		this.dAlphaStepSize = dAlphaStepSize;
	}
	public void setSigmaStepSize(double dSigmaStepSize) {
		this.dSigmaStepSize = dSigmaStepSize;
	}
	public void setNumAlphaSteps(int iNumAlphaSteps) {
		this.iNumAlphaSteps = iNumAlphaSteps;
	}
	public void setNumSigmaSteps(int iNumSigmaSteps) {
		this.iNumSigmaSteps = iNumSigmaSteps;
	}
	public void setOutputFilename(String sOutputFilename) {
		this.sOutputFilename = sOutputFilename;
	}

	// Getters
	public double getAlphaStepSize() {
		return dAlphaStepSize;
	}
	public double getSigmaStepSize() {
		return dSigmaStepSize;
	}
	public int getNumAlphaSteps() {
		return iNumAlphaSteps;
	}
	public int getNumSigmaSteps() {
		return iNumSigmaSteps;
	}
	public String getOutputFilename() {
		return sOutputFilename;
	}
	public boolean isEntireArea() {
		return bEntireArea;
	}

}
