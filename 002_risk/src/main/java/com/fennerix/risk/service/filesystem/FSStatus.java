/*
 * An Observable whose constructor accepts a Directory but keeps nothing from it.
 */
package com.fennerix.risk.service.filesystem;

import com.fennerix.openrisk.io.Directory;

import java.util.Observable;

public class FSStatus extends Observable {

	public FSStatus(Directory directory) {
	}
	
}
