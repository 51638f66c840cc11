/*
 * Four named states for how a node's version stands.
 */
package com.fennerix.risk.node;

public enum VersionStatus {
	IN_SYNC, OUT_OF_SYNC, NOT_FOUND, HAS_MOVED;
}
