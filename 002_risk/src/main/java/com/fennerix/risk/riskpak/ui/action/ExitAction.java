/*
 * Runs the application's exit sequence: it applies the selected GUI state, then asks in turn about
 * changed favorites, a changed workspace, still-running reports and dirty configurations, and only
 * after all of these shuts down the risk API, disconnects and ends the JVM. Cancelling or closing
 * any prompt returns without exiting, and so does a failed save-all.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ExecutionApi;
import com.fennerix.risk.api.FavoritesApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.StatusValue;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.service.ExecutionJob;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class ExitAction
   implements ActionListener {
   /** CONSTRUCTORS **/
   ExitAction() {
   }

   /** METHODS **/
   public void actionPerformed(
      ActionEvent e) {
      exit( );
   }

   public void exit() {
      try {
         // A failure while parsing the GUI is printed but does not block exiting.
         RiskPak.parseSelectedGUI( );
      } catch (RuntimeException runtimeException) {
         runtimeException.printStackTrace( );
      }

      // Check if favorites have changed
      if (FavoritesApi.getInstance( ).hasFavoritesChanged( RiskPak.getFavorites( ) )) {
         int result = JOptionPane.showConfirmDialog(RiskPak.appInst, "'Favorites' Have Been Modified!\n" +
               "Do You Want to Save Your Favorites Before Exiting?",
               "Save 'Favorites' Changes?", JOptionPane.YES_NO_CANCEL_OPTION);

         // Cancel or closing the dialog stops the whole exit; No carries on without saving.
         if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
            return;
         } else if (result == JOptionPane.YES_OPTION) {
            FavoritesApi.getInstance( ).saveUserFavorites( RiskPak.getFavorites( ) );
         }
      }

      // Check if workspace has changed
      if (WorkspaceAction.hasWorkspaceChanged( )) {
         int result = JOptionPane.showConfirmDialog(RiskPak.appInst, "Current Workspace Has Been Modified!\n" +
               "Do You Want to Save Your Workspace Before Exiting?",
               "Save Workspace Changes?", JOptionPane.YES_NO_CANCEL_OPTION);

         if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
            return;
         } else if (result == JOptionPane.YES_OPTION) {
            WorkspaceAction.saveWorkspace( );
         }
      }

      // Check if running reports
      List<ExecutionJob> jobs = ExecutionApi.getInstance( ).getExecutionStatus( );
      if (!jobs.isEmpty( )) {
         Iterator<ExecutionJob> i = jobs.iterator( );
         while (i.hasNext( )) {
            // The status is converted through its string form to StatusValue; a job whose status
            // is not clearable counts as still running.
            StatusValue status = StatusValue.valueOf( i.next( ).getStatus( ).toString( ));
            if (!status.isClearable( )) {
               if (JOptionPane.showConfirmDialog(RiskPak.appInst,
                     "WARNING - There are still report running!\n" +
                     "Are you sure you want to exit?", "Exit Confirmation",
                     JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                  return;
               } else {
                  // One confirmation covers every running job, so the loop stops after the first
                  // OK.
                  break;
               }
            }
         }
      }
      
      // Check if dirty configurations
      try {
         if (ConfigurationApi.getInstance( ).isDirty( )) {
            int result = JOptionPane.showConfirmDialog(RiskPak.appInst, "Would You Like to Save All Configurations Before Exiting?",
                  "Save/Exit Confirmation", JOptionPane.YES_NO_CANCEL_OPTION);

            if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
               return;
            }

            if (result == JOptionPane.YES_OPTION) {
               // If saving all configurations fails, the application stays open.
               if (ActionManager.getSaveAllAction( ).save( ) == false) {
                  return;
               }
            }
         }

         // Reached only after every prompt has passed; a RuntimeException here or from the save is
         // printed and leaves the application running.
         RiskApi.getInstance( ).shutdown( );      
         RiskApi.getInstance( ).disconnect(1234520140, "OPENRISK_RISKPAK");
         System.exit( 0 );
      } catch (RuntimeException runtimeException) {
         runtimeException.printStackTrace( );
      }
   }
}
