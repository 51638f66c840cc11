/*
 * Names three permission flags as distinct powers of two and maps a single flag value back to its
 * constant.
 */
package com.fennerix.risk.common.enums;

public enum FilePermissionValue {
	READ(1),
	WRITE(2),
	EXECUTE(4);

    private final int value;

    private FilePermissionValue(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Only an exact single value matches, so a combined mask such as 3 (READ plus WRITE) throws
     * IllegalArgumentException.
     */
    public static FilePermissionValue fromValue(int v) {
        for (FilePermissionValue c: FilePermissionValue.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

}
