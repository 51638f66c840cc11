/*
 * Button listeners that open a shock-creator dialog and add the saved configuration it returns to
 * the wizard's shock scenario. Each concrete listener only picks which creator to call and, where
 * fixed, which element type to use. The shared base class handles the click itself: it calls
 * showDialog, and on a non-null result appends that result to the scenario's configuration list,
 * rebuilds the shock table from the whole list, then resets the wizard's button colours. isValid
 * lets a caller check, before opening a creator, that the element type has templates.
 */
package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.DateShockCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.ElementShockCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.IndexShockCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.MapCreator;
import com.fennerix.risk.common.ui.dialogs.shocks.creator.VaRDefShockCreator;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

public class CreateShockListeners {

	/**
	 * Holds the wizard and element type given at construction. The element type drives the
	 * template lookup in isValid, and some subclasses also pass it to their creator.
	 */
	public static abstract class CreateElementBase implements ActionListener {
		protected ShockWizard shockWizard;
		protected ElementType elementType;

		public CreateElementBase(ShockWizard shockWizard, ElementType elementType) {
			this.shockWizard = shockWizard;
			this.elementType = elementType;
		}

		/**
		 * Returns the configuration built in the dialog; a null result means nothing is added to
		 * the scenario.
		 */
		protected abstract SavedConfiguration showDialog();

		@Override
		public void actionPerformed(final ActionEvent ae) {
			addConfigToTable(showDialog());
		}

		protected void addConfigToTable(SavedConfiguration savedConfig) {
			if (savedConfig != null){
				// The configuration is appended to the scenario before the table update because
				// the table is rebuilt from the scenario's full list, not from the new item alone.
				shockWizard.getShockScenario().getSavedConfiguration().add(savedConfig);
				shockWizard.getShockTable().update(shockWizard.getShockScenario().getSavedConfiguration()); 
				// Highlight the wizard buttons indicating which options have been set
				shockWizard.resetButtonColors();
			}
		}

		public boolean isValid() {
			// Don't allow the user to open the creator if there are no templates
			Collection<String> templates = ShockApi.getInstance().getTemplateNames(elementType);
			// True only when the API returns a non-null, non-empty collection of template names
			// for this listener's element type.
			return (templates != null && !templates.isEmpty());
		}
	}

	public static class CreateElementActionListener extends CreateElementBase {
		public CreateElementActionListener(ShockWizard shockWizard, ElementType elementType) {
			super(shockWizard, elementType);
		}

		@Override
		protected SavedConfiguration showDialog() {
			return ElementShockCreator.showDialog(shockWizard, elementType, null);
		}
	}

	public static class CreateIndexActionListener extends CreateElementBase {
		public CreateIndexActionListener(ShockWizard shockWizard) {
			// The type is fixed to INDEX, so isValid checks for index templates.
			super(shockWizard, ElementType.INDEX);
		}

		@Override
		protected SavedConfiguration showDialog() {
			return IndexShockCreator.showDialog(shockWizard, null);
		}
	}

	public static class CreateMapActionListener extends CreateElementBase {
		public CreateMapActionListener(ShockWizard shockWizard, ElementType elementType) {
			super(shockWizard, elementType);
		}

		@Override
		public SavedConfiguration showDialog() {
            return MapCreator.showDialog(shockWizard, elementType, null);
		}
	}

	public static class CreateDateShockActionListener extends CreateElementBase {
		public CreateDateShockActionListener(ShockWizard shockWizard) {
			super(shockWizard, ElementType.DATE);
		}

		@Override
		protected SavedConfiguration showDialog() {
            return DateShockCreator.showDialog(shockWizard, null);
		}
	}

	public static class CreateVaRDefShockActionListener extends CreateElementBase {
        public CreateVaRDefShockActionListener(ShockWizard shockWizard) {
            // The type is fixed to VAR_DEFINITION, so isValid checks for templates of that type.
            super(shockWizard, ElementType.VAR_DEFINITION);
        }

        @Override
        protected SavedConfiguration showDialog() {
            return VaRDefShockCreator.showDialog(shockWizard, null);
        }

    }

}
