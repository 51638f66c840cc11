/*
 * Chooses which card of RiskPak's card panel is visible and rebuilds the components behind the
 * cards. Each switch goes through showPanel, which first calls refreshPanels to regenerate the
 * main, output, preview and saved-data views from the current selection. It then updates the
 * current and previous card and asks RiskPak to display the card. All state is static, so every
 * caller shares one card history and one map of panels.
 */
package com.fennerix.risk.riskpak.ui;

import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.riskpak.ui.nodes.ConfigurationGroupView;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.OutputInfo;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;

public class RiskPakCard
{
	
	public enum Card
	{
        MAIN("Main"),
        SAVED_DATA("SavedData"),
        SAMPLE_REPORT("SampleReport"),
		OUTPUT("Output");
		
		/**
		 * This name is the constraint used when a panel is added to RiskPak's card panel.
		 */
		private String name;
		
		Card(String name)
		{
			this.name = name;
		}
		
        public String toString()
        {
            return name;
        }
        
        public String getName()
        {
            return name;
        }
	}
	
    /**
     * Both fields start at MAIN, so reverting before any switch shows MAIN.
     */
    private static Card currentCard = Card.MAIN;
	private static Card previousCard = Card.MAIN;
	
	/**
	 * Keeps the component registered for each card so a replacement can remove the old one.
	 */
	private static final Map<Card, JComponent> cardPanels = new EnumMap<Card, JComponent>(Card.class);
	
	private static void addCardPanel(JComponent panel, Card card)
	{
		// put returns the component it replaces, and that component is removed so stale views
		// don't pile up in the card panel.
		JComponent old = cardPanels.put(card, panel);
		if (old != null)
			RiskPak.getCardPanel().remove(old);
		RiskPak.getCardPanel().add(panel, card.getName());
	}
	
	
	static Card getCurrentCard()
	{
		return currentCard;
	}
	
	static Card getPreviousCard()
	{
		return previousCard;
	}
	
	
	static void revertToPrevious()
	{
		showPanel(previousCard);
	}
	
	
	static void refresh()
	{
	    showPanel(currentCard);
	}
    
	
	private static void showPanel(Card card)
	{
		// Panels are rebuilt before every switch, including refresh and revert, so the shown card
		// reflects the current selection.
		refreshPanels();
		
		// History moves only when the card changes. For example, MAIN then OUTPUT sets previous to
		// MAIN, and a refresh on OUTPUT keeps previous as MAIN.
		if (!currentCard.equals(card))
		{
			previousCard = currentCard;
			currentCard = card;
		}
		
		RiskPak.setPanelCard(card);
	}
	
	
	public static void showSample()
	{
		// If the preview toggle is on, leaving OUTPUT first calls parseSelectedGUI, then
		// SAMPLE_REPORT is shown. If the toggle is off, the previous card is shown; toggling on
		// from OUTPUT and then off returns to OUTPUT.
		if (RiskPak.toolBar.previewButton.isSelected())
		{
			if (currentCard.equals(Card.OUTPUT))
			{
				RiskPak.parseSelectedGUI();
			}
			
			showPanel(Card.SAMPLE_REPORT);
		}
		else
		{
			revertToPrevious();
		}
	}
	
	
	public static void showOutput()
	{
		showPanel(Card.OUTPUT);
	}
	
    
    public static void showSavedData()
    {
        showPanel(Card.SAVED_DATA);
    }
	
	
	public static void showMain()
	{
		showPanel(Card.MAIN);
	}
	
	
	private static void setMainPanel(JComponent panel)
	{
		addCardPanel(panel, Card.MAIN);
	}
	
    
    private static void setSavedDataPanel(JComponent panel)
    {
        addCardPanel(panel, Card.SAVED_DATA);
    }
	

	private static void setPreviewPanel(Configuration config)
	{
		JScrollPane reportPanel = null;
		
		// Retrieve the Configuration name and path.
		String path = RiskApi.getInstance().getPreviewDirectory();
		String name = config.getParentName();
		
		OutputInfo output = config.getOutput();
		
		// Check to see if the outputInfo has a path.
		if (output.isSetPreviewPath())
			path = output.getPreviewPath();
		
		// Check to see if the outputInfo has a name.
		if (output.isSetPreviewName())
			name = output.getPreviewName();
		
		// Attempt to retrieve the preview image.
		ImageIcon previewImage = RiskApi.getInstance().getPreviewImage(path, name);
		
		// If the image was not found add a panel indicating so.
		if (previewImage != null)
		{
			reportPanel = new JScrollPane(new JLabel(previewImage));
		}
		else
		{
			reportPanel = new JScrollPane(new JLabel("Preview Image Not Found..."));
		}
		
		addCardPanel(reportPanel, Card.SAMPLE_REPORT);
		
	}
	
	
	private static void setOutputPanel(JComponent panel)
	{
		addCardPanel(panel, Card.OUTPUT);
	}
	
	
	public static void viewDirectoryInfo(JXTable table)
	{
		setMainPanel(new JScrollPane(table));
	}
    
    
    public static void viewEmptyPanel()
    {
        setMainPanel(new JPanel());
    }
	
	
	private static void refreshPanels()
	{
	    // Setup panels
		boolean bClassic = RiskPak.isClassic();
		boolean bEditable = RiskPak.isEditable();
	
		// If a configuration is selected.
		if (RiskPak.getSelectedCfg() != null)
		{
			DisplayableObject cfg = RiskPak.getDisplay(RiskPak.getSelectedCfg());
			
			// Check to see if report has been decommissioned.
			boolean isInactive = ReportApi.getInstance().isDecommissioned(cfg.getParentName());
			
			// Set main panel.
			setMainPanel(cfg.getGUI(bClassic, (bEditable && !isInactive), bEditable, null, ActionManager.getOutputAction()));
			// Set output panel.
			setOutputPanel(cfg.getOutputPanel(bClassic, bEditable, ActionManager.getMainAction()));
			// Set the preview panel.
			setPreviewPanel(RiskPak.getSelectedCfg().getConfiguration());
			
			// set saved data panel.
            DisplayableObject result = RiskPak.getTaskPanel().getSavedDataPanel().getCurrentDisplay();
			
			// Without a current saved-data display, the earlier saved-data panel stays registered.
			if (result != null) {
	            setSavedDataPanel(result.getGUI(bClassic, false, bEditable, RiskPak.getTaskPanel().getSavedDataPanel().getAnalysisDate(), ActionManager.getOutputAction()));
			}
		}
		// If a group is selected.
		else if (RiskPak.getSelectedGroup() != null)
		{
			// Selecting a group leaves the preview and saved-data cards as they were.
			ConfigurationGroupView group = RiskPak.getDisplay(RiskPak.getSelectedGroup());
			
			// Set main panel.
			setMainPanel(group.getGUI(bClassic, bEditable));
			// Set output panel.
			setOutputPanel(group.getOutputPanel(bClassic, bEditable, ActionManager.getMainAction()));
		}
		else
        {
            // With neither a configuration nor a group selected, the saved-data display fills both
            // the saved-data and the output cards, and the main card is left unchanged.
            DisplayableObject result = RiskPak.getTaskPanel().getSavedDataPanel().getCurrentDisplay();
            
            if (result != null) {
                setSavedDataPanel(result.getGUI(bClassic, false, bEditable, RiskPak.getTaskPanel().getSavedDataPanel().getAnalysisDate(), ActionManager.getOutputAction()));
                setOutputPanel(result.getOutputPanel(bClassic, bEditable, ActionManager.getMainAction()));
            }
        }
	}
	
}
