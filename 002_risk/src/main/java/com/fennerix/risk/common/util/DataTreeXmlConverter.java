package com.fennerix.risk.common.util;

import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.DataTree;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.DataTreeNodeCell;

import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.DataBindingException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class DataTreeXmlConverter {

	// optional values to reduce impact of length of XML strings
	private static final String ChildNodes = "1";
	/**
	 * Short numeric element and attribute names cut the size of the generated XML; any reader must
	 * use the same mapping.
	 */
	private static final String NodeId = "2";
	private static final String ColumnVisiblility = "3";
	private static final String ColumnTypes = "4";
	private static final String ColumnNames = "5";
	private static final String DataRow = "6";
	private static final String Name = "7";
	private static final String Value = "8";
	private static final String Id = "9";
	private static final String ArgName = "10";
	private static final String AfeServiceId = "11";
	private static final String Order = "12";
	

	/**
	 * Constructor
	 */
	public DataTreeXmlConverter () {
	}
	
	// Convert to a DataTree Instance to an XML String
	public  String convertToXml (DataTree dataTree) throws XMLStreamException {

		StringWriter writer = new StringWriter();
		XMLStreamWriter xmlWriter;

		// The StringWriter collects the output, and its text is returned only after the stream
		// writer is flushed.
		xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);

		// Setup XML Context and convert DataTree instance
		xmlWriter.writeStartDocument();
		convertDataTree (xmlWriter, dataTree);
		xmlWriter.writeEndDocument();

		// Flush and Close the writer
		xmlWriter.flush ();
		xmlWriter.close ();

		// Return the XML String.
		return writer.toString ();
	}

	// Convert to a DataTree Configuration to an XML String
	public String convertConfigToXml (DataTree dataTree) {
		
		String xmlString = "";
		
		// if the dataTree config was set then convert it
		if (dataTree.isSetConfig ()) {
			
			// Note the marshallNonElementWS method turns it into an xml string.
			xmlString = XMLUtilities.getInstance().marshallNonElementWS (dataTree.getConfig());
		}
			
		return xmlString;
		
	}

	// Converts a dataTree object to XML.
	private void convertDataTree (XMLStreamWriter writer, DataTree dataTree) throws XMLStreamException {

		// Create a new DataTree Element
		writer.writeStartElement("DataTree");

		// Write the DataTree Element
		writer.writeAttribute("xmlns:ns2", "http://riskws.example");

		// Optional attributes are written only when set, so an absent value leaves no attribute
		// instead of an empty one.
		if (dataTree.isSetName ())
			writer.writeAttribute ("Name", dataTree.getName ());

		if (dataTree.isSetProcessId ())
			writer.writeAttribute ("ProcessId", dataTree.getProcessId ());

		if (dataTree.isSetDateCreated ())
			writer.writeAttribute ("DateCreated", dataTree.getDateCreated ());

		// Process the Root Node
		convertDataTreeRootNode(writer, dataTree.getRootNode ());

		// End the Element
		writer.writeEndElement ();
	}

	// Converts a dataTree objects RootNode to XML.
	private void convertDataTreeRootNode (XMLStreamWriter writer, DataTreeNode rootNode)
			throws XMLStreamException {
		
		// Create a new RootNode Element.
		writer.writeStartElement ("RootNode");

		// Populate the RootNode
		convertDataTreeNodeContents(writer, rootNode);

		// now process any child nodes
		convertDataTreeNodeChildren(writer, rootNode.getChildNodes ());

		// End Root Node
		writer.writeEndElement ();
	}

	// Converts a DataTreeNodes ChildNodes recursively to XML.
	private void convertDataTreeNodeChildren (XMLStreamWriter writer,
			List<DataTreeNode> childNodes) throws XMLStreamException,
			DataBindingException {

		// Recursion mirrors the tree depth, so a very deep tree can exhaust the stack.
		for (final DataTreeNode cNode : childNodes) {
			// Each child becomes an element named "1" that holds its attributes, cells and its own
			// nested children.
			writer.writeStartElement (ChildNodes);
			convertDataTreeNodeContents(writer, cNode);

			// Now need to process any child nodes of this node.
			convertDataTreeNodeChildren (writer, cNode.getChildNodes ());
			writer.writeEndElement ();
		}
	}

	// Write a node to the writer passed in.
	private void convertDataTreeNodeContents (XMLStreamWriter writer,
			DataTreeNode cNode) throws XMLStreamException, DataBindingException {

		// Attributes must be written before any child element, since StAX attaches attributes only
		// to the most recently opened start tag.
		if (cNode.isSetNodeId () == true)
			writer.writeAttribute (NodeId, cNode.getNodeId ());
		
		if (cNode.isSetOrder () == true)
			writer.writeAttribute (Order, Double.toString(cNode.getOrder ()));

		// Grab the DataTreeNodeCells
		List<DataTreeNodeCell> dataRow = cNode.getDataRow ();
		for (final DataTreeNodeCell treeCell : dataRow) {
			writer.writeStartElement (DataRow);
			if (treeCell.isSetName () == true)
				writer.writeAttribute (Name, treeCell.getName ());

			if (treeCell.isSetValue () == true)
				writer.writeAttribute (Value, treeCell.getValue ());

			if (treeCell.isSetId() == true)
				writer.writeAttribute (Id, treeCell.getId ());

			if (treeCell.isSetArgName () == true)
				writer.writeAttribute (ArgName, treeCell.getArgName ());

			if (treeCell.isSetAfeServiceId () == true)
				writer.writeAttribute (AfeServiceId, Integer.toString(treeCell.getAfeServiceId ()));

			writer.writeEndElement ();
		}

		// Set columns Types
		for (final DataColumnType colType : cNode.getColumnTypes ()) {

			try {
				writer.writeStartElement (ColumnTypes);
				writer.writeCharacters (colType.name ());
				writer.writeEndElement ();
			} catch (Exception e) {
				// Any writer failure here is rethrown as an unchecked DataBindingException
				// wrapping the cause.
				throw new DataBindingException ("Invalid Column Type Encountered", e);
			}
		}

		// Names, types and visibility go out as three separate element lists; readers pair them by
		// position.
		for (final String colName : cNode.getColumnNames ()) {
			writer.writeStartElement (ColumnNames);
			writer.writeCharacters (colName);
			writer.writeEndElement ();
		}

		// now the visibility
		for (final Boolean visVal : cNode.getColumnVisibility ()) {
			writer.writeStartElement (ColumnVisiblility);
			writer.writeCharacters (visVal.toString());
			writer.writeEndElement ();
		}
	}
}
