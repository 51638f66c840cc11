package com.fennerix.risk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.fennerix.risk.common.util.XMLUtilities;

public class SavedConfigurationXmlTest {

	@Test
	public void savedConfigurationRoundTripsThroughXml() {
		ConfigurationFieldValue fieldValue = new ConfigurationFieldValue();
		fieldValue.setName("Simulation");
		fieldValue.getConfigurationValueItems().add(new ConfigurationValueItem("SIM", "12"));
		fieldValue.getConfigurationValueItems().add(new KeyValuePair("SCENARIO", "Base"));

		NewConfigurationField field = new NewConfigurationField();
		field.setFieldType(ConfigurationFieldType.values()[0]);
		field.getConfigurationValues().add(fieldValue);

		Configuration configuration = new Configuration();
		configuration.setName("My VaR");
		configuration.setParentName("VaR");
		configuration.getConfigurationFields().add(field);

		SavedConfiguration saved = new SavedConfiguration(configuration, null, 3, 7, null);

		String xml = XMLUtilities.getInstance().marshall(saved);
		assertNotNull(xml);
		Object read = XMLUtilities.getInstance().unmarshall(xml, SavedConfiguration.class);
		assertTrue(read instanceof SavedConfiguration);

		SavedConfiguration back = (SavedConfiguration) read;
		assertEquals(3, back.getDirectoryId());
		assertEquals(7, back.getFileId());
		assertEquals("My VaR", back.getConfiguration().getName());
		assertEquals("VaR", back.getConfiguration().getParentName());

		NewConfigurationField backField = back.getConfiguration().getConfigurationFields().get(0);
		assertEquals(ConfigurationFieldType.values()[0], backField.getFieldType());
		ConfigurationFieldValue backValue = backField.getConfigurationValues().get(0);
		assertEquals("Simulation", backValue.getName());

		List<ConfigurationValueItem> items = backValue.getConfigurationValueItems();
		assertEquals(2, items.size());
		assertEquals(ConfigurationValueItem.class, items.get(0).getClass());
		assertEquals("SIM", items.get(0).getKey());
		assertEquals("12", items.get(0).getValue());
		assertEquals(KeyValuePair.class, items.get(1).getClass());
		assertEquals("SCENARIO", items.get(1).getKey());
		assertEquals("Base", items.get(1).getValue());
	}

	@Test
	public void templateWithoutADSEnabledIsNotEnabled() {
		Object read = XMLUtilities.getInstance().unmarshall("<ConfigurationTemplate ParentName=\"VaR\" Version=\"1\"/>", ConfigurationTemplate.class);
		assertFalse(((ConfigurationTemplate) read).isADSEnabled());
	}

	@Test
	public void nodeWithoutParentIdHasParentIdMinusOne() {
		FileSystemNode root = new FileSystemNode();
		root.setName("Recent Data...");
		assertEquals(-1, root.getParentId());
	}
}
