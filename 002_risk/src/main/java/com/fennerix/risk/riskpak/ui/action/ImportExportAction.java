/*
 * Maps an import or export choice to a wizard dialog; each event builds a fresh ImportWizard or
 * ExportWizard and shows it.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.riskpak.ui.dialog.ExportWizard;
import com.fennerix.risk.riskpak.ui.dialog.ImportWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImportExportAction implements ActionListener {

    public enum ImportExportType {
    	EXPORT, 
    	IMPORT;
    }

    private ImportExportType importExportType;

    /**
     * Package-private, so only classes in this package create these listeners, one per type.
     */
    ImportExportAction(ImportExportType importExportType) {
        this.importExportType = importExportType;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
    	switch (importExportType) {
        case IMPORT:
        	launchImportWizard();
            break;
        case EXPORT:
        	launchExportWizard();
            break;
        default:

        }
    }
    
    /**
     * Run Import Wizard
     */
    private void  launchImportWizard(){
        new ImportWizard().showDialog();
    }
    
    /**
     * Run Export Wizard
     */
    private void launchExportWizard(){
        new ExportWizard().showDialog();
    }
}
