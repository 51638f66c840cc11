/*
 * Runs TestAttach in a child JVM from a work folder and checks its results: it prints
 * "Connected!", writes the session's import directory path to import_dir, and deletes
 * test_attach_file.
 */
package com.fennerix.risk.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestAttachTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void writesTheImportDirectoryOfTheSession() throws Exception {
		Path home = AttachedRun.home(temp.newFolder("home").toPath());
		Path work = temp.newFolder("work").toPath();
		Files.write(work.resolve("test_attach_file"), "NON SECURITY ERROR\n".getBytes(StandardCharsets.UTF_8));

		String out = AttachedRun.run(work, home, TestAttach.class.getName());

		assertTrue(out, out.contains("Connected!"));
		// AttachedRun.home strips "AB_" from AB_IMPORTDIR and lowercases the rest, so the
		// session's import directory is the home's "importdir" folder.
		assertEquals(home.resolve("importdir").toString(), new String(Files.readAllBytes(work.resolve("import_dir")), StandardCharsets.UTF_8));
		assertFalse(Files.exists(work.resolve("test_attach_file")));
	}
}
