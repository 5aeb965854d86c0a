// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the plain XML form of table data used by this stand-in (not part of the host's API).
package com.appresso.ds.common.xmlfw.table;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Table data is written as
 * {@code <table><row><column type="9">text</column><column type="2" null="true"/></row></table>};
 * the type attribute is the column type code (2=int 5=double 6=BigDecimal 7=boolean 9=string 10=date),
 * dates are written as {@code yyyy-MM-dd'T'HH:mm:ss.SSS} in local time.
 */
public final class TableXml {

    public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private TableXml() {
    }

    /** Escapes text for XML content or attribute values. */
    public static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            case '\r':
                sb.append("&#13;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String typeName(int type) {
        switch (type) {
        case 2:
            return "int";
        case 5:
            return "double";
        case 6:
            return "decimal";
        case 7:
            return "boolean";
        case 10:
            return "datetime";
        default:
            return "string";
        }
    }

    /** A value as text; null for null. */
    public static String format(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Calendar) {
            value = ((Calendar) value).getTime();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    /** Text of a column typed by its type code; the text itself when it does not read as that type. */
    public static Object parse(String text, int type) {
        String t = text.trim();
        try {
            switch (type) {
            case 2:
                return Integer.valueOf(t);
            case 5:
                return Double.valueOf(t);
            case 6:
                return new BigDecimal(t);
            case 7:
                return Boolean.valueOf(t);
            case 10:
                return new SimpleDateFormat(DATE_PATTERN).parse(t);
            default:
                return text;
            }
        } catch (NumberFormatException e) {
            return text;
        } catch (ParseException e) {
            return text;
        }
    }
}
