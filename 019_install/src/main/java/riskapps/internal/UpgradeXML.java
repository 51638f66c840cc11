package riskapps.internal;

import com.fennerix.embedded.application.Context;
import com.fennerix.embedded.generic.AbstractGenericScript;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.tools.install.XmlUpgrade;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The host plug-in that the installer's XmlUpgrade runs by the name UpgradeXML: the saved data of
 * the directories listed in dir_node_id is read and saved again at the code's XML version, and so
 * are the default configurations when the load_configs column is there; each directory's
 * XML_Version.xml then holds that version. It answers with start_dir (the first listed directory)
 * and, when the upgrade failed, exception.
 */
public class UpgradeXML extends AbstractGenericScript {

	@Override
	public Table execute(Context context, Table argt) {
		RiskConstants.setSession(context);
		Table output = context.getTableFactory().createTable();
		output.addColumn(XmlUpgrade.COL_START_DIR, EnumColType.Int);
		output.addRow();
		// start_dir is filled in before the try, so the caller gets it even when the upgrade
		// fails. It is -1 when argt has no rows.
		output.setInt(0, 0, argt.getRowCount() > 0 ? argt.getInt(XmlUpgrade.COL_DIR_NODE_ID, 0) : -1);
		try {
			RiskFileSystem fs = RiskFileSystem.getInstance();
			XMLUtilities xml = XMLUtilities.getInstance();
			List<Integer> dirIds = new ArrayList<Integer>();
			for (int row = 0; row < argt.getRowCount(); row++) {
				dirIds.add(argt.getInt(XmlUpgrade.COL_DIR_NODE_ID, row));
			}
			List<XMLFile> files = new ArrayList<XMLFile>();
			List<XMLFile> versionFiles = new ArrayList<XMLFile>();
			// This fills both lists: files gets the saved data to rewrite, and versionFiles gets
			// each directory's XML_Version.xml.
			fs.loadSavedDataWithLimit(fs.getDirectory(DirectoryPath.SAVED_DATA, false), dirIds, files, versionFiles);
			// Only the column's presence counts; its value and the row count are never read.
			if (argt.isValidColumn(XmlUpgrade.COL_LOAD_CONFIGS)) {
				files.addAll(fs.getFileList(fs.getDirectory(DirectoryPath.DEFAULT, false), FileExtension.CONFIGURATION_DEFAULT, false, true));
			}
			for (XMLFile file : files) {
				// An unmarshall followed by a marshall writes the file again in the form the
				// current code produces.
				file.setXML(xml.marshall(xml.unmarshall(file.getXML(), Object.class)));
				fs.save(file.getDirectoryId(), file);
			}
			// Version files are written only after every data file has been saved. A failure
			// part-way leaves the old version recorded.
			for (XMLFile versionFile : versionFiles) {
				versionFile.setXML(String.valueOf(XMLUtilities.getCurrentVersion()));
				fs.save(versionFile.getDirectoryId(), versionFile);
			}
		} catch (Exception e) {
			// The exception column exists only on failure, so callers test for the column itself.
			output.addColumn(XmlUpgrade.COL_EXCEPTION, EnumColType.String);
			output.setString(XmlUpgrade.COL_EXCEPTION, 0, e.toString());
		}
		return output;
	}
}
