package com.fennerix.risk.riskpak.ui;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.util.Enumeration;

public class RiskPakUiUtils
{
    /**
     * Checks if the current node has a same named reporting config 
     *
     * @param	parentNode	The parent node whose children are checked; can not be null
     * @param	objectName	The name of the node; can not be null.
     * @param	childType	The type of the node that we want to check 
     * @return	Indicates if there is a duplicate on the same level that has the same type.
     */
	public static boolean isDuplicateChild(final CustomDefaultMutableTreeNode parentNode, final String objectName, FileExtension childType) {
		
		// Sanity Check
		if(parentNode == null) {
			// Fails fast on a null parent. A null objectName is not checked here and will only
			// fail once a child's type matches.
			throw new IllegalArgumentException("Parent node is null.");
		}
		
		// Go through the children
		Enumeration e = parentNode.children();
		
		// A parent with no children yields false.
		while(e.hasMoreElements()){

			// Cast the object
			CustomDefaultMutableTreeNode node		= (CustomDefaultMutableTreeNode) e.nextElement();

			// Check if we found a match
			if(node.getType() == childType &&
					node.getUserObject().getName().toLowerCase().equals(objectName.toLowerCase())){
				return true;
			}
		}
		return false;
	}
	
    /**
     * Validates that the name provided by the user is valid. This method is used in the various ctreation methods.
     * @param parentNode configuratiosn parent node
     * @param fileName file name entered
     * @return the error string when a configuration with that name exists, otherwise the result of the file name check
     */
    public static String validateConfigurationName(final CustomDefaultMutableTreeNode parentNode, final String fileName) {
        // Check if we already have a configuration with the same name
        if (isDuplicateChild(parentNode, fileName, FileExtension.CONFIGURATION)) {
            // A duplicate name is reported before, and instead of, the general file name check.
            return "(Error Configuration '" + fileName + "' Already Exists) ";
        }
        // return whatever message the file name check returns
        return RiskApi.getInstance().checkFileName(fileName);
    }
    
}
