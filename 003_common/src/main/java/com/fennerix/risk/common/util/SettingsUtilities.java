package com.fennerix.risk.common.util;

/**
 * Static helpers for checking separator symbols and building user warning and example text.
 */
public class SettingsUtilities {

	/** a single letter or digit, which may not be used as a separator */
	private static final String SEP_REG_EX = "[A-Za-z0-9]";

	/** format of the separator warning message */
	private static String separatorMsgFormat = "ERROR: '%s' is NOT a valid symbol for '%s'!\n";

	/** format of the directory warning message */
	private static String dirMsgFormat = "The field '%s' is currently empty.\n";

	/***
	 * Tests whether or not the character can be used as decimal point
	 * 
	 * @param sep
	 *            the symbol to test for validity
	 * @return true if the symbol is not null or empty and is not a single
	 *         letter or digit
	 */
	public static boolean isValidDecimalPoint(String sep) {
		// reject null and empty
		return !StringUtilities.isNullOrEmpty(sep) && !sep.matches(SEP_REG_EX);
	}

	/***
	 * Tests whether or not the character can be used as thousands separator
	 * 
	 * @param sep
	 *            the symbol to test for validity
	 * @return true if the symbol is null or empty or is not a single letter or
	 *         digit
	 */
	public static boolean isValidThousandsSeparator(String sep) {
		// accept empty and null
		return StringUtilities.isNullOrEmpty(sep) || !sep.matches(SEP_REG_EX);
	}

	/***
	 * 
	 * This message is used to create a warning message about invalid
	 * separators. Empty if no warning present.
	 * 
	 * 
	 * @param thousSep
	 *            the value for the thousands separator
	 * @param decSep
	 *            the value for the decimal separator
	 * @return string containing information of what symbols are invalid
	 */
	public static String getLocaleWarningMessage(String thousSep, String decSep) {
		// The decimal message comes first; the result is empty only when both symbols are valid.
		// Each message ends with a newline, so the two stack on separate lines.
		return getDecimalMsg(decSep) + getThousandsMsg(thousSep);
	}

	/***
	 * 
	 * The warning message associated with symbol for the decimal separator
	 * 
	 * @param decSep
	 *            the value for the decimal separator
	 * @return string containing the information or "" if valid symbol.
	 */
	private static String getDecimalMsg(String decSep) {
		// String.matches tests the whole string, so only a single letter or digit is rejected. A
		// multi-character value such as "ab" passes, and null or empty is rejected here.
		return isValidDecimalPoint(decSep) ? "" : String.format(separatorMsgFormat, decSep, "Decimal Point");
	}

	/***
	 * 
	 * The warning message associated with symbol for the thousands separator
	 * 
	 * @param thousSep
	 *            the value for the thousands separator
	 * @return string containing the information or "" if valid symbol.
	 */
	private static String getThousandsMsg(String thousSep) {
		// Null or empty is allowed for thousands, meaning no grouping. A single letter or digit
		// such as "a" gives the error text.
		return isValidThousandsSeparator(thousSep) ? "" : String.format(separatorMsgFormat, thousSep,
				"Thousands Separator");
	}

	/***
	 * 
	 * This message is used to create a warning message in case the user has not
	 * entered a file path. It will display information on the three necessary
	 * paths
	 * <ul>
	 * <li>Root Directory Path</li>
	 * <li>Crystal Template Location</li>
	 * <li>Preview Image Location</li>
	 * </ul>
	 * 
	 * @param dirPath
	 *            value representing the root directory
	 * @param crysPath
	 *            value representing the path to the crystal template
	 * @param previewPath
	 *            value representing the path to the preview icon
	 * @return string listing the empty fields, or "" if none is empty
	 */
	public static String getDirectoryWarningMessage(String dirPath, String crysPath, String previewPath) {
		// Messages follow the fixed order directory, template, preview; if all three are empty the
		// result has three lines.
		return getDirMsg(dirPath, "Directory Path") + getDirMsg(crysPath, "Crystal Template Location")
				+ getDirMsg(previewPath, "Preview Image Location");
	}

	/***
	 * 
	 * Validates that the value is not null or empty and returns the warning
	 * message.
	 * 
	 * @param value
	 *            field to check
	 * @param label
	 *            user friendly name of the field
	 * @return if the value is empty a String is returned stating which field is
	 *         empty, otherwise an empty string is returned
	 */
	private static String getDirMsg(String value, String label) {
		// Only null and empty count as missing; a blank or nonexistent path gives no message.
		return StringUtilities.isNullOrEmpty(value) ? String.format(dirMsgFormat, label) : "";
	}

	/**
	 * Creates an example formated notation
	 * 
	 * @param thousandsSep
	 *            the thousands separator
	 * @param decimalPoint
	 *            the decimal point
	 * @param verbose
	 *            this boolean makes the format a bit more verbose
	 * @return example number with appropriate separators used in place
	 */
	public static String formatExampleNumber(String thousandsSep, String decimalPoint, boolean verbose) {
		// With "," and ".", verbose gives "ex: 1,234,567.89" and non-verbose gives "ex: 1,234.56";
		// an empty thousands value gives "ex: 1234.56".
		return verbose ? String.format("ex: 1%s234%s567%s89", thousandsSep, thousandsSep, decimalPoint)
				: String.format("ex: 1%s234%s56", thousandsSep, decimalPoint);
	}

	/**
	 * Creates a non-verbose example formated notation
	 * 
	 * @param thousandsSep
	 *            the thousands separator
	 * @param decimalPoint
	 *            the decimal point
	 * @return example number with appropriate separators used in place
	 */
	public static String formatExampleNumber(String thousandsSep, String decimalPoint) {
		// This delegates to the non-verbose form.
		return formatExampleNumber(thousandsSep, decimalPoint, false);
	}

}
