package com.fennerix.risk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.io.EnumFilePermissions;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.riskpak.ui.action.FilterAction;
import com.fennerix.risk.service.Favorite;
import com.fennerix.risk.service.Favorites;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.Workspace;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.var.VaRBreakdown;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.ReportUtilities;

/**
 * Workspaces and projects, favourites and the tree's find/filter rule, through the facades the
 * desktop's workspace, new-node, favourites and filter actions call.
 */
public class WorkspaceJobsTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
		LicenseManager.getInstance().setRisk2();
		if (ReportManager.getInstance().getReport("VaRBreakdown") == null) {
			ReportManager.getInstance().addReport("VaR", new VaRBreakdown());
		}
	}

	@Test
	public void workspacesAndProjects() {
		LightDirNode market = IOApi.getInstance().addProject("Market Desk");
		assertNotNull(market);
		assertNull("a project name is taken once", IOApi.getInstance().addProject("Market Desk"));
		LightDirNode daily = IOApi.getInstance().addDirectory("Daily", market.getId());
		assertNotNull(daily);
		LightDirNode credit = IOApi.getInstance().addProject("Credit Desk");
		List<String> names = new ArrayList<String>();
		for (LightDirNode p : IOApi.getInstance().getAvailableProjects()) {
			names.add(p.getName());
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Market Desk", "Credit Desk")));

		// New Workspace, then Switch/Set as default, Rename, Delete as WorkspaceAction does
		IOApi.getInstance().saveWorkspace(new Workspace(new ArrayList<Integer>(Arrays.asList(market.getId(), credit.getId())), false, 7, "Desks"));
		Workspace desks = IOApi.getInstance().getWorkspace("Desks");
		List<LightDirNode> projects = IOApi.getInstance().getWorkspaceList(desks);
		assertEquals(2, projects.size());
		assertEquals("Market Desk", projects.get(0).getName());
		assertEquals("Daily", projects.get(0).getSubDirectories().get(0).getName());

		Workspace before = IOApi.getInstance().getDefaultWorkspace();
		IOApi.getInstance().setDefaultWorkspace(desks);
		assertEquals("Desks", IOApi.getInstance().getDefaultWorkspace().getName());
		IOApi.getInstance().renameWorkspace(IOApi.getInstance().getWorkspace("Desks"), "Trading Desks");
		assertNull(IOApi.getInstance().getWorkspace("Desks"));
		Workspace renamed = IOApi.getInstance().getWorkspace("Trading Desks");
		assertTrue(renamed.isDefault());
		IOApi.getInstance().setDefaultWorkspace(before);
		IOApi.getInstance().deleteWorkspace(renamed);
		assertNull(IOApi.getInstance().getWorkspace("Trading Desks"));

		// rename and remove a directory as the tree editor and Delete do
		assertTrue(IOApi.getInstance().renameDirectory(daily, "Daily Runs"));
		assertEquals("Daily Runs", IOApi.getInstance().getDirectoryNode(daily.getId()).getName());
		assertTrue(IOApi.getInstance().testRemoveAll(credit.getId()).isEmpty());
		assertTrue(IOApi.getInstance().removeAll(credit.getId()));
		assertNull(IOApi.getInstance().getDirectoryNode("Credit Desk", false));
	}

	@Test
	public void removeFolderTellsWhetherTheFolderWentAway() {
		LightDirNode project = IOApi.getInstance().addProject("Gone Desk");
		LightDirNode sub = ReportUtilities.createFolder("Sub", project.getId());
		assertTrue(ReportUtilities.removeFolder(sub.getId()));

		// a folder holding one the user may only read is kept
		LightDirNode shared = ReportUtilities.createFolder("Shared", project.getId());
		LightDirNode readOnly = ReportUtilities.createFolder("Read Only", shared.getId());
		int read = EnumFilePermissions.Readable.getValue();
		RiskFileSystem.getInstance().getDirectory(readOnly.getId()).setPermissions(read, read, read);
		assertFalse(ReportUtilities.removeFolder(shared.getId()));
		assertNotNull(IOApi.getInstance().getDirectoryNode(shared.getId()));
	}

	@Test
	public void favouritesSavedAndFoundForDelete() {
		LightDirNode project = IOApi.getInstance().addProject("Fave Desk");
		LightDirNode sub = IOApi.getInstance().addDirectory("Sub", project.getId());
		SavedConfiguration cfg = ConfigurationApi.getInstance().createConfiguration("VaRBreakdown", "VaR: Fave", sub.getId());
		int id = ConfigurationApi.getInstance().saveConfiguration(cfg);

		// Add to Favourites, then Save, as FavoritesAction does
		Favorites faves = FavoritesApi.getInstance().getUserFavorites();
		faves.getFavoriteList().add(new Favorite(Arrays.asList(project.getId(), sub.getId()), id, "", faves.getFavoriteList().size()));
		assertTrue(FavoritesApi.getInstance().hasFavoritesChanged(faves));
		FavoritesApi.getInstance().saveUserFavorites(faves);
		assertFalse(FavoritesApi.getInstance().hasFavoritesChanged(faves));
		Favorites read = FavoritesApi.getInstance().reloadUserFavorites();
		assertEquals(id, read.getFavoriteList().get(read.getFavoriteList().size() - 1).getFileId());

		// before a delete, the program lists whose favourites hold the files below a folder
		List<String> users = FavoritesApi.getInstance().findUsersForFile(id);
		assertEquals(1, users.size());
		Map<String, List<String>> below = FavoritesApi.getInstance().findUsersForDirectory(project.getId());
		assertEquals(users, below.get("Sub/VaR: Fave"));

		FavoritesApi.getInstance().removeFromFavorites(id);
		assertTrue(FavoritesApi.getInstance().findUsersForFile(id).isEmpty());
	}

	/** Another user's favourites file named, as saveFavorites names it, after a user name with a dot. */
	@Test
	public void favouritesOfAUserNameWithADotAreFoundAndUpdated() {
		LightDirNode project = IOApi.getInstance().addProject("Dot Desk");
		int id = ConfigurationApi.getInstance().saveConfiguration(ConfigurationApi.getInstance().createConfiguration("VaRBreakdown", "VaR: Dot", project.getId()));
		Favorites theirs = new Favorites(new ArrayList<Favorite>(Arrays.asList(new Favorite(Arrays.asList(project.getId()), id, "", 0))), 0, true);
		RiskFileSystem.getInstance().getDirectory(DirectoryPath.FAVORITES, false).createNewFile("ann.lee.fav",
				XMLFile.newInstance("ann.lee", XMLUtilities.getInstance().marshall(theirs), FileExtension.FAVORITES, 0));

		assertEquals(Arrays.asList("ann.lee"), FavoritesApi.getInstance().findUsersForFile(id));
		// a delete takes the file out of that user's own favourites file
		FavoritesApi.getInstance().removeFromFavorites(id);
		assertTrue(FavoritesApi.getInstance().findUsersForFile(id).isEmpty());
	}

	@Test
	public void findAndFilterMatchNamesWhateverTheCase() {
		FilterAction.FilterDetails details = new FilterAction.BasicFilterDetails("desk");
		assertTrue(FilterAction.basicRules.applyRules(new DefaultMutableTreeNode("VaR: Market DESK"), details));
		assertFalse(FilterAction.basicRules.applyRules(new DefaultMutableTreeNode("VaR: Credit"), details));
		assertTrue(new FilterAction.BasicFilterDetails("").isEmpty());
	}
}
