package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.RiskPakCard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the main window between its cards. Only MAIN, OUTPUT and SAMPLE_REPORT are handled; any
 * other card value does nothing.
 */
public class CardAction implements ActionListener
{
	private RiskPakCard.Card card;
	
	/**
	 * Package-private so that cards are created only inside this package, in practice by
	 * ActionManager.
	 */
	CardAction(RiskPakCard.Card card)
	{
		this.card = card;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		switch (this.card)
		{
			// The MAIN case depends on getTaskPanel and getSavedDataPanel returning non-null
			// objects.
			case MAIN:
				
				// if a report was selected before returning to the main window, show the last report selected; 
				// otherwise, show the main panel
				if (RiskPak.getTaskPanel().getSavedDataPanel().isSelectionEmpty())
				{	
					RiskPakCard.showMain();
				}
				else
				{
					RiskPakCard.showSavedData();
				}
				
				break;
				
			case OUTPUT:
				
				RiskPakCard.showOutput();
				
				break;
				
			case SAMPLE_REPORT:
				
				RiskPakCard.showSample();
				
				break;
		}
	}
}
