/*
 * Attaches to the Application singleton, reads the AB_IMPORTDIR system setting, saves it to a
 * local file named import_dir, then detaches. main runs connect and reports any failure through a
 * dialog and the console. A SecurityException ends the run early, while any other exception is
 * appended to test_attach_file.
 */
package com.fennerix.risk.tools.util;

import com.fennerix.openrisk.application.Application;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class TestAttach {
    
    public static void main(String[] args) {
        try {
            // connect returns false whenever it finishes, so a run that throws nothing deletes
            // test_attach_file.
            if (!connect()) {
                new File("test_attach_file").delete();
            }
            
        } catch (SecurityException e) {
            JOptionPane.showMessageDialog(null, "Fail Zone1\n" + e.toString());
            System.out.println(e.toString());
            e.printStackTrace();
            
           return;
            
        } catch (Exception e) {
            try {
                System.out.println(e.toString());
                JOptionPane.showMessageDialog(null, "ERROR: " + e.getLocalizedMessage());
                // The file is opened in append mode, so error records from earlier runs are kept
                // until a run without an exception deletes it.
                BufferedWriter writer = new BufferedWriter(new FileWriter("test_attach_file", true));
                writer.write("NON SECURITY ERROR\n" + e.toString());
                writer.close();
            } catch (IOException e1) {}
        }
        System.out.println("Connected!");
    }

    static boolean connect() {
        Application application = Application.getInstance();
        application.setLicensedFeature(1234520140, "OPENRISK_RISKPAK");
        
        // An exception from attach or getSystemSetting propagates to main before detach is
        // reached.
        String importDir = application.attach().getSystemSetting("AB_IMPORTDIR");
        
        System.out.println("AB_IMPORTDIR = " + importDir);
        
        // Store the import directory in a local file; write failures are ignored
        try {
            // FileWriter is opened without append, so each run overwrites any earlier import_dir.
            BufferedWriter w = new BufferedWriter(new FileWriter("import_dir"));
            w.write(importDir);
            w.close();
            
        } catch (IOException e) {
        }

        application.detach();
        return false;
    }

}
