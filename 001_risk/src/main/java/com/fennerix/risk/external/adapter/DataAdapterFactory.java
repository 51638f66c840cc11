/*
 * Creates data adapters by reflection from a DataAdapterType. The type's class name is loaded, its
 * static getInstance(Properties) is invoked with the CoreProperties values, and the result is
 * returned if it implements DataAdapter. The factory keeps no state besides its own lazily built
 * singleton, so building or reusing adapter instances is left entirely to the target class's
 * getInstance. Load, lookup and invocation failures all become SystemConfigurationException with a
 * message naming the likely cause.
 */
package com.fennerix.risk.external.adapter;

import com.fennerix.risk.core.data.DataAdapter;
import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.properties.CoreProperties;

import java.util.Properties;

public class DataAdapterFactory {

    private static DataAdapterFactory instance = null;

    private DataAdapterFactory() {

    }
    /**
     * Returns the data adapter factory
     *
     * @return the singleton factory instance
     */
    public static DataAdapterFactory getInstance() {
        // Checks once without the lock and again inside it, so two threads racing on the first
        // call do not both construct a factory.
        if (instance == null) {
            synchronized (DataAdapterFactory.class) {
                if (instance == null) {
                    instance = new DataAdapterFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and returns an DataAdapter
     *
     * @param type the data adapter type to use
     * @return the data adapter, or null if the created object is not a DataAdapter
     */
    public DataAdapter createDataAdapter(DataAdapterType type) throws SystemConfigurationException {


        CoreProperties props = CoreProperties.getInstance();

        DataAdapter da = null;
        try {
            // Class.forName initializes the class with the caller's loader; a name that cannot be
            // found goes to the ClassNotFoundException branch.
            Class aClass = Class.forName(type.getClassName());
            // The receiver given to invoke is ignored for a static method; getMethod matches
            // parameter types exactly, so the method must declare a java.util.Properties
            // parameter.
            Object o = aClass.getMethod("getInstance",
                    new Class[]{Properties.class}).invoke(aClass, new Object[]{props.getProperties()});
            // An object that is not a DataAdapter is dropped without error, and the caller gets
            // null.
            if (o instanceof DataAdapter) {
                da = (DataAdapter) o;
            }
        } catch (NoSuchMethodException nsme) {
            throw new SystemConfigurationException("Could not create data adapter for class " + type.getClassName() +
                    ".\n You must provide a static getInstance method that takes a java.util.Properties object " +
                    "as it's only parameter. This is a bug.");
        } catch (ClassNotFoundException cnfe) {
            throw new SystemConfigurationException("Your system is running but may not be configured correctly, \n" +
                    "please check your server settings. This may be an indication \n" +
                    "that an upgrade has been performed recently." + cnfe.getMessage());
        } catch (Exception gex) {
            throw new SystemConfigurationException("A general error has occurred while trying to create Data Adapter of type " +
                    type.getClassName() + ".\n" +
                    gex.getMessage() + "\n\nPlease check your server settings.");
        } catch (NoClassDefFoundError err) {
            throw new SystemConfigurationException("Your system is running but may not be configured correctly, \n" +
                    "please check your server settings. This may be an indication \n" +
                    "that an upgrade has been performed recently." + err.getMessage());
        }

        return da;
    }

}
