/*
 * Lets the user pick a color scheme and maps the choice onto the RiskPak classic flag. It then
 * refreshes the UI through the shared refresh action and selection path, and persists the flag and
 * border colors.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.dialog.ColorSchemeDialog;
import com.fennerix.risk.service.ColorSchemaSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ColorAction implements ActionListener
{	
	ColorAction()
	{
		
	}
	
	public void actionPerformed(ActionEvent event)
	{
		ColorSchemeDialog.ColorMode colorMode;

		// determine the current color mode to preselect in the dialog
		if (RiskPak.isClassic())
		{
			// CLASSIC and CUSTOM both set the classic flag, so PaintedTitledBorder.isClassic() is
			// what tells them apart on the next open.
			if (PaintedTitledBorder.isClassic())
			{
				colorMode = ColorSchemeDialog.ColorMode.CLASSIC;
			}	
			else
			{
				colorMode = ColorSchemeDialog.ColorMode.CUSTOM;
			}
		}
		else
		{
			colorMode = ColorSchemeDialog.ColorMode.WINDOWS;
		}

		ColorSchemeDialog.ColorMode result = ColorSchemeDialog.showDialog(RiskPak.appInst, colorMode);

		// A null result ends here, before any state changes or saving.
		if (result == null)
			return;

		// set the application type according to the chosen color mode
		switch (result)
		{
			case CLASSIC:
			case CUSTOM:
				RiskPak.setClassic(true);
				break;
	
			case WINDOWS:
				RiskPak.setClassic(false);
				break;
		}

		ActionManager.getRefreshAction().execute(null);
		RiskPak.refreshSelectionPath();

		this.saveColorSettings();
	}

	private void saveColorSettings()
	{
		// The saved values are read back from RiskPak and PaintedTitledBorder after the switch
		// above.
		RiskApi.getInstance().saveColorSettings(
		        new ColorSchemaSettings(RiskPak.isClassic(), PaintedTitledBorder.innerColor.getRGB(), PaintedTitledBorder.outerColor.getRGB()));
	}
}
