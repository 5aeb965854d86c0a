// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): reads the table documents written by DataBuilderFactory.
package com.appresso.ds.xmlfw;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.common.xmlfw.table.TableRowList;
import com.appresso.ds.common.xmlfw.table.TableXml;

public class DataParserFactory {

    /** tableData: a String (or byte[], or org.w3c.dom.Document) in the form described in TableXml. */
    public static TableRowIterator newTableRowIterator(Object tableData) throws Exception {
        final Iterator<Row> rows = read(tableData).iterator();
        return new TableRowIterator() {
            public boolean hasNext() {
                return rows.hasNext();
            }

            public Row next() {
                return rows.next();
            }

            public void close() {
            }
        };
    }

    public static TableRowList newTableRowList(Object tableData) throws Exception {
        final List<Row> rows = read(tableData);
        return new TableRowList() {
            public int getRowCount() {
                return rows.size();
            }
        };
    }

    private static List<Row> read(Object tableData) throws Exception {
        Document document;
        if (tableData instanceof Document) {
            document = (Document) tableData;
        } else {
            DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            if (tableData instanceof String) {
                document = parser.parse(new InputSource(new StringReader((String) tableData)));
            } else if (tableData instanceof byte[]) {
                document = parser.parse(new ByteArrayInputStream((byte[]) tableData));
            } else {
                throw new IllegalArgumentException("not table data: " + tableData);
            }
        }
        List<Row> rows = new ArrayList<Row>();
        for (Element row : children(document.getDocumentElement(), "row")) {
            List<Element> cells = children(row, "column");
            Column[] columns = new Column[cells.size()];
            for (int i = 0; i < columns.length; i++) {
                Element cell = cells.get(i);
                String type = cell.getAttribute("type");
                columns[i] = new Column(type.length() == 0 ? 9 : Integer.parseInt(type));
                if (!"true".equals(cell.getAttribute("null"))) {
                    columns[i].setData(TableXml.parse(cell.getTextContent(), columns[i].getType()));
                }
            }
            rows.add(new Row(columns));
        }
        return rows;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                result.add((Element) n);
            }
        }
        return result;
    }
}
