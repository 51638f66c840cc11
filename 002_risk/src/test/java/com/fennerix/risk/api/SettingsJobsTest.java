package com.fennerix.risk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.ColorSchemaSettings;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.GlobalReportSettings;
import com.fennerix.risk.service.configuration.InputFieldManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskUtilities;

/**
 * Global settings, the tooltip editor, the colour scheme, the log level and the cache refresh,
 * through the calls the desktop's dialogs and menu actions make.
 */
public class SettingsJobsTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
	}

	@Test
	public void globalSettingsSavedAndReadBack() {
		GlobalReportSettings before = RiskApi.getInstance().retrieveGlobalSettings();
		GlobalReportSettings settings = new GlobalReportSettings(null, "/RiskPak/%REPORT_DATE%", ",", "/tmp/riskpak-out", null, 4, 12,
				false, false, false, true, true, false, false, null, "<Local>", true, null, ".", null);
		RiskApi.getInstance().saveGlobalSettings(new GlobalReportSettings());
		// saved again: the settings file is replaced
		RiskApi.getInstance().saveGlobalSettings(settings);
		// drop the held copy, so the next ask reads the saved file
		RiskUtilities.saveGlobalSettings(null);
		GlobalReportSettings read = RiskApi.getInstance().retrieveGlobalSettings();
		assertEquals("/tmp/riskpak-out", read.getDirectoryPath());
		assertEquals(4, read.getDoublePrecision());
		assertEquals(",", read.getDecimalPoint());
		assertTrue(read.isIncludeDateStamp());
		assertFalse(read.isIncludeTimeStamp());
		RiskApi.getInstance().saveGlobalSettings(before);
	}

	@Test
	public void toolTipEditorSavesACustomFile() {
		String standard = RiskApi.getInstance().getLoadedToolTipFileName();
		EnumToolTip tip = EnumToolTip.TOOLBAR_RUN;
		// "Save As" with a name the editor checks first
		assertFalse(RiskApi.getInstance().checkFileName("my#tips").isEmpty());
		RiskApi.getInstance().saveToolTips("MyTips.txt");
		assertTrue(RiskApi.getInstance().isCustomToolTipFile());
		assertEquals("MyTips.txt", RiskApi.getInstance().getLoadedToolTipFileName());
		assertTrue(Arrays.asList(RiskApi.getInstance().getCustomToolTipFileNames()).contains("MyTips.txt"));

		RiskApi.getInstance().setToolTip(tip, "Runs the selected configuration now");
		RiskApi.getInstance().saveToolTips();
		RiskApi.getInstance().loadToolTips(standard);
		assertFalse("Runs the selected configuration now".equals(RiskApi.getInstance().getToolTip(tip, true)));
		RiskApi.getInstance().loadToolTips("MyTips.txt");
		assertEquals("Runs the selected configuration now", RiskApi.getInstance().getToolTip(tip, true));
		RiskApi.getInstance().loadToolTips(standard);
	}

	@Test
	public void colourSchemeSavedAndReadBack() {
		ColorSchemaSettings colours = new ColorSchemaSettings();
		colours.setClassic(false);
		colours.setInnerColor(0x336699);
		colours.setOuterColor(0xCCDDEE);
		RiskApi.getInstance().saveColorSettings(colours);
		ColorSchemaSettings read = RiskApi.getInstance().loadColorSettings();
		assertFalse(read.isClassic());
		assertEquals(0x336699, read.getInnerColor());
		assertEquals(0xCCDDEE, read.getOuterColor());
	}

	@Test
	public void logLevelSwitchesDebugMode() {
		RiskApi.getInstance().setLogLevel(EnumLogLevel.DEBUG);
		assertTrue(RiskApi.getInstance().isDebugMode());
		RiskApi.getInstance().setLogLevel(EnumLogLevel.INFO);
		assertFalse(RiskApi.getInstance().isDebugMode());
	}

	@Test
	public void cacheRefreshRereadsThePickLists() throws Exception {
		Connection c = Home.connection();
		try (Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO portfolio VALUES (901, 'Cache Book')");
		}
		try {
			assertFalse(InputFieldManager.getInstance().getField(ConfigurationFieldType.PORTFOLIOS).getValues().contains("Cache Book"));
			CacheApi.getInstance().refreshCache();
			assertTrue(InputFieldManager.getInstance().getField(ConfigurationFieldType.PORTFOLIOS).getValues().contains("Cache Book"));
		} finally {
			try (Statement st = c.createStatement()) {
				st.executeUpdate("DELETE FROM portfolio WHERE id_number = 901");
			}
			CacheApi.getInstance().refreshCache();
		}
	}
}
