/*
 * Converts platform File and Directory objects into the service's node types, FileSystemNode and
 * RiskPakNodeLite. It also wraps files as XMLFile or SavedDataFile according to their extension.
 * Permission bitmaps are translated into lists of FilePermissionType and back. getFileExtension
 * feeds FileExtension.fromValue, which decides each file's type and wrapper. Permission tests
 * require every bit of a FilePermissionValue to be present in the bitmap.
 */
package com.fennerix.risk.service.filesystem;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.File;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.enums.FilePermissionValue;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.FilePermissionType;
import com.fennerix.risk.service.FilePermissions;
import com.fennerix.risk.service.FileSystemNode;
import com.fennerix.risk.service.FileType;
import com.fennerix.risk.service.RiskPakNodeLite;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.file.SavedDataFile;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.util.SavedDataManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class FSUtilities {
	/**
	 * Keeps the dot and takes everything from the last dot on. For example, "report.v2.ic" gives
	 * ".ic", a name with no dot gives "", and a name ending in a dot gives ".".
	 */
	public static String getFileExtension(String name) {
		int lastIndex = name.lastIndexOf(".");
		if(lastIndex == -1) {
			return "";
		}
		return name.substring(lastIndex, name.length());
	}
	
	/**
	 * Cuts at the last dot, so "report.v2.ic" gives "report.v2". A name with no dot is returned
	 * unchanged.
	 */
	public static String getFileName(String name) {
		int lastIndex = name.lastIndexOf(".");
		if(lastIndex == -1) {
			return name;
		}
		
		return name.substring(0, lastIndex);
	}
	
	public static XMLFile getXMLFile(File file) {
		String extension = FSUtilities.getFileExtension(file.getName());
		if(extension != null) {
			// The extension passed here still includes its leading dot, the same form used by the
			// node builders below.
			FileExtension fileExtension = FileExtension.fromValue(extension);
			if(fileExtension != null) {
				return FSUtilities.getXMLFile(file, fileExtension);
			}
			
		}
		return null;
	}
	
	public static XMLFile getXMLFile(File file, FileExtension fileExtension) {
		// Saved-data files get the SavedDataFile wrapper, and every other extension gets a plain
		// XMLFile.
		switch(fileExtension) {
			case SAVED_DATA:
				return SavedDataFile.newInstance(file, fileExtension);
			default:
				return XMLFile.newInstance(file, fileExtension);
		}
		
	}
	
    /**
     * Convenience method for checking file permissions
     * @param file The file to check permissions
     * @param requestedPermission The file permission to check
     * @return true if the file has the passed file permission
     */
	public static boolean hasPermission(File file, FilePermissionValue requestedPermission) {
        // True only when all bits of the requested value are set; extra bits in the effective
        // permissions do not matter. For example, if a request were 6, a bitmap of 7 passes
        // because 6 & 7 = 6, while 4 fails because 6 & 4 = 4.
        return (requestedPermission.value() & file.getEffectivePermissions()) == requestedPermission.value();
    }

    /**
     * Convenience method for checking file permissions
     * @param file The file to check permissions
     * @param requestedPermission The file permission to check
     * @return true if the file has the passed file permission
     */
    public static boolean hasPermission(XMLFile file, FilePermissionValue requestedPermission) {
        // Uses the same all-bits test, but against the XMLFile's own permissions instead of a
        // platform file's effective permissions.
        return (requestedPermission.value() & file.getPermissions()) == requestedPermission.value();
    }
	
    /**
     * Converts each matching FilePermissionValue to a FilePermissionType by its constant name, so
     * both enums must share names or valueOf throws.
     */
    public static List<FilePermissionType> getFilePermissions(XMLFile file) {
    	List<FilePermissionType> filePermissions = new ArrayList<FilePermissionType>();
    	for (FilePermissionValue permissionType : FilePermissionValue.values()) {
    		if (FSUtilities.hasPermission(file, permissionType)) {
    			filePermissions.add(FilePermissionType.valueOf(permissionType.toString()));
    		}
    	}
    	return filePermissions;
    }
    
    /**
     * An empty list gives 0. Each entry's value is added, so a permission listed twice is counted
     * twice rather than combined.
     */
    public static int getFilePermissionsBitMap(List<FilePermissionType> filePermissions) {
		int value = 0;
		for (FilePermissionType permissionType : filePermissions) {
			value += FilePermissionValue.valueOf(permissionType.toString()).value();
		}
		return value;
	}
    
    /**
     * A null file gives a null node. A non-null file must have a parent, because the parent id is
     * read directly.
     */
    public static FileSystemNode getNodeFromFile(File file) {
    	FileSystemNode node = null;

    	if(file != null) {
    		node = new FileSystemNode();
    		node.setId(file.getId());
    		node.setName(file.getName());
    		node.setParentId(file.getParent().getId());
    		String extension = getFileExtension(file.getName());
    		
    		// Any failure while resolving the extension or the FileType is caught. The node then
    		// falls back to XML and a message is printed to standard output.
    		try {
    			node.setType(FileType.fromValue(FileExtension.fromValue(extension).toString()));
    		} catch (Exception e) {
    			System.out.println("Could not find file extension for " + file.getName());
    			node.setType(FileType.XML);
    		}
	    	
	    	node.setOwner(file.getOwner().getName());
	    	// This field holds only the public bitmap; the full permissions are filled in below.
	    	node.setPermissionsField(file.getPublicPermissions()); 
	    	node.setLastUpdateUser(file.getLastUpdateUser().getName());
	    	node.setLastUpdateTime(file.getLastUpdateTime());

	    	// A fresh FilePermissions is needed first, because addFileSystemValues skips any null
	    	// list.
	    	node.setPermissions(new FilePermissions());
	    	addFileSystemValues(file.getEffectivePermissions(), node.getEffectivePermissions());
	    	addFileSystemValues(file.getOwnerPermissions(), node.getPermissions().getUserPermissions());
    		addFileSystemValues(file.getGroupPermissions(), node.getPermissions().getGroupPermissions());
    		addFileSystemValues(file.getPublicPermissions(), node.getPermissions().getOtherPermissions());
    		
    	}
    	
    	return node;
    }
	
	/**
	 * Empties the list and then adds EXECUTE, READ and WRITE in that order for each one whose bits
	 * are all present. Other bits are ignored, and a null list is left alone.
	 */
	private static void addFileSystemValues(int permissionsBitmap, List<FilePermissionType> permissions) {
		if(permissions != null) {
			permissions.clear();
			if((FilePermissionValue.EXECUTE.value() & permissionsBitmap) == FilePermissionValue.EXECUTE.value()) {
				permissions.add(FilePermissionType.EXECUTE);
			}
			
			if((FilePermissionValue.READ.value() & permissionsBitmap) == FilePermissionValue.READ.value()) {
				permissions.add(FilePermissionType.READ);
			}
			
			if((FilePermissionValue.WRITE.value() & permissionsBitmap) == FilePermissionValue.WRITE.value()) {
				permissions.add(FilePermissionType.WRITE);
			}
			
		}
	}
	
	/**
	 * A null directory gives an empty node rather than null. This differs from
	 * getNodeFromDirectory, which returns null.
	 */
	public static RiskPakNodeLite getLiteNodeFromDirectory(Directory directory, boolean loadChildren) {
    	RiskPakNodeLite node = new RiskPakNodeLite();
    	if(directory != null) {
	    	node.setName(directory.getName());
	    	node.setId(directory.getId());
	    	node.setParentId(directory.getParent().getId());
	    	node.setType(FileType.DIRECTORY);
	    	
	    	// The two branches count children differently. With children loaded, only files that
	    	// getLiteNodeFromFile accepts are counted, plus all subdirectories. Without them,
	    	// every entry is counted. For example, two configuration files, one other file and one
	    	// subdirectory count 3 here but 4 in the else branch.
	    	if(loadChildren) {
		    	int numChildren = 0;
		    	
		    	//Loop over all the files in the directory
		    	for(File file : directory.getFiles()) {
		    		RiskPakNodeLite fileNode = FSUtilities.getLiteNodeFromFile(file);
		    		if(fileNode != null) {
		    			node.getNodes().add(fileNode);
		    			numChildren++;
		    		}
		    	}
		    	
		    	//Loop over all the directories in the directory
		    	for(Directory child : directory.getDirectories()) {
		    		// Passing false keeps each subdirectory to its own fields and a raw entry
		    		// count, so grandchildren are never listed.
		    		node.getNodes().add(FSUtilities.getLiteNodeFromDirectory(child, false));
		    		numChildren++;
		    	}
		    	
		    	node.setChildCount(numChildren);
	    	} else {
	    		node.setChildCount(directory.getDirectories().length + directory.getFiles().length);
	    	}
    	}
    	
    	return node;
    }
	
    /**
     * Returns null when the extension fails to resolve or is anything but CONFIGURATION. A null
     * file gives an empty node.
     */
    public static RiskPakNodeLite getLiteNodeFromFile(File file) {
    	RiskPakNodeLite node = new RiskPakNodeLite();
    	if(file != null) {			
    		FileExtension extension;
    		try {
    			extension = FileExtension.fromValue(getFileExtension(file.getName()));
    		} catch (IllegalArgumentException e) {
    			return null;
    		}
    		if(extension == null) {
    			return null;
    		}
    		
    		switch(extension) {
    		
    		case CONFIGURATION:
    			// Drops the first ".ic" in the name, so "Daily.ic" becomes "Daily".
    			node.setName(file.getName().replaceFirst("\\.ic", ""));
    	    	node.setId(file.getId());
    	    	node.setParentId(file.getParent().getId());
    	    	node.setType(FileType.CONFIGURATION);
    	    	
    	    	//Attempt to load the saved data file for this configuration
    	    	File savedData = SavedDataManager.getInstance().getCurrentSavedDataDirectory().getFile(Integer.toString(file.getId()) + ".sd");
    	    	// The saved data for a configuration is found by its id plus ".sd" in the current
    	    	// saved-data directory. If that file is missing, the last update time is left
    	    	// unset; otherwise it is formatted in short date and time style for the default
    	    	// locale.
    	    	if(savedData != null) {
    	    		node.setLastUpdate(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(savedData.getLastUpdateTime()));
    	    	}
    	    	
    	    	// Configuration nodes are always leaves.
    	    	node.setChildCount(0);
    	    	break;
    	    default:
                return null;
    		
    		}
    	}
    	
    	return node;
    }
	
    /**
     * Unlike getNodeFromFile, errors from an unknown extension are not caught here and pass to the
     * caller.
     */
    public static FileSystemNode getNodeFromFileWithType(File file) {
    	FileSystemNode node = null;
    	
    	if(file != null) {
    		node = new FileSystemNode();
    		node.setId(file.getId());
    		node.setName(file.getName());
    		node.setParentId(file.getParent().getId());
    		
    		FileExtension fileExtension = FileExtension.fromValue(getFileExtension(file.getName()));
    		node.setType(FileType.fromValue(fileExtension.toString()));
	    	
	    	node.setOwner(file.getOwner().getName());
	    	node.setLastUpdateUser(file.getLastUpdateUser().getName());
	    	node.setLastUpdateTime(file.getLastUpdateTime());
	
	    	node.setPermissionsField(file.getPublicPermissions()); 

	    	node.setPermissions(new FilePermissions());
	    	addFileSystemValues(file.getEffectivePermissions(), node.getEffectivePermissions());
	    	addFileSystemValues(file.getOwnerPermissions(), node.getPermissions().getUserPermissions());
    		addFileSystemValues(file.getGroupPermissions(), node.getPermissions().getGroupPermissions());
    		addFileSystemValues(file.getPublicPermissions(), node.getPermissions().getOtherPermissions());
    		
    		//Add the parent name for configuration files
    		XMLFile xmlFile = XMLFile.newInstance(file, fileExtension);
    		// The file's XML is read as a SavedConfiguration. Content of any other type, or a
    		// configuration with no inner configuration, leaves the parent name unset.
    		if(xmlFile != null) {
				//Load the contents of the file
    			Object object = XMLUtilities.getInstance().unmarshall(xmlFile.getXML(), SavedConfiguration.class);
				if(object instanceof SavedConfiguration) {
					SavedConfiguration config = (SavedConfiguration)object;
					if(config.getConfiguration() != null) {
						node.setParentName(config.getConfiguration().getParentName());
					}
				}
    		}
    	}
    	
    	return node;
    }
    
    /**
     * A null directory gives null, and a non-null one must have a parent. Unlike file nodes, no
     * public permissions field is set here.
     */
    public static FileSystemNode getNodeFromDirectory(Directory directory) {
    	FileSystemNode node = null;
    	
    	if(directory != null) {
    		node = new FileSystemNode();
    		node.setId(directory.getId());
    		node.setName(directory.getName());
    		node.setType(FileType.DIRECTORY);
    		node.setParentId(directory.getParent().getId());
    		
	    	node.setOwner(directory.getOwner().getName());
	    	node.setLastUpdateUser(directory.getLastUpdateUser().getName());
	    	node.setLastUpdateTime(directory.getLastUpdateTime());
	    	
	    	node.setPermissions(new FilePermissions());
	    	addFileSystemValues(directory.getEffectivePermissions(), node.getEffectivePermissions());
	    	addFileSystemValues(directory.getOwnerPermissions(), node.getPermissions().getUserPermissions());
    		addFileSystemValues(directory.getGroupPermissions(), node.getPermissions().getGroupPermissions());
    		addFileSystemValues(directory.getPublicPermissions(), node.getPermissions().getOtherPermissions());
    	}

    	return node;
    }
}
