package com.fennerix.risk.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

import java.util.Base64;

public class DataUtilities {

	/**
	 * Sizes are shown in binary megabytes, 1048576 bytes each.
	 */
	static final int megaBytes = 1024 * 1024; // 2^20

	public static byte[] gzipCompress(String input) throws IOException {

		// Return value: the byte array after compression.
		byte[] result = null;
		// Return null if the input is empty.
		if (input == null || input.length() == 0) {
			return result;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		GZIPOutputStream gout = null;
		try {
			gout = new GZIPOutputStream(out);
			// Uses the platform default charset, so gzipUncompress must run with the same charset
			// to round-trip text.
			gout.write(input.getBytes());
		} catch (IOException e) {
			throw new IOException("Compressing error:\n" + e.getMessage());
		} finally {
			if (gout != null) {
				// The output stream need to be closed before it call toByteArray() method.
				try {
					// Closing writes the gzip trailer; reading out before this would give a
					// truncated stream.
					gout.close();
				} catch (IOException e) {
					throw new IOException("Closing gzip OutputStream error:\n" + e.getMessage());
				}
			}
		}

		// Convert the compressed data to byte array
		result = out.toByteArray();

		return result;
	}

	public static byte[] gzipCompress(String input, Logger logger) {
		// Return null if the input is empty.
		if (input == null || input.length() == 0) {
			return null;
		}

		// Return value: the byte array after compression.
		byte[] result = null;

		try {
			// Compress the string to a byte array.
			long start = System.currentTimeMillis();

			try {
				// Returns null when input is null or empty, which skips the timing log for that
				// case.
				result = gzipCompress(input);
			} catch (IOException e) {
				logger.error(e.getMessage());
				return null;
			}

			// Time to compress a string.
			long costTime = System.currentTimeMillis() - start;
			showTimeCost(costTime,
					"Time to compress " + formatBytes(input.length())
							+ " string to " + formatBytes(result.length) + " byte array is", logger);

		} catch (Exception e) {
			// Catch any exceptions and not proceed.
			logger.error(e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	public static String gzipUncompress(byte[] input) throws IOException {
		// Return null if the input is empty.
		if (input == null || input.length == 0) {
			return null;
		}

		ByteArrayInputStream in = new ByteArrayInputStream(input);
		GZIPInputStream gin = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			gin = new GZIPInputStream(in);
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[10240];
			int count = 0;
			// read returns -1 at the end of the stream; the loop stops on any non-positive count.
			while ((count = gin.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			throw new IOException("Uncompressing error:\n" + e.getMessage());
		} finally {
			// close stream after using
			if (gin != null) {
				try {
					gin.close();
				} catch (IOException e) {
					throw new IOException("GZIPInputStream failed to close.");
				}
			}
		}

		// Return the converted String object of the uncompressed data.
		return out.toString();
	}

	public static String gzipUncompress(byte[] input, Logger logger) {

		// Return null if the input is empty.
		if (input == null || input.length == 0) {
			return null;
		}

		// Return value: the string after uncompression.
		String result = null;

		try {
			// Uncompress the byte array to a string.
			long start = System.currentTimeMillis();

			try {
				result = gzipUncompress(input);
			} catch (IOException e) {
				logger.error(e.getMessage());
				return null;
			}

			// Time to uncompress a byte array to string.
			long costTime = System.currentTimeMillis() - start;
			showTimeCost(costTime, "Time to uncompress a " + formatBytes(input.length)
					+ " byte array to " + formatBytes(result.length()) + " string is", logger);
		} catch (Exception e) {
			// Catch any exceptions and not proceed.
			logger.error(e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	public static String base64Encode(byte[] input) {
		if (input == null) {
			return null;
		}
		// encodeBuffer breaks the output into lines, so the result contains line separators.
		return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(input) + System.lineSeparator();
	}

	public static String base64Encode(byte[] input, Logger logger) {
		long start = System.currentTimeMillis();
		String output = base64Encode(input);
		long costTime = System.currentTimeMillis() - start;
		// A null input makes this throw NullPointerException, since the null return is
		// dereferenced.
		showTimeCost(costTime, "Time to encode a " + formatBytes(input.length)
				+ " byte array to " + formatBytes(output.length()) + " Base64 string is", logger);
		return output;
	}

	public static byte[] base64Decode(String input) throws IOException {
		return Base64.getMimeDecoder().decode(input);
	}

	public static byte[] base64Decode(String input, Logger logger) {
		long start = System.currentTimeMillis();
		byte[] output = null;
		try {
			output = Base64.getMimeDecoder().decode(input);
		} catch (IllegalArgumentException e) {
			logger.error("Base64 decoding error:\n" + e.getMessage());
			return null;
		}
		// Time to decode the Base64 string.
		long costTime = System.currentTimeMillis() - start;
		showTimeCost(costTime,
				"Time to decode a " + formatBytes(input.length()) + " Base64 string to " + formatBytes(output.length) + " byte array is", logger);
		return output;
	}

	public static String getGzippedBase64String(String inputStr) throws IOException {

		if (inputStr == null || inputStr.length() == 0) {
			return "";
		}

		return base64Encode(gzipCompress(inputStr));
	}

	/**
	 *
	 * @param inputStr - the string to be compressed.
	 * @return the Base64 string of the compressed data.
	 */
	public static String getGzippedBase64String(String inputStr, Logger logger) {
		if (inputStr == null || inputStr.length() == 0) {
			return "";
		}

		// Compress
		byte[] compressedData = gzipCompress(inputStr, logger);

		// encoding with Base64
		String base64Str = base64Encode(compressedData, logger);

		// If compression failed and returned null, this line throws NullPointerException.
		showCompressedRates(inputStr.length(), compressedData.length, base64Str.length(), logger);

		return base64Str;
	}

	public static String formatBytes(int byteSize) {
		// Display the size as MB
		double byteSizeInMB = (double) Math.round(byteSize * 1000D / megaBytes) / 1000D;
		return byteSizeInMB + "MB";
	}

	public static void processDataWithCompress(Map<String, String> data, String key, Logger logger) {

		if (!data.containsKey(key)) {
			logger.debug("No data for compression.");
			// Every exit writes the "compress" flag, so a reader of the map always finds it.
			data.put("compress", "false");
			return;
		}

		boolean compress = false;

		// Default compress parameter to true if no value defined
		if (!data.containsKey("compress")) {
			compress = true;
		} else {
			compress = Boolean.parseBoolean(data.get("compress"));
		}

		// if compress is set to false
		// no compression and return immediately
		if (!compress) {
			logger.debug("Compression disabled. Data will not be compressed.");
			data.put("compress", "false");
			return;
		}

		int threshold = 0;
		try {
			// A missing or non-numeric threshold defaults to 2 MB here, but to 0 MB in the
			// overload without a logger.
			threshold = Integer.parseInt(data.get("threshold"));
		} catch (Exception e) {
			// if can't parse the threshold value,
			// use default value 2MB.
			threshold = 2;
		}

		logger.debug("Threshold Size: " + threshold + "MB.");

		// get data content:
		// either CodeGenerated, or RawData
		String dataStr = data.get(key);

		// processed data string
		String newDataStr = "";

		// If raw data size is bigger than threshold size,
		// then compress data with Gzip and Base64
		if (compress && dataStr.getBytes().length >= threshold * megaBytes) {
			// compress data with gzip and encode with base64

			newDataStr = getGzippedBase64String(dataStr, logger);

			// The raw value is overwritten in place; the "true" flag tells the receiver to decode
			// it.
			data.put(key, newDataStr);
			data.put("compress", "true");

			logger.debug("Data will be compressed.");

		} else {
			// else, do not compress data.
			data.put("compress", "false");

			logger.debug("Data will not be compressed.");

		}
	}

	public static void processDataWithCompress(Map<String, String> data, String key) throws IOException {

		if (!data.containsKey(key)) {
			System.out.println("No data for compression.");
			// Unlike the logger overload, this return leaves the compress flag unset.
			return;
		}

		boolean compress = false;

		// Default compress parameter to true if no value defined
		if (!data.containsKey("compress")) {
			compress = true;
		} else {
			compress = Boolean.parseBoolean(data.get("compress"));
		}

		// if compress is set to false
		// no compression and return immediately
		if (!compress) {
			System.out.println("Compression disabled. Data will not be compressed.");
			return;
		}

		int threshold = 0;
		try {
			threshold = Integer.parseInt(data.get("threshold"));
		} catch (Exception e) {
			// if can't parse the threshold value,
			// use default value 0MB: any size of content will be compressed.
			threshold = 0;
		}

		System.out.println("Threshold Size: " + threshold + "MB.");

		// get data content:
		// either CodeGenerated, or RawData
		String dataStr = data.get(key);

		// data size in bytes
		int dataSize = 0;

		// processed data string
		String newDataStr = "";


		System.out.println("Data Size: " + formatBytes(dataStr.getBytes().length) + ".");

		// If raw data size is bigger than threshold size,
		// then compress data with Gzip and Base64
		if (compress && dataStr.getBytes().length >= threshold * megaBytes) {
			// compress data with gzip and encode with base64

			newDataStr = getGzippedBase64String(dataStr);

			data.put(key, newDataStr);
			data.put("compress", "true");

			System.out.println("Data will be compressed.");

			// Display compressed data size.
			dataSize = newDataStr.getBytes().length;
			System.out.println("Compressed Data Size = " + formatBytes(dataSize) + ".");
		} else {
			// else, do not compress data.
			data.put("compress", "false");

			System.out.println("Data will not be compressed.");

		}
	}

	private static void showTimeCost(long costTime, String message, Logger logger) {
		// Splits milliseconds into minutes, seconds and millis, e.g. 125500 gives 2:5:500.
		long min = costTime / 1000 / 60;
		long sec = costTime % 60000 / 1000;
		long millisec = costTime % 60000 % 1000;
		logger.debug(message + ": " + min + ":" + sec + ":" + millisec + " (m:s:millis).");
	}

	private static void showCompressedRates(int inputLen, int compressedLen, int base64Len, Logger logger) {
		// Rates are percentages of the input character count, e.g. 250 of 1000 gives 25.0.
		double compressedRate = roundTwoDecimals(compressedLen * 100.0 / inputLen);
		double base64EncodedRate = roundTwoDecimals(base64Len * 100.0 / inputLen);

		logger.debug("Data is compressed to " + formatBytes(compressedLen) + ", " + compressedRate
				+ "% of its original size.");

		logger.debug("The compressed data is encoded with Base64 and the size is " + formatBytes(base64Len) + ", "
				+ base64EncodedRate + "% of its original size.");
	}

	// round a double to 2 decimal places
	private static double roundTwoDecimals(double d) {
		// Half-up rounding to two places, e.g. 12.345 gives 12.35.
		return (double) Math.round(d * 100) / 100;
	}
}
