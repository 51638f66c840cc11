/*
 * Static helpers for blank checks, newline counting, plural suffixes and title casing.
 */
package com.fennerix.risk.common.util;

public class StringUtilities {
	
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
	
	/**
	 * Counts "\n" characters, so "a\nb" gives 1 and text without a newline gives 0.
	 */
	public static int getLineCount(String s) {
		int iLineCount = 0;
		String newLine = "\n";
		int from = 0;
		int next = 0;
		while( (next = s.indexOf(newLine, from)) != -1) {
			++iLineCount;
			from = next + newLine.length();
		}
		return iLineCount;
	}
	
	public static String pluralize(String s, int nCount) {
		return s + getPluralChar(nCount); 
	}
	
	public static String getPluralChar(int nCount) {
		return nCount == 1 ? "" : "s";
	}
	
	/**
	 * Uses the newline count, so zero newlines or several give "s".
	 */
	public static String getPluralChar(String sLines) {
		return getPluralChar(getLineCount(sLines));
	}
	
	/**
	 * Lowercases the whole string, then title-cases its first character, so "hELLO wORLD" becomes
	 * "Hello world". The string must not be empty.
	 */
	public static String applyTitleCase(String sVal) {
		StringBuilder sb = new StringBuilder(sVal);
		sb.replace(0, sb.length(), sb.toString().toLowerCase());
		sb.setCharAt(0, Character.toTitleCase(sb.charAt(0)));
		return sb.toString();
	}
}
