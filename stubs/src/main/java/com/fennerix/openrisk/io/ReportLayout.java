// Stand-in of the host API: a report layout file (the stand-in keeps its bytes; it renders nothing
// from it). Saved to the database it goes to the host table report_layout.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.Disposable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReportLayout implements Disposable {

	private final String name;
	private byte[] bytes;

	ReportLayout(String name, byte[] bytes) {
		this.name = name;
		this.bytes = bytes;
	}

	public String getName() {
		return name;
	}

	/** Stores the layout in the host database under the directory, by its file name. */
	public void saveToDatabase(String directory) {
		String key = ReportEngine.path(directory) + "/" + name;
		Connection c = Home.connection();
		synchronized (c) {
			try (PreparedStatement st = c.prepareStatement("MERGE INTO report_layout (name, layout) KEY (name) VALUES (?, ?)")) {
				st.setString(1, key);
				st.setBytes(2, bytes);
				st.executeUpdate();
			} catch (SQLException e) {
				throw new OpenRiskException("Cannot save the report layout " + key + ": " + e.getMessage(), e);
			}
		}
	}

	/** Writes the layout to the file. */
	public void saveToDisk(String fileName) {
		Path file = Paths.get(ReportEngine.path(fileName));
		try {
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			Files.write(file, bytes);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot write " + file + ": " + e.getMessage(), e);
		}
	}

	public void dispose() {
		bytes = null;
	}
}
