/*
 * Serializes a DataTreeNode hierarchy into compact XML with StAX, using short element and
 * attribute names. Both public methods write into an in-memory buffer and return the text. Each
 * child node becomes a nested CO element tagged with its id, and a node's data rows, column types
 * and column names follow as DR, CT and CN elements. convertTreeToXmlString renders a whole tree
 * under its root, while convertResultTypeToXmlString renders one node wrapped in a fixed "General"
 * root. The private writers add content to whatever element the caller has open, except
 * writeResultTypes, which opens and closes its own CO.
 */
package com.fennerix.risk.simulation;

import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.DataTreeNodeCell;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class SimStax {

    /**
     * These short names are the output format's element and attribute names; changing one changes
     * the format.
     */
    private static final String ChildNodes = "CO";
    private static final String NodeId = "NI";
    private static final String Leaf = "Lf";
    private static final String ColumnTypes = "CT";
    private static final String ColumnNames = "CN";
    private static final String DataRow = "DR";
    private static final String Visible = "Vis";
    private static final String Value = "V";
    private static final String Id = "Id";
    private static final String ArgName = "AN";
    private static final String AfeServiceId = "AfeId";


    /**
     * Output nests as DataTreeNode(NI=General, Lf=true), then CO(NI=root id), then either the
     * root's own data or one CO per child followed by a Result Type summary for the root.
     */
    public static String convertResultTypeToXmlString(DataTreeNode rootNode) throws XMLStreamException, IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutputStream buffer = new BufferedOutputStream(out);

        XMLOutputFactory XMLfactory = XMLOutputFactory.newInstance();
        XMLStreamWriter xmlsw = XMLfactory.createXMLStreamWriter(buffer);
        xmlsw.writeStartDocument();
        xmlsw.writeStartElement("DataTreeNode");
        xmlsw.writeAttribute("xmlns:ns2", "http://riskws.fennerix.com");
        xmlsw.writeAttribute(NodeId,"General");
        xmlsw.writeAttribute(Leaf,"true");

        //Types
        xmlsw.writeStartElement(ChildNodes);

        List<DataTreeNode> parentNodes = rootNode.getChildNodes();

        // StAX takes attributes only before any nested element is started, so this must precede
        // every write below.
        xmlsw.writeAttribute(NodeId,rootNode.getNodeId());


        // A root without children is treated as a leaf, and its rows and columns go straight into
        // this CO.
        if (parentNodes.isEmpty()) {
            writeInfo(xmlsw, rootNode);
        }
        else {
            for (DataTreeNode parentNode : parentNodes) {
                writeResultTypes(xmlsw, parentNode);
            }
            writeResultTypeEnd(xmlsw, rootNode.getNodeId());
        }

        xmlsw.writeEndElement();

        //Ending
        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();

        // The stream writer only pushes into the BufferedOutputStream, and its close does not
        // close that stream. buffer.flush is still needed to move the last bytes into out before
        // toString, which decodes with the platform default charset.
        xmlsw.flush();
        xmlsw.close();
        buffer.flush();
        return out.toString();

    }

    /**
     * Writes a one-column summary into the element the caller has open and leaves it open: a DR
     * holding the given id, one STRING column type and the column name "Result Type".
     */
    private static void writeResultTypeEnd(XMLStreamWriter xmlsw, String type) throws XMLStreamException {

        xmlsw.writeStartElement(SimStax.DataRow);
        xmlsw.writeAttribute(Visible, "true");
        xmlsw.writeAttribute(Value, type);
        xmlsw.writeEndElement();

        xmlsw.writeStartElement(ColumnTypes);
        xmlsw.writeCharacters("STRING");
        xmlsw.writeEndElement();

        xmlsw.writeStartElement(ColumnNames);
        xmlsw.writeCharacters("Result Type");
        xmlsw.writeEndElement();

    }

    /**
     * Opens a CO for the node and nests one CO per child holding that child's data. It then adds
     * rows derived from the node id and a fixed four-column header before closing.
     */
    private static void writeResultTypes(XMLStreamWriter xmlsw, DataTreeNode parentNode) throws XMLStreamException {
        xmlsw.writeStartElement(ChildNodes);
        xmlsw.writeAttribute(NodeId, parentNode.getNodeId());

        List<DataTreeNode> leafNodes =  parentNode.getChildNodes();
        for (DataTreeNode leaf : leafNodes) {
            xmlsw.writeStartElement(ChildNodes);
            xmlsw.writeAttribute(NodeId, leaf.getNodeId());
            writeInfo(xmlsw, leaf);
            xmlsw.writeEndElement();
        }
        String nodeId = parentNode.getNodeId();
        // The id is read as comma-separated fields. For "A,B,C", the first row holds the whole
        // "A,B,C" and the loop from index 1 adds "B" and "C", so the row count equals the field
        // count.
        String[] dataRows = nodeId.split(",");

        //Every parent node is visible
        xmlsw.writeStartElement(SimStax.DataRow);
        xmlsw.writeAttribute(Visible, "true");
        xmlsw.writeAttribute(Value, nodeId);
        xmlsw.writeEndElement();

        for (int i = 1; i < dataRows.length; i++) {
            xmlsw.writeStartElement(SimStax.DataRow);
            xmlsw.writeAttribute(Visible, "true");
            xmlsw.writeAttribute(Value, dataRows[i]);
            xmlsw.writeEndElement();
        }
        // The four STRING types pair with the four names below; this count does not follow the
        // number of rows written above.
        for (int i = 0; i < 4; i++) {
            xmlsw.writeStartElement(ColumnTypes);
            xmlsw.writeCharacters("STRING");
            xmlsw.writeEndElement();
        }
        xmlsw.writeStartElement(ColumnNames);
        xmlsw.writeCharacters("Key");
        xmlsw.writeEndElement();
        xmlsw.writeStartElement(ColumnNames);
        xmlsw.writeCharacters("Instrument Type");
        xmlsw.writeEndElement();
        xmlsw.writeStartElement(ColumnNames);
        xmlsw.writeCharacters("Discount Index");
        xmlsw.writeEndElement();
        xmlsw.writeStartElement(ColumnNames);
        xmlsw.writeCharacters("Projection Index");
        xmlsw.writeEndElement();
        xmlsw.writeEndElement();

    }

    /**
     * The root element carries the tree's id. Each direct child gets a CO holding either its own
     * data, when it has no children, or one writeResultTypes block per grandchild followed by a
     * Result Type summary.
     */
    public static String convertTreeToXmlString(DataTreeNode dataTree) throws IOException, XMLStreamException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutputStream buffer = new BufferedOutputStream(out);
        XMLOutputFactory XMLfactory = XMLOutputFactory.newInstance();
        XMLStreamWriter xmlsw = XMLfactory.createXMLStreamWriter(buffer);
        xmlsw.writeStartDocument();
        xmlsw.writeStartElement("DataTreeNode");
        xmlsw.writeAttribute("xmlns:ns2", "http://riskws.fennerix.com");
        xmlsw.writeAttribute(NodeId, dataTree.getNodeId());

        List<DataTreeNode> parentNodes = dataTree.getChildNodes();

        for (DataTreeNode parentNode : parentNodes) {
            xmlsw.writeStartElement(ChildNodes);
            xmlsw.writeAttribute(NodeId, parentNode.getNodeId());

            List<DataTreeNode> leafNodes =  parentNode.getChildNodes();

            if (leafNodes.isEmpty()) {
                writeInfo(xmlsw, parentNode);
            }
            else {
                for (DataTreeNode leaf : leafNodes) {
                    writeResultTypes(xmlsw, leaf);
                }
                writeResultTypeEnd(xmlsw, parentNode.getNodeId());
            }
            xmlsw.writeEndElement();
        }
        // After all children, the root gets its own one-column summary, labelled Result Class.
        xmlsw.writeStartElement(SimStax.DataRow);
        xmlsw.writeAttribute(Visible, "true");
        xmlsw.writeAttribute(Value, dataTree.getNodeId());

        xmlsw.writeEndElement();
        xmlsw.writeStartElement(ColumnTypes);
        xmlsw.writeCharacters("STRING");
        xmlsw.writeEndElement();
        xmlsw.writeStartElement(ColumnNames);
        xmlsw.writeCharacters("Result Class");
        xmlsw.writeEndElement();

        //Ending
        xmlsw.writeEndElement();

        xmlsw.writeEndDocument();
        xmlsw.flush();
        xmlsw.close();
        buffer.flush();
        return out.toString();
    }


    /**
     * Writes one DR per cell with its value, id, argument name and service id, then one CT per
     * column type using the enum constant name, then one CN per name. The three lists are written
     * independently, and their lengths are not checked against each other.
     */
    private static void writeInfo(XMLStreamWriter xmlsw, DataTreeNode leafNode) throws XMLStreamException {

        List<DataTreeNodeCell> dataRows = leafNode.getDataRow();
        for (DataTreeNodeCell dataRow : dataRows) {
            xmlsw.writeStartElement(SimStax.DataRow);
            xmlsw.writeAttribute(Visible, "true");
            xmlsw.writeAttribute(Value,dataRow.getValue());
            xmlsw.writeAttribute(Id,dataRow.getId());
            xmlsw.writeAttribute(ArgName,dataRow.getArgName());
            xmlsw.writeAttribute(AfeServiceId, Integer.toString(dataRow.getAfeServiceId()));
            xmlsw.writeEndElement();

        }
        List<DataColumnType> colTypes = leafNode.getColumnTypes();
        for (DataColumnType type : colTypes) {
            xmlsw.writeStartElement(ColumnTypes);
            xmlsw.writeCharacters(type.name());
            xmlsw.writeEndElement();
        }

        List<String> colNames = leafNode.getColumnNames();
        for (String name : colNames) {
            xmlsw.writeStartElement(ColumnNames);
            xmlsw.writeCharacters(name);
            xmlsw.writeEndElement();
        }

    }



}
