/*
 * Base for plugin classes that keeps the integer version given to its constructor and blocks
 * construction unless licensed. The check passes when the license manager reports isRisk2, or when
 * it lists the concrete class's package and fully qualified name as licensed. Otherwise it throws
 * a RuntimeException naming the class.
 */
package com.fennerix.risk.service.plugin.extension;

import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.Pluggable;

public abstract class ExtensionBase implements Pluggable {

    private int iXMLVersion;

    public ExtensionBase(int iXMLVersion) {
        this.iXMLVersion = iXMLVersion;
        // getClass() is already the concrete subclass here, but that subclass's own fields are not
        // yet initialised, because this runs inside the superclass constructor.
        checkLicense(getClass());
    }

    //region Pluggable Implementation
    @Override
    public int getVersion() {
        return iXMLVersion;
    }
    //endregion

    protected final void checkLicense(Class clazz) {

        if (!LicenseManager.getInstance().isRisk2() && !LicenseManager.getInstance().isLicensedPackage(getPluginPackage(clazz), getName(clazz))) {
            throw new RuntimeException("You are not Licensed to run this report: '" + getSimpleName(clazz) + "'");
        }
    }

    public final String getName(Class clazz) {
        return clazz.getName();
    }

    public final String getSimpleName(Class clazz) {
        return clazz.getSimpleName();
    }

    @Override
    public final String getPluginPackage(Class clazz) {
        return clazz.getPackage().getName();
    }
}
