package com.fennerix.risk.core.data;

import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.properties.CoreProperties;
import com.fennerix.risk.core.properties.CoreProperty;
import com.fennerix.risk.service.ExceptionXmlValue;
import com.fennerix.risk.service.InvokeMethodPayload;
import com.fennerix.risk.service.NullXmlValue;
import com.fennerix.risk.service.XmlValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * The method dispatcher is responsible for taking a method that's
 * requested, executing it by reflection and returning the result value.
 */
public class MethodDispatcher {

    /**
     * Same as invokeMethod(method, null): failures still become ExceptionXmlValue, but nothing is
     * written to a logger.
     */
    public XmlValue invokeMethod(InvokeMethodPayload method)
    {
        return invokeMethod(method, null);
    }
    
    /**
     * This method will be responsible for executing a given method where the
     * class name, method name, arguments and return value type are located within
     * the <code>InvokeMethodPayload</code> class.
     * 
     * @param method the payload describing the method to invoke.
     * @param log the logger for errors, may be null.
     * 
     * @return the result of that call.  Note that this can either be an 
     * <code>XmlValue</code> object, an <code>ExceptionXmlValue</code>
     * object, or a <code>NullXmlValue</code> object.
     */
    public XmlValue invokeMethod(InvokeMethodPayload method, Logger log)
    {
        XmlValue ret_val = null;
        
        // The class needs an accessible no-argument constructor because newInstance is used. The
        // method must be public, since getMethod finds only public methods, inherited ones
        // included.
        try
        {
            // load the class that should have the method that we need to invoke.
            Class<?> remoteClass = Class.forName(method.getClassName());
            
            // create an instance of the remote class
            Object remoteClassInstance = remoteClass.newInstance();
            
            if (remoteClassInstance != null)
            {                
                // Parameter types and values both come from getMethodArgs, so they stay in the
                // same order.
                Method invokableMethod = 
                    remoteClass.getMethod(method.getMethodName(), DispatcherUtilities.convertParameterTypes(method.getMethodArgs(), log));
                
                if (invokableMethod != null)
                {
                    Object result = 
                        invokableMethod.invoke(remoteClassInstance, DispatcherUtilities.convertParameterValues(method.getMethodArgs(), log));
                    
                    if (result != null)
                    {
                        // The payload's own return value object is filled in and returned, so the
                        // caller gets back the instance it sent.
                        DispatcherUtilities.populateReturnValue(method.getReturnValue(), result);
                        ret_val = method.getReturnValue();
                    }                        
                    else
                    {
                        // A void method also lands here, because Method.invoke returns null for
                        // it.
                        ret_val = new NullXmlValue();
                    }                                                                
                }
            }
        } 
        catch (InvocationTargetException ite)
        {
            // This exception wraps whatever the invoked method threw. The ExceptionXmlValue below
            // reports the cause's class and message, not the wrapper's.
            try
            {
                if (ite.getTargetException() != null)
                {
                    System.out.println("Caught Target Exception " + ite.getTargetException().getClass().getName() +
                                       "\n" + ite.getTargetException().getMessage());
                    ite.getTargetException().printStackTrace();
                }
                
                if (CoreProperties.getInstance().containsProperty(CoreProperty.DEBUG) && log != null)
                {
                    // debug is set, log the cause with its stack trace
                    log.error(ite.getCause().toString());
                    StackTraceElement[] stack = ite.getCause().getStackTrace();
                    
                    for (StackTraceElement elem : stack)
                    {
                        log.error(elem.toString());
                    }
                }
            } 
            catch (SystemConfigurationException sc)
            {
                if (log != null)
                {
                    log.error("Could not get debug property, please ensure your path is correct.");
                }
            }
            
            if (ite.getCause() != null)
            {
                ret_val = new ExceptionXmlValue(ite.getCause().getClass().getName(), ite.getCause().getMessage());
            }
            else
            {
                ret_val = new ExceptionXmlValue(ite.getClass().getName(), ite.getMessage());
            }
        } 
        catch (NoSuchMethodException nsme)
        {
            if (log != null)
            {
                log.error("There was a problem completing the remote method execution... " + nsme.getMessage());
            }
            // A missing method or a parameter-type mismatch ends up here.
            ret_val = new ExceptionXmlValue(nsme.getClass().getName(), nsme.getMessage());
        } 
        catch (Exception e)
        {
            if (log != null)
            {
                log.error("A general exception was caught while attempting to execute..." + e.toString());
                log.error("While trying to execute " + method.getClassName() + "." + method.getMethodName());
                
                StackTraceElement[] stack = e.getStackTrace();
                
                for (StackTraceElement elem : stack)
                {
                    log.error(elem.toString());
                }
            }
                        
            // Any other failure, such as an unknown class or a failing constructor, is returned as
            // a value, so callers never see a checked exception.
            ret_val = new ExceptionXmlValue(e.getClass().getName(), e.getMessage());            
        }
        
        return ret_val;
    }    
}
