// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): builders writing XML documents as Strings.
package com.appresso.ds.xmlfw;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableXml;
import com.appresso.ds.common.xmlfw.xml.XmlBuilder;

public class DataBuilderFactory {

    public static TableDataBuilder newTableDataBuilder(int[] columnTypes, boolean largeData) {
        return new StringTableDataBuilder(columnTypes);
    }

    public static XmlBuilder newXmlBuilder() {
        return new StringXmlBuilder();
    }

    public static XmlBuilder newXmlBuilder(boolean largeData) {
        return new StringXmlBuilder();
    }

    /** Writes the form described in TableXml. */
    private static class StringTableDataBuilder implements TableDataBuilder {

        private final int[] columnTypes;
        private final StringBuilder sb = new StringBuilder();
        private int column;

        StringTableDataBuilder(int[] columnTypes) {
            this.columnTypes = columnTypes;
        }

        public void startConstruction() {
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<table>\n");
        }

        public void startRow() {
            sb.append("<row>");
            column = 0;
        }

        public void column(Object value) {
            int type = column < columnTypes.length ? columnTypes[column] : 9;
            column++;
            String text = TableXml.format(value);
            sb.append("<column type=\"").append(type).append('"');
            if (text == null) {
                sb.append(" null=\"true\"/>");
            } else {
                sb.append('>').append(TableXml.escape(text)).append("</column>");
            }
        }

        public void endRow() {
            sb.append("</row>\n");
        }

        public void endConstruction() {
            sb.append("</table>\n");
        }

        public int[] getColumnTypes() {
            return columnTypes;
        }

        public Object getResult() {
            return sb.toString();
        }
    }

    private static class StringXmlBuilder implements XmlBuilder {

        private final StringBuilder sb = new StringBuilder();

        public void startDocument() {
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        }

        public void startElement(String name) {
            sb.append('<').append(name).append('>');
        }

        public void cdata(String text) {
            if (text != null) {
                sb.append(TableXml.escape(text));
            }
        }

        public void endElement(String name) {
            sb.append("</").append(name).append('>');
        }

        public void endDocument() {
            sb.append('\n');
        }

        public Object getResult() {
            return sb.toString();
        }
    }
}
