// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): XML Schema text of an Element tree.
package com.appresso.ds.dp.spi;

import com.appresso.ds.common.xmlfw.table.TableXml;

public class SchemaGenerator {

    public static String generateXMLSchema(Element root) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n");
        append(sb, root, "  ", true);
        sb.append("</xs:schema>\n");
        return sb.toString();
    }

    private static void append(StringBuilder sb, Element element, String indent, boolean root) {
        sb.append(indent).append("<xs:element name=\"").append(TableXml.escape(element.getName())).append('"');
        if (!root) {
            sb.append(" minOccurs=\"0\" maxOccurs=\"unbounded\"");
        }
        if (element.getChildren().isEmpty() && element.getDisplayName() == null) {
            sb.append(" type=\"xs:string\"/>\n");
            return;
        }
        sb.append(element.getChildren().isEmpty() ? " type=\"xs:string\">\n" : ">\n");
        if (element.getDisplayName() != null) {
            sb.append(indent).append("  <xs:annotation><xs:documentation>")
                    .append(TableXml.escape(element.getDisplayName()))
                    .append("</xs:documentation></xs:annotation>\n");
        }
        if (!element.getChildren().isEmpty()) {
            sb.append(indent).append("  <xs:complexType><xs:sequence>\n");
            for (Element child : element.getChildren()) {
                append(sb, child, indent + "    ", false);
            }
            sb.append(indent).append("  </xs:sequence></xs:complexType>\n");
        }
        sb.append(indent).append("</xs:element>\n");
    }
}
