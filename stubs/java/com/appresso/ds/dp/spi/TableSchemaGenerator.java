// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): XML Schema text of a table (the form TableDataBuilder writes).
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.common.xmlfw.table.TableXml;

public class TableSchemaGenerator {

    private final List<String> names = new ArrayList<String>();
    private final List<Integer> types = new ArrayList<Integer>();

    public TableSchemaGenerator() {
    }

    public void addStringColumn(String name) {
        add(name, 9);
    }

    public void addIntColumn(String name) {
        add(name, 2);
    }

    public void addBooleanColumn(String name) {
        add(name, 7);
    }

    public void addDoubleColumn(String name) {
        add(name, 5);
    }

    public void addBigDecimalColumn(String name) {
        add(name, 6);
    }

    public void addDateColumn(String name) {
        add(name, 10);
    }

    private void add(String name, int type) {
        names.add(name);
        types.add(Integer.valueOf(type));
    }

    /** Host side: the column type codes, in the order added. */
    public int[] getColumnTypes() {
        int[] result = new int[types.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = types.get(i).intValue();
        }
        return result;
    }

    public String generateXMLSchema() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n");
        sb.append("  <xs:complexType name=\"column\">\n");
        sb.append("    <xs:simpleContent><xs:extension base=\"xs:string\">\n");
        sb.append("      <xs:attribute name=\"type\" type=\"xs:int\"/>\n");
        sb.append("      <xs:attribute name=\"null\" type=\"xs:boolean\"/>\n");
        sb.append("    </xs:extension></xs:simpleContent>\n");
        sb.append("  </xs:complexType>\n");
        sb.append("  <xs:element name=\"table\">\n");
        sb.append("    <xs:complexType><xs:sequence>\n");
        sb.append("      <xs:element name=\"row\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
        sb.append("        <xs:complexType><xs:sequence>\n");
        for (int i = 0; i < names.size(); i++) {
            sb.append("          <xs:element name=\"column\" type=\"column\"><xs:annotation><xs:documentation>")
                    .append(TableXml.escape(names.get(i))).append(" (")
                    .append(TableXml.typeName(types.get(i).intValue()))
                    .append(")</xs:documentation></xs:annotation></xs:element>\n");
        }
        sb.append("        </xs:sequence></xs:complexType>\n");
        sb.append("      </xs:element>\n");
        sb.append("    </xs:sequence></xs:complexType>\n");
        sb.append("  </xs:element>\n");
        sb.append("</xs:schema>\n");
        return sb.toString();
    }
}
