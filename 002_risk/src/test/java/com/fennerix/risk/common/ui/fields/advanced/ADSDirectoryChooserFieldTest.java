/*
 * Builds two ADS directory chooser fields that differ only in their extra info: one with none, one
 * naming its own domain. For each field it sets a path, checks that the value reads back
 * unchanged, and checks that verification records no problems. The helper calls addGUI before
 * returning, so values are set and verified only once the field's GUI is built.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;

/**
 * The ADS directory field as OutputPanel and GlobalSettingsDialog build it (no extra info, domain
 * RiskPak) beside one a template builds with its own domain in the extra info.
 */
public class ADSDirectoryChooserFieldTest {

	private static ADSDirectoryChooserField field(String extraInfo) {
		ADSDirectoryChooserField field = new ADSDirectoryChooserField(new ConfigurationRequirement(extraInfo, "ADS Directory Path",
				ConfigurationFieldType.ADS_DIRECTORY_PATH, null, null, null, 1, false, null, null), new DisplayGroup(""));
		field.addGUI();
		return field;
	}

	@Test
	public void eachFieldKeepsItsOwnDomain() {
		// Both fields exist before either one is set, so anything one field keeps in shared state
		// would show up in the other's check.
		ADSDirectoryChooserField other = field("Other");
		ADSDirectoryChooserField riskPak = field(null);

		riskPak.setValue("/RiskPak/Reports");
		assertEquals("/RiskPak/Reports", riskPak.getValueAsString());
		DisplayFieldResults results = new DisplayFieldResults("ADS Directory Path");
		riskPak.verifyValue(results, true);
		assertTrue(results.isEmpty());

		other.setValue("/Other/Reports");
		assertEquals("/Other/Reports", other.getValueAsString());
		results = new DisplayFieldResults("ADS Directory Path");
		other.verifyValue(results, true);
		assertTrue(results.isEmpty());
	}
}
