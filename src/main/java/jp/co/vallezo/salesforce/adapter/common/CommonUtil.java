/*
 * Static helpers for a Salesforce adapter. They validate and convert field values according to the
 * data type of a FieldStructure, move dates by offsets of the default time zone, and format and
 * escape values for SOQL. They also build match keys, column maps for child-to-parent relationship
 * queries, and combo box items. The class keeps no state, and each date pattern gets a new
 * SimpleDateFormat on every call. The check methods test a value, and the convert methods turn it
 * into a typed object; most date paths go through convertDateType.
 * getC2PRelationshipQueryObjectInfo builds the three-row referenceInfo array that the three
 * getC2PRelationshipQuery*Map methods read column by column.
 */
package jp.co.vallezo.salesforce.adapter.common;

import com.appresso.ds.common.spi.constraint.Item;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.vallezo.salesforce.adapter.common.constant.CommonConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class CommonUtil {

    /**
     * Decides whether a value may be sent when a record is created. A field that cannot be created
     * always fails, and a nillable field always passes. Any other field passes with a non-empty
     * value, and with a blank value only if the field is defaulted on create.
     */
    public static boolean checkCreatableAndNillable(FieldStructure field, String value) {
        if (field.isFieldIsCreateable() == false) {
            return false;
        }
        if (field.isFieldIsNillable() == true) {
            return true;
        }
        if ((value != null) && !value.equals("")) {
            return true;
        }
        if (field.isFieldIsDefaultedOnCreate() == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Covers four cases. An updateable field passes when it is nillable or the value is non-empty;
     * a blank value for it passes on update and fails on insert. A field that cannot be updated
     * fails with any non-empty value; a blank value for it passes only on update.
     */
    public static boolean checkUpdateableAndNillable(FieldStructure field, String value, boolean isRowInsert) {
        if (field.isFieldIsUpdateable() == true) {
            if (field.isFieldIsNillable() == true) {
                return true;
            }
            if ((value != null) && !value.equals("")) {
                return true;
            }
            if (isRowInsert == true) {
                return false;
            } else {
                return true;
            }
        } else {
            if ((value != null) && !value.equals("")) {
                return false;
            }
            if (isRowInsert == true) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The data type is compared case-insensitively. Only the four numeric types, BOOLEAN, DATE and
     * DATETIME are checked, and every other type passes.
     */
    public static boolean checkFieldType(FieldStructure field, String value) {
        if (field.getDataType().toUpperCase().equals("DOUBLE") ||
                field.getDataType().toUpperCase().equals("INT") ||
                field.getDataType().toUpperCase().equals("PERCENT") ||
                field.getDataType().toUpperCase().equals("CURRENCY")) {
            return checkNumberType(value);
        } else if (field.getDataType().toUpperCase().equals("BOOLEAN")) {
            return checkBooleanType(value);

        } else if (field.getDataType().toUpperCase().equals("DATE")) {
            return checkDateType(value);

        } else if (field.getDataType().toUpperCase().equals("DATETIME")) {
            return checkDateTimeType(value);
        } else {
            return true;
        }
    }

    /**
     * Null and empty pass so that blank cells are not treated as errors. Anything
     * Double.parseDouble accepts passes, including decimals and exponent forms such as "1e3".
     */
    public static boolean checkNumberType(String value) {
        if (value == null || value.equals("")) {
            return true;
        }
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean checkIntegerType(String value) {
        if (value == null || value.equals("")) {
            return true;
        }
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Accepts the same ten tokens, ignoring case, that convertBooleanType maps to TRUE or FALSE.
     * So a value that passes here converts to a non-null Boolean.
     */
    private static boolean checkBooleanType(String value) {
        if (value == null || value.equals("")) {
            return true;
        }
        if (value.equalsIgnoreCase("yes") ||
                value.equalsIgnoreCase("y") ||
                value.equalsIgnoreCase("true") ||
                value.equalsIgnoreCase("on") ||
                value.equalsIgnoreCase("1") ||
                value.equalsIgnoreCase("no") ||
                value.equalsIgnoreCase("n") ||
                value.equalsIgnoreCase("false") ||
                value.equalsIgnoreCase("off") ||
                value.equalsIgnoreCase("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * DATE values are checked against the same pattern list as DATETIME, so a date with a time
     * part also passes.
     */
    private static boolean checkDateType(String value) {
        return checkDateTimeType(value);
    }

    /**
     * Tries each pattern with a fresh ParsePosition at 0. SimpleDateFormat parses leniently and
     * succeeds when a leading part of the value matches, and the end position is never compared
     * with the length. For that reason the longer patterns come first; "yyyy-MM-dd" placed earlier
     * would accept "2020-01-02 10:00:00" without its time.
     */
    public static boolean checkDateTimeType(String value) {
        if ((value == null) || value.equals("")) {
            return true;
        }

        @SuppressWarnings("unused")
        Date date;
        ParsePosition pos;

        pos = new ParsePosition(0);
        // A literal 'Z' suffix with milliseconds is tried first, then the same pattern with
        // slashes as the date separator.
        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSS'Z'").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        // The lowercase z pattern reads a zone name or offset after the milliseconds.
        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSz").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        // The date-only patterns are tried last, for the prefix-matching reason given above.
        date = new SimpleDateFormat("yyyy-MM-dd").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd").parse(value.toString(), pos);
        if (date != null) {
            return true;
        }

        return false;
    }

    /**
     * DATE values go through getRowOffsetDate and are moved forward by the raw offset of the
     * default zone, while DATETIME values come back just as convertDateType returned them. A
     * numeric or INT string that does not parse makes the conversion throw NumberFormatException.
     */
    public static Object convertFieldType(FieldStructure field, Object value) {
        if (field.getDataType().toUpperCase().equals("DOUBLE") ||
                field.getDataType().toUpperCase().equals("PERCENT") ||
                field.getDataType().toUpperCase().equals("CURRENCY")) {
            return convertDoubleType(value);
        } else if (field.getDataType().toUpperCase().equals("INT")) {
            return convertIntegerType(value);
        } else if (field.getDataType().toUpperCase().equals("BOOLEAN")) {
            return convertBooleanType(value);

        } else if (field.getDataType().toUpperCase().equals("DATE")) {
            Object o = convertDateType(value);
            // A null parse result is returned as is, so a DATE string that matches no pattern
            // yields null here.
            if (o == null || o.toString().length() == 0) {
                return o;
            } else {
                return getRowOffsetDate((Date) o);
            }
        } else if (field.getDataType().toUpperCase().equals("DATETIME")) {
            return convertDateType(value);

        } else {
            return value;
        }
    }

    /**
     * Same as the two-argument form, except that a DATE value on insert is moved by the zone
     * offset plus the daylight saving offset in effect at that instant. On other operations it is
     * moved by the raw offset only.
     */
    public static Object convertFieldType(FieldStructure field, Object value, boolean isRowInsert) {
        if (field.getDataType().toUpperCase().equals("DOUBLE") ||
                field.getDataType().toUpperCase().equals("PERCENT") ||
                field.getDataType().toUpperCase().equals("CURRENCY")) {
            return convertDoubleType(value);
        } else if (field.getDataType().toUpperCase().equals("INT")) {
            return convertIntegerType(value);
        } else if (field.getDataType().toUpperCase().equals("BOOLEAN")) {
            return convertBooleanType(value);

        } else if (field.getDataType().toUpperCase().equals("DATE")) {
            Object o = convertDateType(value);
            if (o == null || o.toString().length() == 0) {
                return o;
            } else {
                if (isRowInsert == false) { // INSERT以外の場合
                    return getRowOffsetDate((Date) o);
                } else { // INSERTの場合
                    return getRowOffsetDateAdjustDST((Date) o);
                }
            }
        } else if (field.getDataType().toUpperCase().equals("DATETIME")) {
            return convertDateType(value);

        } else {
            return value;
        }
    }

    /**
     * A null or empty value gives FALSE rather than null, while a non-empty string that is not one
     * of the ten tokens gives null. For example, "On" gives TRUE, "0" gives FALSE and "maybe"
     * gives null.
     */
    public static Object convertBooleanType(Object value) {
        if (value == null || String.valueOf(value).length() == 0)
            return Boolean.FALSE;
        if (value instanceof Boolean)
            return value;
        String str = value.toString();
        if (str.equalsIgnoreCase("yes") ||
                str.equalsIgnoreCase("y") ||
                str.equalsIgnoreCase("true") ||
                str.equalsIgnoreCase("on") ||
                str.equalsIgnoreCase("1"))
            return Boolean.TRUE;
        if (str.equalsIgnoreCase("no") ||
                str.equalsIgnoreCase("n") ||
                str.equalsIgnoreCase("false") ||
                str.equalsIgnoreCase("off") ||
                str.equalsIgnoreCase("0"))
            return Boolean.FALSE;

        return null;
    }

    /**
     * Other Number types are truncated by intValue, so 3.9 becomes 3. A string goes through the
     * Integer constructor, so "3.0" or "abc" throws NumberFormatException.
     */
    public static Object convertIntegerType(Object value) {
        if (value == null || String.valueOf(value).length() == 0)
            return null;
        if (value instanceof Integer)
            return value;
        if (value instanceof Number)
            return new Integer(((Number) value).intValue());
        else
            return new Integer(value.toString());
    }

    /**
     * Strings are parsed by the Double constructor and throw NumberFormatException when they are
     * not numeric.
     */
    private static Object convertDoubleType(Object value) {
        if (value == null || String.valueOf(value).length() == 0)
            return null;
        if (value instanceof Double)
            return value;
        if (value instanceof Number)
            return new Double(((Number) value).doubleValue());
        else
            return new Double(value.toString());
    }

    /**
     * Returns null for null, empty or unparseable input and passes a Date through unchanged. The
     * patterns are tried in the same prefix-matching order as in checkDateTimeType, plus two
     * minute-precision patterns. Only the two literal-'Z' patterns shift the result.
     */
    public static Object convertDateType(Object value) {
        if (value == null || String.valueOf(value).length() == 0)
            return null;
        if (value instanceof Date)
            return value;

        Date date;
        ParsePosition pos;

        pos = new ParsePosition(0);
        // The literal 'Z' is parsed as wall-clock time in the default zone, so the offset is added
        // back to make the result the intended UTC instant. Example with the default zone at +9h:
        // "2020-01-01T00:00:00.000Z" first parses as 00:00 local (15:00 UTC the day before), and
        // adding 32,400,000 ms gives 09:00 local, which is 00:00 UTC.
        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(value.toString(), pos);
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // 'Z' 表記の値にはデフォルトタイムゾーンのオフセットと夏時間を加算する
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            // The millisecond field is set past its normal range, and the lenient Calendar carries
            // the excess into the higher fields.
            cal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND) + offset);
            return cal.getTime();
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSS'Z'").parse(value.toString(), pos);
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            cal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND) + offset);
            return cal.getTime();
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSz").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }
        // 分単位までの入力に対応
        pos = new ParsePosition(0);
        // These come after the seconds patterns; otherwise they would match a value that has
        // seconds and drop them.
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy-MM-dd").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        pos = new ParsePosition(0);
        date = new SimpleDateFormat("yyyy/MM/dd").parse(value.toString(), pos);
        if (date != null) {
            return date;
        }

        return null;
    }

    /**
     * Adds the raw offset of the default zone, leaving daylight saving out, and returns a new
     * Date. Example at +9h: local midnight 2020-01-01 00:00 becomes 09:00 local, which is midnight
     * UTC. In a zone at -5h the date moves five hours earlier.
     */
    public static Date getRowOffsetDate(Date date) {
        TimeZone tz;
        tz = TimeZone.getDefault();
        // 時刻の差分
        // 例ニューヨーク　-5時間　5*60*60*1000
        int offset = tz.getRawOffset();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long dateTime = calendar.getTimeInMillis();
        calendar.setTimeInMillis(dateTime + offset);
        return calendar.getTime();
    }

    /*
     * 現時点のタイムゾーンのオフセットと夏時間を加算する。
     */
    public static Date getRowOffsetDateAdjustDST(Date date) {
        // ZONE_OFFSET and DST_OFFSET are read for the given instant. A New York summer date
        // therefore moves by -4h in total, where getRowOffsetDate would move it by -5h.
        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long dateTime = calendar.getTimeInMillis();
        calendar.setTimeInMillis(dateTime + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET));
        return calendar.getTime();
    }

    /**
     * True for every data type outside the seven typed ones, including types this class does not
     * otherwise name.
     */
    public static boolean isStringType(FieldStructure field) {
        if (field.getDataType().toUpperCase().equals("DOUBLE") ||
                field.getDataType().toUpperCase().equals("INT") ||
                field.getDataType().toUpperCase().equals("PERCENT") ||
                field.getDataType().toUpperCase().equals("CURRENCY") ||
                field.getDataType().toUpperCase().equals("BOOLEAN") ||
                field.getDataType().toUpperCase().equals("DATE") ||
                field.getDataType().toUpperCase().equals("DATETIME")) {
            return false;
        } else {
            return true;
        }
    }

    public static int getTableDataType(FieldStructure field) {
        return getTableDataType(field.getDataType());
    }

    /**
     * The three numeric types share one code, DATE and DATETIME share another, and any unlisted
     * type falls to the default code. A null dataType throws NullPointerException in the switch.
     */
    public static int getTableDataType(String dataType) {
        switch (dataType.toUpperCase()) {
            case "DOUBLE":
                return 5;
            case "PERCENT":
                return 5;
            case "CURRENCY":
                return 5;
            case "INT":
                return 2;
            case "BOOLEAN":
                return 7;
            case "DATE":
                return 10;
            case "DATETIME":
                return 10;
            default:
                return 9;
        }
    }

    public static String nullToEmptyString(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    // 検索時に日付型をセットするクエリを生成
    public static String changeQueryDate(String dataType, String value) {
        // Types other than DATE and DATETIME are returned untouched. A blank date value gives
        // null, and a non-blank value that no pattern parses throws
        // SalesforceAdapterIllegalArgumentException.
        if (!dataType.toUpperCase().equals("DATE") &&
                !dataType.toUpperCase().equals("DATETIME")) {
            return value;
        }
        if (value == null || value.equals("")) {
            return null;
        }
        Date date = null;
        String sfDate = null;
        Object o = convertDateType(value);
        if (o != null) {
            date = (Date) convertDateType(value);
            if (dataType.toUpperCase().equals("DATETIME")) {
                // For DATETIME, subtracting the local offset makes the 'Z' format print UTC
                // digits. At +9h, "2020-01-01 09:00:00" becomes "2020-01-01T00:00:00.000Z". An
                // input that already ends in 'Z' round-trips to the same digits, because
                // convertDateType added the offset that is taken off here.
                date = getOffsetDate(date);
            }
            if (dataType.toUpperCase().equals("DATE")) {
                // DATE values keep their local calendar day and are printed with no time and no
                // shift.
                sfDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } else if (dataType.toUpperCase().equals("DATETIME")) {
                sfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date);
            }
        } else {
            throw new SalesforceAdapterIllegalArgumentException(CommonConst.MSG_INVALID_DATE_STRING());
        }
        return sfDate;
    }

    public static String getDataType(SObjectStructure objectStructure, String key) {
        // Upper-cases the key before the lookup, as every getField call in this class does. An
        // unknown key throws NullPointerException on getDataType.
        return objectStructure.getField(key.toUpperCase()).getDataType();
    }

    /**
     * Subtracts the full offset of the default zone at that instant, daylight saving included.
     * This is the inverse of the shift applied to literal-'Z' values in convertDateType.
     */
    private static Date getOffsetDate(Date date) {
        TimeZone tz;
        tz = TimeZone.getDefault();
        // 時刻の差分
        // 例ニューヨーク　-5時間　5*60*60*1000
        int offset = tz.getOffset(date.getTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long dateTime = calendar.getTimeInMillis();
        calendar.setTimeInMillis(dateTime - offset);
        return calendar.getTime();
    }

    public static Map<String, Object> convert(Map<String, SObjectStructure> src) {
        // The TreeMap orders the copied entries by natural, case-sensitive key order.
        Map<String, Object> map = new TreeMap<String, Object>();
        for (String key : src.keySet()) {
            map.put(key, src.get(key));
        }
        return map;
    }

    /**
     * Prints the trace into a StringWriter and closes both writers after reading it. The
     * IOException is declared because StringWriter.close declares it.
     */
    public static String getStackTrace(Throwable th) throws IOException {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        String str = sw.toString();
        pw.close();
        sw.close();
        return str;
    }

    // 文字列型の値に含まれるバックスラッシュとシングルクォートをSOQL用にエスケープする
    public static String escapeStringValueForSOQL(String dataType, String str) {
        // Blank values and non-STRING types are returned unchanged.
        if (str == null || str.equals("")) {
            return str;
        }
        if (!dataType.toUpperCase().equals("STRING")) {
            return str;
        }

        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslash that the quote step adds. Example: a'b\c becomes a'b\\c and then a\'b\\c.
        Pattern p1 = Pattern.compile("\\\\");
        Matcher m1 = p1.matcher(str);
        str = m1.replaceAll("\\\\\\\\");

        Pattern p2 = Pattern.compile("'");
        Matcher m2 = p2.matcher(str);
        str = m2.replaceAll("\\\\'");
        return str;
    }

    /**
     * For non-STRING types an empty value becomes null, while a STRING field keeps "" as a real
     * value. Null stays null.
     */
    public static String changeEmptyStringForSOQL(String dataType, String val) {
        if (val == null)
            return val;
        if (dataType.toUpperCase().equals("STRING"))
            return val;
        else if (val.equals(""))
            return null;
        return val;
    }

    // 外部IDに指定された項目にMAPで格納するKEYの値を生成
    public static String formatKeyString(String id, FieldStructure field) {
        // Normalizes a value so that equal keys compare equal. ID and REFERENCE values are cut to
        // 15 characters, and DATE values to their first 10, so "2020-01-02T00:00:00" gives
        // "2020-01-02". Numeric values are re-rendered as a Double, so "1" gives "1.0" and "1.50"
        // gives "1.5". STRING values are upper-cased so that case does not matter.
        String result = id;
        String type = field.getDataType().toUpperCase();
        if (id == null) {
            result = "";
        } else if (id.equals("")) {
            result = id;
        } else if (type.equals("ID") ||
                type.equals("REFERENCE")) {
            if (id.length() > 15) {
                result = id.substring(0, 15);
            } else {
                result = id;
            }
        } else if (type.equals("DATE")) {
            if (id.length() > 10) {
                result = id.substring(0, 10);
            } else {
                result = id;
            }
        } else if (type.equals("DOUBLE") ||
                type.equals("PERCENT") ||
                type.equals("CURRENCY")) {
            // A numeric-type key that is not a number throws NumberFormatException here.
            result = CommonUtil.convertDoubleType(id).toString();
        } else if (field.getDataType().toUpperCase().equals("STRING")) {
            result = id.toUpperCase();
        } else {
            result = id;
        }
        return result;
    }

    /**
     * Same rules as formatKeyString, except that numbers are rendered through BigDecimal, which
     * keeps scale. "1.50" stays "1.50" and "1" stays "1", so these keys differ from
     * formatKeyString's for the same input.
     */
    public static String formatKeyStringSupportBigDecimal(String id, FieldStructure field) {
        String result = id;
        String type = field.getDataType().toUpperCase();
        if (id == null) {
            result = "";
        } else if (id.equals("")) {
            result = id;
        } else if (type.equals("ID") ||
                type.equals("REFERENCE")) {
            if (id.length() > 15) {
                result = id.substring(0, 15);
            } else {
                result = id;
            }
        } else if (type.equals("DATE")) {
            if (id.length() > 10) {
                result = id.substring(0, 10);
            } else {
                result = id;
            }
        } else if (type.equals("DOUBLE") ||
                type.equals("PERCENT") ||
                type.equals("CURRENCY")) {
            result = CommonUtil.convertBigDecimalType(id).toString();
        } else if (field.getDataType().toUpperCase().equals("STRING")) {
            result = id.toUpperCase();
        } else {
            result = id;
        }
        return result;
    }

    /**
     * Blank values pass. ID and REFERENCE values pass only when they are 15 to 18 characters long,
     * and other types are not checked.
     */
    public static boolean checkIdStringForSOQL(FieldStructure keyField, String str) {
        if (str == null) {
            return true;
        }
        if (str.equals("")) {
            return true;
        }
        String type = keyField.getDataType().toUpperCase();
        if (type.equals("ID") || type.equals("REFERENCE")) {
            if (15 <= str.length() && str.length() <= 18) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    // 時刻型の値(H:m:s[.S][Z])の時・分・秒を2桁、ミリ秒を3桁にゼロパディングする (例: 6:5:3.5Z -> 06:05:03.500Z)。形式が異なる値はそのまま返す
    public static String timeZeroPadding(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = Pattern.compile("^(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(\\.\\d{1,3})?(.*)$").matcher(value.trim());
        if (!m.matches()) {
            return value;
        }
        // The fraction group includes its dot; appending "00" and keeping four characters pads to
        // three digits: ".5" becomes ".500", ".12" becomes ".120" and ".123" stays ".123". Any
        // trailing text such as "Z" is kept. The values of the numbers are not range-checked, and
        // the trim applies only to a value that matches.
        return String.format("%02d:%02d:%02d", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3))) + (m.group(4) == null ? "" : (m.group(4) + "00").substring(0, 4)) + m.group(5);
    }

    // 時刻型の項目の値が時刻として読めるか検査する (時刻をゼロパディングするAPIバージョンのみ。null・空文字はtrue)
    public static boolean checkTimeFieldType(FieldStructure field, String value, boolean zeroPadding) {
        if (!zeroPadding || !field.getDataType().toUpperCase().equals("TIME") || value == null || value.equals("")) {
            return true;
        }
        // The value is padded first, so "6:5:3Z" is tested as "06:05:03Z".
        return WscUtil.convertTimeType(timeZeroPadding(value)) != null;
    }

    // SOQLで時刻リテラル(クォートなし)として扱わない項目ならtrue。時刻型は時刻をゼロパディングするAPIバージョンのみfalse
    public static boolean isNotSupportTimeFieldInSOQL(FieldStructure field, boolean zeroPadding) {
        return !(zeroPadding && field.getDataType().toUpperCase().equals("TIME"));
    }

    /**
     * The map keeps the child's own fields first, keyed by upper-cased API name with the API name
     * as value. It then adds one entry per field of each referenced object, for example key
     * "OWNER.NAME" with value "Owner.Name" when the relationship name is "Owner". Rows 0 and 2 of
     * referenceInfo must hold the object name and the relationship name for each column.
     */
    public static Map<String, String> getC2PRelationshipQueryColumnApiNamesMap(SObjectStructure objectStructure,
            Map<String, SObjectStructure> objectMap, String[][] referenceInfo) {

        Map<String, String> resultMap = new LinkedHashMap<String, String>();
        // API Name:API Nameの形のMapに変更
        for (String fieldName : objectStructure.getFields().keySet()) {
            FieldStructure field = objectStructure.getField(fieldName.toUpperCase());
            resultMap.put(fieldName.toUpperCase(), field.getName());
        }

        String parentKey = null;
        for (int i = 0; i < referenceInfo[0].length; i++) {
            // API Name:API Nameの形をRelationshipName API Name:RelationshipName API Nameの形で格納
            Map<String, FieldStructure> fieldsMap = getFieldsMap(objectMap.get(referenceInfo[0][i].toUpperCase()));
            for (String fieldName : fieldsMap.keySet()) {
                FieldStructure field = fieldsMap.get(fieldName);
                parentKey = referenceInfo[2][i] + "." + field.getName();
                resultMap.put(parentKey.toUpperCase(), parentKey);
            }
        }
        return resultMap;
    }

    /**
     * Same keys and order as getC2PRelationshipQueryColumnApiNamesMap, but each key maps to its
     * FieldStructure. A parent field therefore keeps the data type of the referenced object's
     * field.
     */
    public static Map<String, FieldStructure> getC2PRelationshipQueryFieldsMap(SObjectStructure objectStructure,
            Map<String, SObjectStructure> objectMap, String[][] referenceInfo) {

        Map<String, FieldStructure> resultMap = new LinkedHashMap<String, FieldStructure>();
        // API Name:FieldStructureの形のMapに変更
        for (String fieldName : objectStructure.getFields().keySet()) {
            FieldStructure field = objectStructure.getField(fieldName.toUpperCase());
            resultMap.put(fieldName.toUpperCase(), field);
        }

        for (int i = 0; i < referenceInfo[0].length; i++) {
            // RelationshipName API Name:FieldStructureの形で格納
            Map<String, FieldStructure> fieldsMap = getFieldsMap(objectMap.get(referenceInfo[0][i].toUpperCase()));
            for (String fieldName : fieldsMap.keySet()) {
                FieldStructure field = fieldsMap.get(fieldName);
                String parentKey = referenceInfo[2][i] + "." + field.getName();
                resultMap.put(parentKey.toUpperCase(), field);
            }
        }
        return resultMap;
    }

    /**
     * Same keys as the API-name map. The values are labels, and a parent column's label is its
     * relationship label from referenceInfo row 1, a dot, and the parent field's label.
     */
    public static Map<String, String> getC2PRelationshipQueryColumnLabelNamesMap(SObjectStructure objectStructure,
            Map<String, SObjectStructure> objectMap, String[][] referenceInfo) {

        Map<String, String> resultMap = new LinkedHashMap<String, String>();

        for (String fieldName : objectStructure.getFields().keySet()) {
            FieldStructure field = objectStructure.getField(fieldName.toUpperCase());
            resultMap.put(fieldName.toUpperCase(), field.getLabel());
        }

        for (int i = 0; i < referenceInfo[0].length; i++) {
            // API Name:RelationshipLabelの形をRelationshipName API Name:RelationshipName Labelの形で格納
            Map<String, FieldStructure> fieldsMap = getFieldsMap(objectMap.get(referenceInfo[0][i].toUpperCase()));
            for (String fieldName : fieldsMap.keySet()) {
                FieldStructure field = fieldsMap.get(fieldName);
                String parentKey = referenceInfo[2][i] + "." + field.getName();
                String parentValue = referenceInfo[1][i] + "." + field.getLabel();

                resultMap.put(parentKey.toUpperCase(), parentValue);
            }
        }
        return resultMap;
    }

    /**
     * Builds one column per reference field picked by getReferenceFieldsMap. Row 0 holds the
     * referenced object, row 1 the label and row 2 the relationship name. The LinkedHashMap
     * iteration order fixes the column order that the three map builders follow.
     */
    public static String[][] getC2PRelationshipQueryObjectInfo(SObjectStructure objectStructure,
            Map<String, String> importSelectMap, Map<String, SObjectStructure> objectMap) {
        Map<String, FieldStructure> fieldRefrenceMap = getReferenceFieldsMap(objectStructure, importSelectMap, objectMap);
        int refCount = fieldRefrenceMap.size();
        Iterator<String> ite = fieldRefrenceMap.keySet().iterator();

        String[][] referenceInfo = new String[3][refCount];

        for (int j = 0; j < refCount; j++) {
            FieldStructure field = fieldRefrenceMap.get(ite.next());
            if (field != null) {
                // 参照先の先頭のオブジェクトのみを使用
                referenceInfo[0][j] = field.getReferenceTos()[0];
                if (field.isFieldIsCustom()) {
                    referenceInfo[1][j] = field.getLabel();
                } else {
                    // Removes every " ID" in a standard field's label, so "Account ID" becomes
                    // "Account". Custom field labels are kept whole.
                    referenceInfo[1][j] = field.getLabel().replaceAll(" ID", "");
                }
                referenceInfo[2][j] = field.getRelationshipName();
            }
        }
        return referenceInfo;
    }

    public static Map<String, FieldStructure> getFieldsMap(SObjectStructure src) {
        // Keys are upper-cased, and names for which getField returns null are skipped. The loop
        // runs for the size of the field map, taking one iterator step per pass.
        Iterator<String> ite = src.getFields().keySet().iterator();
        int len = src.getFields().size();
        Map<String, FieldStructure> map = new LinkedHashMap<String, FieldStructure>();
        for (int i = 0; i < len; i++) {
            String field = ite.next();
            FieldStructure fs = src.getField(field.toUpperCase());
            if (fs != null) {
                map.put(field.toUpperCase(), fs);
            }
        }
        return map;
    }

    /**
     * Keeps a field only under these conditions: it is selected with a non-empty value in
     * importSelectMap under its upper-cased name, it references exactly one object, it has a
     * relationship name, and the referenced object has at least one field. The key is the field
     * name as stored in src, not upper-cased.
     */
    public static Map<String, FieldStructure> getReferenceFieldsMap(SObjectStructure src,
            Map<String, String> importSelectMap, Map<String, SObjectStructure> objectMap) {
        Iterator<String> ite = src.getFields().keySet().iterator();
        int len = src.getFields().size();
        Map<String, FieldStructure> map = new LinkedHashMap<String, FieldStructure>();
        for (int i = 0; i < len; i++) {
            String field = ite.next();
            FieldStructure fs = src.getField(field.toUpperCase());
            if (fs != null
                    && importSelectMap.get(fs.getName().toUpperCase()) != null
                    && !importSelectMap.get(fs.getName().toUpperCase()).equals("")
                    && fs.getReferenceTos() != null
                    && fs.getReferenceTos().length == 1
                    && fs.getRelationshipName() != null) {
                // 参照先オブジェクトに項目がある場合のみ対象とする
                Map<String, FieldStructure> refFieldMap = getFieldsMap(objectMap.get(fs.getReferenceTos()[0].toUpperCase()));
                if (refFieldMap.size() > 0) {
                    map.put(field, fs);
                }
            }
        }
        return map;
    }

    /**
     * Maps each upper-cased API name to itself. The values carry nothing beyond the keys.
     */
    public static Map<String, String> createApiFieldsMap(SObjectStructure objectStructure) {
        Map<String, FieldStructure> fieldsMap = objectStructure.getFields();
        Map<String, String> fieldsNameMap = new LinkedHashMap<String, String>();
        int objectColumnLength = fieldsMap.size();
        Iterator<String> iterator = fieldsMap.keySet().iterator();
        for (int i = 0; i < objectColumnLength; i++) {
            FieldStructure field = fieldsMap.get(iterator.next());
            fieldsNameMap.put(field.getName().toUpperCase(), field.getName().toUpperCase());
        }

        return fieldsNameMap;

    }

    /**
     * A null type gives null. BIGDECIMAL joins the three numeric types, which all become
     * BigDecimal; the other types follow the rules of convertFieldType.
     */
    public static Object convertDataType(String dataType, Object value) {
        if (dataType == null) {
            return null;
        }
        if (dataType.toUpperCase().equals("DOUBLE") ||
                dataType.toUpperCase().equals("PERCENT") ||
                dataType.toUpperCase().equals("CURRENCY") ||
                dataType.toUpperCase().equals("BIGDECIMAL")) {
            return convertBigDecimalType(value);
        } else if (dataType.toUpperCase().equals("INT")) {
            return convertIntegerType(value);
        } else if (dataType.toUpperCase().equals("BOOLEAN")) {
            return convertBooleanType(value);

        } else if (dataType.toUpperCase().equals("DATE")) {
            Object o = convertDateType(value);
            if (o == null || o.toString().length() == 0) {
                return o;
            } else {
                return getRowOffsetDate((Date) o);
            }
        } else if (dataType.toUpperCase().equals("DATETIME")) {
            return convertDateType(value);

        } else {
            return value;
        }
    }

    /**
     * Same as the two-argument convertFieldType except that the three numeric types become
     * BigDecimal instead of Double.
     */
    public static Object convertFieldTypeIncludeBigDecimal(FieldStructure field, Object value) {
        if (field.getDataType().toUpperCase().equals("DOUBLE") ||
                field.getDataType().toUpperCase().equals("PERCENT") ||
                field.getDataType().toUpperCase().equals("CURRENCY")) {
            return convertBigDecimalType(value);
        } else if (field.getDataType().toUpperCase().equals("INT")) {
            return convertIntegerType(value);
        } else if (field.getDataType().toUpperCase().equals("BOOLEAN")) {
            return convertBooleanType(value);

        } else if (field.getDataType().toUpperCase().equals("DATE")) {
            Object o = convertDateType(value);
            if (o == null || o.toString().length() == 0) {
                return o;
            } else {
                return getRowOffsetDate((Date) o);
            }
        } else if (field.getDataType().toUpperCase().equals("DATETIME")) {
            return convertDateType(value);

        } else {
            return value;
        }
    }

    /**
     * Non-BigDecimal values go through their toString, so a Double 0.1 gives BigDecimal "0.1".
     * Non-numeric text throws NumberFormatException.
     */
    public static Object convertBigDecimalType(Object value) {
        if (value == null || String.valueOf(value).length() == 0)
            return null;
        if (value instanceof BigDecimal)
            return value;
        else
            return new BigDecimal(value.toString());
    }

    public static int getTableDataTypeIncludeBigDecimal(FieldStructure field) {
        return getTableDataTypeIncludeBigDecimal(field.getDataType());
    }

    /**
     * Differs from getTableDataType only in the code shared by the three numeric types.
     */
    public static int getTableDataTypeIncludeBigDecimal(String dataType) {
        switch (dataType.toUpperCase()) {
            case "DOUBLE":
                return 6;
            case "PERCENT":
                return 6;
            case "CURRENCY":
                return 6;
            case "INT":
                return 2;
            case "BOOLEAN":
                return 7;
            case "DATE":
                return 10;
            case "DATETIME":
                return 10;
            default:
                return 9;
        }
    }

    /**
     * Sorts in place and returns the same list, ignoring case. A null element throws
     * NullPointerException.
     */
    public static List<String> sortIgnorecaseList(List<String> values) {
        Collections.sort(values, new Comparator<String>() {
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        return values;
    }

    /**
     * Sorts the array in place and returns the same array.
     */
    public static String[] sortIgnorecaseArray(String[] values) {
        Arrays.sort(values, new Comparator<String>() {
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        return values;
    }

    /**
     * Replaces %0%, %1% and so on with the matching argument. A null argument is written back into
     * the caller's array as "null". %1% does not match inside %10%, because the trailing % must
     * follow directly.
     */
    public static String getCreateMessage(String msg, String[] args) {
        String sourceString = msg;
        if (args != null && args.length != 0) {
            for (int i = 0; i < args.length; i++) {
                String targetString = "%" + i + "%";
                if (args[i] == null) {
                    args[i] = "null";
                }
                // replaceAll reads backslashes and dollar signs in the replacement as special, so
                // each argument is escaped first. An argument of "$5" becomes "\$5" and is
                // inserted as "$5".
                sourceString = sourceString.replaceAll(targetString, replaceEscapeSequence(args[i]));
            }
        }
        return sourceString;
    }

    /**
     * Prefixes each listed character with a backslash. In a replacement string a backslash before
     * any character yields that character literally, so the extra escapes of regex-only characters
     * add nothing to the output.
     */
    private static String replaceEscapeSequence(String s) {
        char[] chars = s.toCharArray();
        StringBuilder replacedString = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (isEscapeSequence(chars[i])) {
                replacedString.append("\\");
            }
            replacedString.append(chars[i]);
        }
        return replacedString.toString();
    }

    private static boolean isEscapeSequence(char c) {
        boolean escapeFlg = false;
        switch (c) {
            case '\\':
                escapeFlg = true;
                break;
            case '$':
                escapeFlg = true;
                break;
            case '(':
                escapeFlg = true;
                break;
            case ')':
                escapeFlg = true;
                break;
            case '+':
                escapeFlg = true;
                break;
            case '-':
                escapeFlg = true;
                break;
            case '.':
                escapeFlg = true;
                break;
            case '?':
                escapeFlg = true;
                break;
            case '*':
                escapeFlg = true;
                break;
            case '[':
                escapeFlg = true;
                break;
            case ']':
                escapeFlg = true;
                break;
            case '^':
                escapeFlg = true;
                break;
            case '{':
                escapeFlg = true;
                break;
            case '}':
                escapeFlg = true;
                break;
            case '|':
                escapeFlg = true;
                break;
            default:
                escapeFlg = false;
        }
        return escapeFlg;
    }

    // HttpsをHttpに置換える共通処理
    public static String replaceHttpsUrlToHttp(String val) {
        if (val != null && !"".equals(val)) {
            // Replaces every occurrence in the string, not only a leading scheme.
            return val.replaceAll("https://", "http://");
        } else {
            return val;
        }
    }

    // HttpをHttpsに置換える共通処理
    public static String replaceHttpUrlToHttps(String val) {
        if (val != null && !"".equals(val)) {
            // Replaces every occurrence, the reverse of replaceHttpsUrlToHttp.
            return val.replaceAll("http://", "https://");
        } else {
            return val;
        }
    }

    /**
     * jp.co.vallezo.salesforce.adapter.common.CommonUtil#isNullOrEmptyString(String)
     * <p>
     * <span style="color:#696969;">
     * 文字列がnull or空文字かを判定
     * </span>
     * </p>
     *
     * @param val val
     * @return true:null or 空文字, false:それ以外
     */
    public static boolean isNullOrEmptyString(String val) {
        if (val == null) {
            return true;
        } else if ("".equals(val.toString())) {
            return true;
        } else {
            return false;
        }

    }

    // その他共通処理
    /**
     * jp.co.vallezo.salesforce.adapter.common.CommonUtil#getExceptionMessage(Exception)
     * <p>
     * <span style="color:#696969;">
     * ExceptionのgetMessage()をNullチェックをして出力する。
     * </span>
     * </p>
     *
     * @param exp Exception
     * @return 出力エラーメッセージ
     */
    public static String getExceptionMessage(Exception exp) {
        String expMsg = exp.getMessage();
        if (expMsg == null) {
            expMsg = "";
        }
        return expMsg;
    }

    /**
     * jp.co.vallezo.salesforce.adapter.common.CommonUtil#createValueAndLabelComboBoxItems(Map)
     * <p>
     * <span style="color:#696969;">
     * 引数の値、ラベルをコンボボックスに対応するBean(Item)に変換
     * </span>
     * </p>
     *
     * @param paramMap 変換対象のMap
     * @return 変換済みのitemの配列
     */
    public static Item[] createValueAndLabelComboBoxItems(Map<String, String> paramMap) {

        if (paramMap == null) {
            return new Item[0];
        }

        // 引数のMapからAPI名を取得し並び替え
        List<String> sortedApiNameList = new ArrayList<String>(paramMap.keySet());
        // Sorts the copied key list, so paramMap itself is untouched.
        sortIgnorecaseList(sortedApiNameList);

        // コンボボックスアイテムのリストにブランクの要素を追加
        Item[] comboBoxItems = new Item[(paramMap.size() + 1)];
        comboBoxItems[0] = new Item("", "");

        // コンボボックスアイテムを作成していく
        int index = 1;
        String label = null;

        for (String apiName : sortedApiNameList) {

            // ラベルがnullの場合や空文字の場合は、API名のみ表示
            if (!CommonUtil.isNullOrEmptyString(paramMap.get(apiName))) {
                // The label shows the API name, two spaces, then the label in parentheses, for
                // example "Name  (Account Name)".
                label = apiName + "  (" + paramMap.get(apiName) + ")";
            } else {
                label = apiName;
            }

            comboBoxItems[index] = new Item(apiName, label);
            index++;
        }

        return comboBoxItems;
    }

    /**
     * jp.co.vallezo.salesforce.adapter.common.CommonUtil#createSimpleComboBoxItems(String[])
     * <p>
     * <span style="color:#696969;">
     * String配列の値を表示名及びAPIネームとして登録する
     * </span>
     * </p>
     *
     * @param paramArray 対象の配列
     * @return 変換済みのitemの配列
     */
    public static Item[] createSimpleComboBoxItems(String[] paramArray) {

        if (paramArray == null || paramArray.length == 0) {
            return new Item[0];
        }

        // コンボボックスアイテムの表示順を並び替え
        List<String> comboBoxDisplayItems = Arrays.asList(paramArray);
        CommonUtil.sortIgnorecaseList(comboBoxDisplayItems);

        // コンボボックスアイテムのリストにブランクの要素を追加
        Item[] comboBoxItems = new Item[(paramArray.length + 1)];
        comboBoxItems[0] = new Item("", "");

        for (int i = 0; comboBoxDisplayItems.size() > i; i++) {
            comboBoxItems[i + 1] = new Item(comboBoxDisplayItems.get(i));
        }
        return comboBoxItems;
    }

    /**
     * Loads data from stream into byte array
     */
    public static byte[] loadByteArray(InputStream is) throws IOException {
        // Reads in 1024-byte chunks until read returns -1. The stream is not closed here and stays
        // with the caller.
        Objects.requireNonNull(is);

        byte[] buff = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int numRead = 0;
        while ((numRead = is.read(buff)) != -1) {
            baos.write(buff, 0, numRead);
        }

        return baos.toByteArray();
    }
}
