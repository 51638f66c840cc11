/*
 * Attaches to the application as a licensed session, then clears the risk file system under its
 * root. Two passes run in order: the first removes files from every directory recursively, the
 * second removes directories depth-first, so each directory has no files left when it is removed
 * from its parent.
 */
package com.fennerix.risk.tools.uninstall;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.File;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.util.RiskConstants;

public class RiskUninstaller {		

	public static void main(final String[] args){

		
		Session session=null;
		try {
			Application app = Application.getInstance();
			app.setLicensedFeature(1234520140, "OPENRISK_RISKPAK");
			session = app.attach();

		} catch (Exception e) {
			System.err.println("Could not attach, exiting...");
			System.err.println(e.getMessage());
			e.printStackTrace();
			System.exit(0);
		}
		
		// Session is null here only if attach returned null, because any exception has already
		// exited.
		if(session != null){
			RiskConstants.setSession(session);
			Directory root = RiskFileSystem.getInstance().getRootDirectory();
			RemoveFiles(root);
			RemoveDirectories(root);
		}
		
		System.exit(0);
	}
	
	
	
	private static void RemoveFiles(Directory directory){
		if (directory != null) {
			if(directory.getFiles()!=null && directory.getFiles().length>0){
				File[] files = directory.getFiles();
				for(int i =0; i< files.length; i++){
					directory.removeFile(files[i]);
				}
			}
			if(directory.getDirectories()!=null && directory.getDirectories().length>0){
				Directory[] dirs = directory.getDirectories();
				for(int i =0; i< dirs.length; i++){
					RemoveFiles(dirs[i]);
				}
			}
		}
	}

	private static void RemoveDirectories(Directory directory){
		if (directory != null) {
			if(directory.getDirectories()!=null && directory.getDirectories().length>0){
				Directory[] dirs = directory.getDirectories();
				for(int i =0; i< dirs.length; i++){
					RemoveDirectories(dirs[i]);
				}
			}
			// Subdirectories are removed first, so the deepest directories go before their
			// parents, and the starting directory is removed last.
			directory.getParent().removeDirectory(directory);
		}
	}	

}
