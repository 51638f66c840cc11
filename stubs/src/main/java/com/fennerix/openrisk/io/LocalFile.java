// Stand-in of the host API: a file of the local disk, to be stored in the host file system.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LocalFile implements Serializable {

	private final String fileName;
	private final EnumDirUserfile category;

	/** The local file, stored as the category its name implies (.xml Xml, else Text). */
	public LocalFile(String fileName) {
		this(fileName, fileName.toLowerCase().endsWith(".xml") ? EnumDirUserfile.Xml : EnumDirUserfile.Text);
	}

	public LocalFile(String fileName, EnumDirUserfile category) {
		this.fileName = fileName;
		this.category = category;
	}

	public byte[] serialize() {
		try {
			return Files.readAllBytes(Paths.get(fileName.replace('\\', '/')));
		} catch (IOException e) {
			throw new OpenRiskException("Cannot read " + fileName + ": " + e.getMessage(), e);
		}
	}

	public EnumDirUserfile getCategory() {
		return category;
	}
}
