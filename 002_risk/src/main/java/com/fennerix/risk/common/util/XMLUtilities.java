/*
 * Wraps one shared JAXB context, marshaller and unmarshaller for the service package, plus XSD
 * validation against schemas found through URLLoader. A single eager instance serves all callers.
 * Every operation is synchronized because each call reuses the same marshaller or unmarshaller.
 * Errors are printed to standard error and reported as a null or false result instead of being
 * thrown. If setup fails, the JAXB fields and the schema factory stay null, and later calls fail
 * with NullPointerException.
 */
package com.fennerix.risk.common.util;

import com.fennerix.risk.common.enums.RiskSchemaPath;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class XMLUtilities {
	private static final int CURRENT_VERSION = 25;
	private static final String CONTEXT_PATH = "com.fennerix.risk.service";
	private static final String NAMESPACE_URI = "http://service.risk.fennerix.com/";
	/**
	 * Built when the class loads, so initialize runs exactly once before any caller can reach
	 * getInstance.
	 */
	private static final XMLUtilities xmlUtilities = new XMLUtilities();

	private JAXBContext jaxbContext = null;
	private Unmarshaller unmarshaller = null;
	private Marshaller marshaller = null;
	private SchemaFactory schemaFactory = null;
	
	public static XMLUtilities getInstance(){
		return xmlUtilities;
	}
	
	public static int getCurrentVersion(){
		return CURRENT_VERSION;
	}
	

	private XMLUtilities() {
		initialize();
	}

	/**
	 * The context must exist before the marshaller and unmarshaller are created from it. The
	 * schema factory comes last, so a JAXB failure also leaves it null. The marshaller writes
	 * indented output and uses the prefix mapper below.
	 */
	private void initialize(){
		try {
			jaxbContext = JAXBContext.newInstance(CONTEXT_PATH);
			unmarshaller = jaxbContext.createUnmarshaller();
			marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NamespacePrefixMapperImpl());
			schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a plain prefix test. Leading whitespace, a byte order mark or a declaration spaced
	 * differently returns false, and a null argument throws.
	 */
	public boolean isXMLString(String xml){
		return xml.startsWith("<?xml version=");
	}
	
	/**
	 * The schema is compiled again from its URL on every call. A schema that fails to load also
	 * raises SAXException and returns false. True means validation finished without an exception.
	 */
	public synchronized boolean validate(String sxml, RiskSchemaPath path){
		StringReader reader = new StringReader(sxml);
				
		URL schemaURL = URLLoader.getURL(path.value());
		if(schemaURL == null){
			System.err.println("Could not find Schema " + path.value());
			return false;
		}
				
		Schema schema = null;
		Validator validator = null;
		
		try {
			schema = schemaFactory.newSchema(schemaURL);
			validator = schema.newValidator();
			// Do not resolve external DTDs referenced by the document
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			validator.validate(new StreamSource(reader));
			return true;
		} catch (SAXException e) {
			System.err.println("SAX Error " + e.getMessage());
		} catch (IOException e) {
			System.err.println("IO Exception " + e.getMessage());
		} 
		
		return false;
	}
	
	/**
	 * Works like the string overload but reads the document from the file, and also prints stack
	 * traces.
	 */
	public synchronized boolean validate(File xmlFile, RiskSchemaPath path){
		URL schemaURL = URLLoader.getURL(path.value());
		if(schemaURL == null){
			System.err.println("Could not find Schema " + path.value());
			return false;
		}
				
		Schema schema = null;
		Validator validator = null;
		
		try {
			schema = schemaFactory.newSchema(schemaURL);
			validator = schema.newValidator();
			// Do not resolve external DTDs referenced by the document
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			validator.validate(new StreamSource(xmlFile));
			return true;
		} catch (SAXException e) {
			System.err.println("SAX Error " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("IO Exception " + e.getMessage());
			e.printStackTrace();
		} 
				
		return false;
	}
	
	/**
	 * Wrapping the object in a JAXBElement named after its simple class name lets classes that are
	 * not root elements be marshalled. For example, an instance of Foo becomes a root element Foo
	 * in NAMESPACE_URI. Returns null on failure.
	 */
	public synchronized String marshallNonElement(Object object) {
		String returnString = null;
		try {
			StringWriter swriter = new StringWriter();
			// Create a stream which we will use to marshal our object into
		
			JAXBElement jaxbElement = new JAXBElement(new QName(NAMESPACE_URI, object.getClass().getSimpleName()), object.getClass(), object);
		
			// Now marshall data into the streams
			marshaller.marshal(jaxbElement, swriter);
			returnString = swriter.toString();
		} catch (PropertyException e) {
			System.err.println("Property Exception " + e.getMessage());
			e.printStackTrace();
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}

		return returnString;
	}

	/**
	 * Same wrapping, but the root element has no namespace and the bytes go to a new in-memory
	 * stream. Returns null on failure.
	 */
	public synchronized ByteArrayOutputStream marshallNonElementWSAsStream(Object object) {
        ByteArrayOutputStream sStream = null;
        try {
            sStream = new ByteArrayOutputStream();
            // Create a stream which we will use to marshal our object into
            
            JAXBElement<?> jaxbElement = new JAXBElement(new QName("",
                    object.getClass().getSimpleName()), object.getClass(),
                    object);

            // Now marshall data into the streams
            marshaller.marshal(jaxbElement, sStream);
            return sStream;
        } catch (PropertyException e) {
            System.err.println("Property Exception " + e.getMessage());
            e.printStackTrace();
        } catch (JAXBException e) {
            System.err.println("JAXB Exception " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

	/**
	 * Same as marshallNonElement except the root QName has an empty namespace.
	 */
	public synchronized String marshallNonElementWS(Object object) {
		String returnString = null;
		try {
			StringWriter swriter = new StringWriter();
			// Create a stream which we will use to marshal our object into
		
			JAXBElement jaxbElement = new JAXBElement(new QName("", object.getClass().getSimpleName()), object.getClass(), object);
		
			// Now marshall data into the streams
			marshaller.marshal(jaxbElement, swriter);
			returnString = swriter.toString();
		} catch (PropertyException e) {
			System.err.println("Property Exception " + e.getMessage());
			e.printStackTrace();
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}

		return returnString;
	}

    /**
     * The object must already map to a root element, or be a JAXBElement, for the marshaller to
     * accept it.
     */
    public synchronized String marshall(Object object) {
        String xml = null;
        try {
            StringWriter sStream = new StringWriter();

            // Now marshall data into the streams
            marshaller.marshal(object, sStream);
            xml = sStream.toString();
        } catch (PropertyException e) {
            System.err.println("Property Exception " + e.getMessage());
            e.printStackTrace();
        } catch (JAXBException e) {
            System.err.println("JAXB Exception " + e.getMessage());
            e.printStackTrace();
        }

        return xml;
    }

    /**
     * The caller owns the stream: it is neither flushed nor closed here.
     */
    public synchronized boolean marshall(Object object, OutputStream stream) { 
        try {
            marshaller.marshal(object, stream);
            return true;
        } catch (PropertyException e) {
            System.err.println("Property Exception " + e.getMessage());
            e.printStackTrace();
        } catch (JAXBException e) {
            System.err.println("JAXB Exception " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

	/**
	 * FileNotFoundException must be caught before IOException, and PropertyException before
	 * JAXBException, because each is a subclass of the other. Returns true only after the file has
	 * been flushed and closed.
	 */
	public synchronized boolean marshall(Object object, File xmlFile) { 
		try {
            // A colon in the name only prints a warning, and the write still goes ahead.
            if (xmlFile.getName().indexOf(':') != -1){
                System.out.println("Your file name of " + xmlFile.getAbsolutePath() + " has invalid characters.");
            }
			// Create a stream which we will use to marshal our object into
			FileOutputStream sStream = new FileOutputStream(xmlFile);
		
			// Now marshall data into the streams
			marshaller.marshal(object, sStream);
			sStream.flush();
			sStream.close();
			return true;
		} catch (FileNotFoundException e) {
			System.err.println("File Not Found Exception " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("IOException " + e.getMessage());
			e.printStackTrace();
		} catch (PropertyException e) {
			System.err.println("Property Exception " + e.getMessage());
			e.printStackTrace();
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Passing the declared type lets the root element be read as theClass even when its name maps
	 * to no class. The wrapper is stripped, so the bound value is returned.
	 */
	public synchronized Object unmarshallNonElement(String xml, Class<?> theClass){
		// The object we want to return
		Object toReturn = null;
			
		StringReader reader = new StringReader(xml);
			
		try {			 
			JAXBElement jaxbElement = unmarshaller.unmarshal(new StreamSource(reader), theClass);
			toReturn = jaxbElement.getValue();
		} catch (PropertyException e) {
			System.err.println("Property Exception " + e.getMessage());
			e.printStackTrace();
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}
		
		return toReturn;
	}
	
	/**
	 * The result is whatever the unmarshaller yields for the root element, which can be a
	 * JAXBElement for types that are not root elements.
	 */
	public synchronized Object unmarshall(InputStream stream){
		// The object we want to return
		Object toReturn = null;
		
		try {			 
			toReturn = unmarshaller.unmarshal(stream);
		} catch (PropertyException e) {
			System.err.println("Property Exception " + e.getMessage());
			e.printStackTrace();
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}

		
		return toReturn;
	}
	
	/**
	 * theClass is not used: the result type comes only from the document's root element.
	 */
	public synchronized Object unmarshall(String xml, Class<?> theClass){
		// The object we want to return
		Object toReturn = null;
			
		StringReader reader = new StringReader(xml);
			
		try {		
			toReturn = unmarshaller.unmarshal(reader);
		} catch (PropertyException e) {
			System.err.println("Property Exception " + e.getMessage());
			e.printStackTrace();
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}
		
		return toReturn;
	}
	
	public synchronized Object unmarshall(File file){
		// The object we want to return
		Object toReturn = null;
			
		try {		
			toReturn = unmarshaller.unmarshal(file);
		} catch (PropertyException e) {
			System.err.println("Property Exception " + e.getMessage());
			e.printStackTrace();
		} catch (JAXBException e) {
			System.err.println("JAXB Exception " + e.getMessage());
			e.printStackTrace();
		}
		
		return toReturn;
	}
	
	/**
	 * The mapper asks for an empty prefix for every namespace and predeclares none, so namespaces
	 * are written without a prefix.
	 */
	class NamespacePrefixMapperImpl extends NamespacePrefixMapper {
	    
		public String getPreferredPrefix(String s, String s1, boolean b) {
			return "";
		}

		public String[] getPreDeclaredNamespaceUris() {
			return new String[] {
			};
		}
	}

}
