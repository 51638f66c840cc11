/*
 * Cuts a string or byte array into consecutive pieces of at most maxLen units, in order, so that
 * joining them restores the input. maxLen can be changed between calls and must be positive,
 * because every method divides by it.
 */
package com.fennerix.risk.simulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to split simluation xml strings in to smaller chunk sizes
 */
public class SimSplitter {

    private  int maxLen;


    /**
     * 102400 is 100 × 1024.
     */
    private static int defaultMaxLen = 102400;   //Default max len for strings

    public SimSplitter() {
        maxLen = defaultMaxLen;
    }

    public SimSplitter(int maxLength) {
        maxLen = maxLength;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

    /**
     * numParts is the ceiling of len / maxLen. With 250 characters and maxLen 100, it is 2 plus 1
     * for the remainder, giving [0,100), [100,200) and [200,250). An empty string gives an empty
     * array.
     */
    public String[] split(String simStr) {
        int len = simStr.length();
        int numParts = (len / maxLen);
        if (len % maxLen > 0) {
            numParts++;
        }
        String[] record = new String[numParts];

        int i;
        int beg;
        int last;

        for (i = 0; i < numParts; i++) {
            beg = i * maxLen;
            last = beg + maxLen;
            if (last > len) {
                last = len;
            }

            record[i] = simStr.substring(beg, last);

        }

        return record;
    }

    /**
     * Unlike split, input no longer than maxLen, including an empty string, returns a one-element
     * list. Longer input moves i and maxPointer forward by maxLen together, clamping the last end
     * to len.
     */
    public List<String> splitString(String simStr) {
        int len = simStr.length();
        int numParts = (len / maxLen);
        List<String> parts = new ArrayList<String>(numParts);
        if (len <= maxLen) {
            parts.add(simStr);
            return parts;
        }

        int maxPointer = maxLen;
        int i = 0;
        while (i < len) {
            if (maxPointer > len) {
                maxPointer = len;
            }
            parts.add(simStr.substring(i, maxPointer));
            i = i + maxLen;
            maxPointer = maxPointer + maxLen;
        }

        return parts;
    }

    public List<byte[]> splitByte(byte[] simByte) {
        int len = simByte.length;
        int numParts = (len / maxLen);
        List<byte[]> parts = new ArrayList<byte[]>(numParts);
        // Input that fits is added as the caller's own array, not a copy; longer input is copied
        // piece by piece.
        if (len <= maxLen) {
            parts.add(simByte);
            return parts;
        }

        int maxPointer = maxLen;
        int i = 0;
        while (i < len) {
            if (maxPointer > len) {
                maxPointer = len;
            }
            byte[] bytePart = new byte[maxPointer - i];
            parts.add(Arrays.copyOfRange(simByte, i, maxPointer));
            i = i + maxLen;
            maxPointer = maxPointer + maxLen;
        }

        return parts;
    }
}
