/*
 * Builds a home whose riskapplications tree holds a version file, a template and a user
 * configuration in nested folders, plus a Crystal file outside that tree. It then runs
 * RiskUninstaller in a child JVM and checks that the whole tree is gone while the outside file
 * stays.
 */
package com.fennerix.risk.tools.uninstall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fennerix.risk.tools.util.AttachedRun;

public class RiskUninstallerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void removesEveryFileAndDirectoryOfTheRiskPakTree() throws Exception {
		Path home = AttachedRun.home(temp.newFolder("home").toPath());
		Path files = home.resolve("files");
		Path tree = files.resolve("riskapplications");
		Files.createDirectories(tree.resolve("template"));
		// The space in the folder name checks that such paths are removed too.
		Files.createDirectories(tree.resolve("user/jsmith/Project A"));
		Files.write(tree.resolve("XmlVersion.xml"), "xml.version=25".getBytes());
		Files.write(tree.resolve("template/VaR.ict"), "<ConfigurationTemplate/>".getBytes());
		Files.write(tree.resolve("user/jsmith/Project A/Daily VaR.ic"), "<Configuration/>".getBytes());
		Files.createDirectories(files.resolve("Crystal"));
		Files.write(files.resolve("Crystal/Other.rpt"), new byte[] { 1 });

		String out = AttachedRun.run(temp.newFolder("work").toPath(), home, RiskUninstaller.class.getName());

		assertFalse(out, Files.exists(tree));
		// Shows the uninstaller removes only the riskapplications tree, not other folders under
		// files.
		assertTrue(Files.exists(files.resolve("Crystal/Other.rpt")));
	}
}
