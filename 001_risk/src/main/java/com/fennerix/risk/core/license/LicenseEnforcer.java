/*
 * Decides licence questions for the dashboard feature and for plugin classes. getDashboardLicense
 * tries to acquire the dashboard feature through the current session, then records database and
 * messaging settings whether or not that succeeded. isLicensed reads the feature set from the
 * LicenseManager singleton and passes it to isItemLicensed, which accepts a class only under a
 * matching feature name and only with an unexpired item.
 */
package com.fennerix.risk.core.license;

import com.fennerix.openrisk.application.LicenseException;
import com.fennerix.openrisk.application.Session;
import com.fennerix.risk.service.DashboardLicenseInfo;
import com.fennerix.risk.service.RiskFeature;
import com.fennerix.risk.service.RiskFeatureItem;
import com.fennerix.risk.service.RiskPluginFeatures;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.List;

public class LicenseEnforcer {
	
	private final static String DASHBOARD_FEATURE_NAME = "RISK_DASHBOARD";
	private final static int DASHBOARD_MAGIC_NUMBER = 1234520218;
	
	public LicenseEnforcer() {}
	
	public DashboardLicenseInfo getDashboardLicense() {
		DashboardLicenseInfo dlInfo = new DashboardLicenseInfo();
		// Starts as unlicensed, so a missing session or a LicenseException both report false.
		dlInfo.setDashboardLicensed(false);
		Session ocSession = OCSession.getSession();
		
		if (ocSession != null) {
			try {
				// A LicenseException is only printed, and the settings below are still filled in.
				ocSession.acquireLicensedFeature(DASHBOARD_MAGIC_NUMBER, DASHBOARD_FEATURE_NAME);
				dlInfo.setDashboardLicensed(true);
			} catch (LicenseException le) {
				System.out.println("Could not aquire License for feature " + DASHBOARD_FEATURE_NAME);
			}
			
			// These values come from RiskConstants.getSession(), not from the ocSession checked
			// above; without an ocSession they stay unset.
			dlInfo.setDatabaseName(RiskConstants.getSession().getDatabaseName());
			dlInfo.setDatabaseServer(RiskConstants.getSession().getServerName());
			dlInfo.setECOMType(RiskConstants.getSession().getSystemSetting("AB_ECOM_EXTERNAL"));
			dlInfo.setECOMDaemon(RiskConstants.getSession().getSystemSetting("AB_ECOM_EXTERNAL_DAEMON"));
		}
		return dlInfo;
	}

	/**
	 * Both arguments are required; pluginPackage is matched against feature names in
	 * isItemLicensed, not against the class's package.
	 */
	public boolean isLicensed(String pluginPackage, String pluginClassName) throws com.fennerix.risk.core.exception.LicenseException {
		if (pluginPackage == null || pluginClassName == null) {
			throw new com.fennerix.risk.core.exception.LicenseException("You must provide the plugin package and plugin class name to check the license.");
		}
		
		RiskPluginFeatures features;	
		LicenseManager lm = LicenseManager.getInstance();
		lm.setRisk2();
		features = lm.getTrollLicensedFeatures();
		
		return isItemLicensed(features, new Date(), pluginPackage, pluginClassName);
	}
	
	/**
	 * A null feature set or a developer licence grants everything. Otherwise a feature whose name
	 * equals name must hold an item whose class name equals className and whose expiration date is
	 * strictly after today. An item with no expiration date fails. An item dated earlier today
	 * also fails, because after compares instants. Features not set means false.
	 */
	private boolean isItemLicensed(RiskPluginFeatures features, Date today, String name, String className) {
		boolean isFoundLicense = false;   
		if(features == null || features.isDeveloper()){ // no features or a developer licence counts as licensed
			isFoundLicense = true;
		} else if (features != null && features.isSetFeatures()) {
			for (RiskFeature rf : (List<RiskFeature>) features.getFeatures()) {
				if(rf.getName().equals(name)) { // found a plugin 
					if(rf.isSetItems()) {
						for(RiskFeatureItem rfi : (List<RiskFeatureItem>) rf.getItems()){
							if(rfi.isSetClassName() && rfi.getClassName().equals(className) && rfi.isSetExpirationDate() && rfi.getExpirationDate().after(today)){
								isFoundLicense = true;
								break;								
							}							
						}
						// The inner break leaves only the item loop, so this break ends the
						// feature scan on the first match.
						if(isFoundLicense) {
							break;
						}
					}
				}
			}
					
		}

		return isFoundLicense;
	}
	

	
}
