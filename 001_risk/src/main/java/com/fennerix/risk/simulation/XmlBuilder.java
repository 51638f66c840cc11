/*
 * Collects result-type entries in an in-memory DOM document and renders them as indented XML text
 * or as a file. Each setResultTypeElement call appends, in call order, one Result_Listing under
 * the ResultTypes root, holding resultNum, resultName and ResultClass text elements. getXmlString
 * serializes the current document without changing it, so it can be called again as entries are
 * added, and writeToFile writes that same text.
 */
package com.fennerix.risk.simulation;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds an XML document listing result types.
 */
public class XmlBuilder {

    private Document resultDoc;
    /**
     * Root to which every entry is appended; it is replaced whenever initializeDocument runs.
     */
    Element rootElement;
    /**
     * Static, so all instances share one factory and builder, and each initializeDocument call
     * replaces them; each instance keeps its own document in resultDoc.
     */
    private static DocumentBuilderFactory factory;
    private static DocumentBuilder builder;

    public static final String ROOT_TAG = "ResultTypes";
    public static final String RESULT_LIST_TAG = "Result_Listing";
    public static final String RESULT_NUM_TAG = "resultNum";
    public static final String RESULT_NAME_TAG = "resultName";
    public static final String RESULT_CLASS_TAG = "ResultClass";

    public XmlBuilder() throws ParserConfigurationException {
        initializeDocument();
    }


    /**
     * Calling this again discards earlier entries by starting a new document and root.
     */
    public void initializeDocument() throws ParserConfigurationException {

        factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);

        builder = factory.newDocumentBuilder();

        resultDoc = builder.newDocument();

        /** Root Tag **/
        rootElement = resultDoc.createElement(ROOT_TAG);
        resultDoc.appendChild(rootElement);

    }

    /**
     * The serializer escapes text nodes, so markup characters in the arguments stay as plain text.
     */
    public void setResultTypeElement(String num, String name, String resultClass) {

        Element resultTypeElement = resultDoc.createElement(RESULT_LIST_TAG);

        Element numElement = resultDoc.createElement(RESULT_NUM_TAG);
        numElement.appendChild(resultDoc.createTextNode(num));
        resultTypeElement.appendChild(numElement);

        Element nameElement = resultDoc.createElement(RESULT_NAME_TAG);
        nameElement.appendChild(resultDoc.createTextNode(name));
        resultTypeElement.appendChild(nameElement);

        Element classElement = resultDoc.createElement(RESULT_CLASS_TAG);
        classElement.appendChild(resultDoc.createTextNode(resultClass));
        resultTypeElement.appendChild(classElement);

        rootElement.appendChild(resultTypeElement);

    }


    public String getXmlString() throws TransformerConfigurationException, TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Only indentation is requested; the XML declaration and encoding keep the transformer's
        // defaults.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        StreamResult outputTarget = new StreamResult(new StringWriter());

        transformer.transform(new DOMSource(resultDoc), outputTarget);

        // The StreamResult wraps the StringWriter created above, so its text is the whole
        // serialized document.
        return outputTarget.getWriter().toString();

    }

    /**
     * An existing file at path is overwritten, and getBytes encodes the text with the platform
     * default charset.
     */
    public void writeToFile(String path) throws TransformerConfigurationException, TransformerException, FileNotFoundException, IOException {
        FileOutputStream out = new FileOutputStream(path);
        out.write(getXmlString().getBytes());
        out.flush();
        out.close();

    }


}
