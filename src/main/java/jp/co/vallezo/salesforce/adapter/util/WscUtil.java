/*
 * Converts values by Salesforce field type into the forms the adapter uses: table cells, XML text,
 * put data and strings for composite-key matching. Most converters lowercase the field type and
 * branch on the FIELD_TYPE constants, passing numeric, boolean and date parsing to CommonUtil and
 * sharing the private helpers checkConvertResult, convertAnyType, convertAddress and
 * convertLocation. The table and XML converters throw SalesforceAdapterTypeConversionException
 * when a non-empty value cannot be converted, while the put-data converter hands back the original
 * value instead. All members are static and the class keeps no state.
 */
package jp.co.vallezo.salesforce.adapter.util;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.sforce.ws.bind.XmlObject;
import com.sforce.ws.types.Time;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterTypeConversionException;

/**
 * WebServiceConnector(wsc)のデータ操作関連共通関数。 フィールドタイプにより処理を変える場合はここに統一して追加していく。
 */
public class WscUtil {

	public static final String FIELD_TYPE_STRING = "string";
	public static final String FIELD_TYPE_DOUBLE = "double";
	public static final String FIELD_TYPE_INT = "int";
	public static final String FIELD_TYPE_BOOLEAN = "boolean";
	public static final String FIELD_TYPE_BASE64 = "base64";
	public static final String FIELD_TYPE_BYTE = "byte";
	public static final String FIELD_TYPE_DATE = "date";
	public static final String FIELD_TYPE_DATETIME = "datetime";
	public static final String FIELD_TYPE_TIME = "time";
	public static final String FIELD_TYPE_ANY_TIPE = "anytype";
	public static final String FIELD_TYPE_CURRENCY = "currency";
	public static final String FIELD_TYPE_PERCENT = "percent";
	public static final String FIELD_TYPE_REFERENCE = "reference";
	public static final String FIELD_TYPE_ID = "id";
	public static final String FIELD_TYPE_ADDRESS = "address";
	public static final String FIELD_TYPE_LOCATION = "location";
	/**
	 * The Z pattern letter writes the zone offset, such as +0900, in the formatter's default time
	 * zone; this pattern is used by the XML and anytype conversions.
	 */
	public static final String FORMAT_DATE_OUTPUT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/**
	 * 作業フォルダ内からサブフォルダ名とバイナリ名からバイナリデータを読み込んで byte[] に引き渡す。
	 *
	 * @param fm
	 *            FileManager クラス
	 * @param filePath
	 *            作業フォルダ以下の格納ファイルパス
	 * @return バイナリデータ
	 * @throws Exception
	 */
	public static byte[] loadByteArrayFromFileManager(FileManager fm,
			String filePath) throws Exception {
		// A null FileManager or a null or empty path yields null rather than an exception, so
		// callers must handle a null array.
		if (fm == null || CommonUtil.isNullOrEmptyString(filePath)) {
			return null;
		}
		InputStream is = null;
		byte[] data = null;
		try {
			is = fm.getInputStream(filePath);
			data = CommonUtil.loadByteArray(is);
		} finally {
			// The stream is closed even when loading fails; an exception from close itself still
			// reaches the caller.
			if (is != null) {
				is.close();
			}
		}
		return data;
	}

	/*---- tableQueryResultModel.setValueAt() 用 ----*/
	/**
	 * setValueAt() 用の変換処理。 変換不可能な場合は例外を投げる。
	 *
	 * @param fieldType
	 *            データタイプ
	 * @param data
	 *            変換対象データ
	 * @return 変換結果
	 * @throws SalesforceAdapterTypeConversionException
	 */
	public static Object convertFieldTypeForTableModel(String fieldType,
			Object data) throws SalesforceAdapterTypeConversionException {
		// Delegates with the time-zone offset on, so date values are shifted by getRowOffsetDate.
		return convertFieldTypeForTableModel(fieldType, data, true);
	}

	/**
	 * setValueAt() 用の変換処理。 変換不可能な場合は例外を投げる。
	 *
	 * @param fieldType
	 *            データタイプ
	 * @param data
	 *            変換対象データ
	 * @param checkTimeZone
	 *            true:タイムゾーンへのオフセット処理あり
	 * @return 変換結果
	 * @throws SalesforceAdapterTypeConversionException
	 */
	public static Object convertFieldTypeForTableModel(String fieldType,
			Object data, boolean checkTimeZone)
			throws SalesforceAdapterTypeConversionException {
		// fieldType must not be null, since each branch calls toLowerCase on it; a type matching
		// no branch falls to the final else and data is returned unchanged.
		Object convData = null;
		boolean isConvertError = false;

		if (fieldType.toLowerCase().equals(FIELD_TYPE_DOUBLE) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_PERCENT) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_CURRENCY)) {
			try {
				// A NumberFormatException only sets the flag here; the exception is thrown once,
				// after the branches.
				convData = CommonUtil.convertBigDecimalType(data);
			} catch (NumberFormatException e) {
				isConvertError = true;
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_INT)) {
			try {
				convData = CommonUtil.convertIntegerType(data);
			} catch (NumberFormatException e) {
				isConvertError = true;
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_BOOLEAN)) {
			convData = CommonUtil.convertBooleanType(data);
			// checkConvertResult flags failure only when the input was non-empty and the converter
			// returned null, so null or empty input is never an error.
			isConvertError = !checkConvertResult(data, convData);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATE)) {
			Object tmpData = CommonUtil.convertDateType(data);
			if (tmpData != null) {
				// With checkTimeZone false the parsed Date is kept as is; with true it is shifted
				// by getRowOffsetDate.
				if (checkTimeZone) {
					convData = CommonUtil.getRowOffsetDate((Date) tmpData);
				} else {
					convData = tmpData;
				}
			} else {
				convData = null;
			}
			isConvertError = !checkConvertResult(data, convData);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATETIME)) {
			// A GregorianCalendar is first turned into a Date before convertDateType; datetimes
			// get no offset.
			convData = CommonUtil.convertDateType(convertGregorianCalendar(data));
			isConvertError = !checkConvertResult(data, convData);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_STRING)) {
			// null stays null and anything else becomes its toString(), so this branch never
			// fails.
			if (data != null) {
				convData = data.toString();
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_ANY_TIPE)) {
			convData = convertAnyType(data);
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_ADDRESS)) {
			// Address values always become null here, since convertAddress returns null.
			convData = convertAddress(data);
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_LOCATION)) {
			convData = convertLocation(data);

		} else {
			// それ以外はそのまま返す
			convData = data;
		}
		// Every failing branch reports the original input and field type through this one check.
		if(isConvertError) {
			throw new SalesforceAdapterTypeConversionException(data, fieldType);
		}
		return convData;
	}

	/**
	 * setValueAt() 用の変換処理。 変換不可能な場合は例外を投げる。
	 * ・1日単位で時分秒をun-setする日付オフセット処理をあり。
	 *
	 * @param fieldType
	 *            データタイプ
	 * @param data
	 *            変換対象データ
	 * @return 変換結果
	 * @throws SalesforceAdapterTypeConversionException
	 */
	public static String convertFieldTypeForXmlModel(String fieldType, Object data)
			throws SalesforceAdapterTypeConversionException {

		Object convData = null;
		boolean isConvertError = false;
		
		// Dates and datetimes both use FORMAT_DATE_OUTPUT; a date is first shifted by
		// getRowOffsetDate, a datetime is not.
		SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_OUTPUT);

		if (fieldType.toLowerCase().equals(FIELD_TYPE_DOUBLE) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_PERCENT) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_CURRENCY)) {
			try {
				convData = CommonUtil.convertBigDecimalType(data);
			} catch (NumberFormatException e) {
				isConvertError = true;
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_INT)) {
			try {
				convData = CommonUtil.convertIntegerType(data);
			} catch (NumberFormatException e) {
				isConvertError = true;
			}
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_BOOLEAN)) {
			convData = CommonUtil.convertBooleanType(data);
			isConvertError = !checkConvertResult(data, convData);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATE)) {
			Object tmpData = CommonUtil.convertDateType(data);
			if (tmpData != null) {
				tmpData = CommonUtil.getRowOffsetDate((Date) tmpData);
				convData = formatter.format((Date) tmpData);
			}
			isConvertError = !checkConvertResult(data, convData);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATETIME)) {
			Object tmpData = CommonUtil.convertDateType(convertGregorianCalendar(data));
			if (tmpData != null) {
				convData = formatter.format((Date) tmpData);;
			}
			isConvertError = !checkConvertResult(data, convData);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_ANY_TIPE)) {
			convData = convertAnyType(data);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_ADDRESS)) {
			convData = convertAddress(data);

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_LOCATION)) {
			convData = convertLocation(data);

		} else {
			// それ以外はそのまま（最後に文字列化する）
			convData = data;
		}
		if(isConvertError) {
			throw new SalesforceAdapterTypeConversionException(data, fieldType);
		}

		// convDataがnullの場合は長さが0の文字列を返す
		if (convData != null) {
			// toPlainString avoids exponent form: a BigDecimal of 1E+3 is written as "1000", not
			// "1E+3".
			if (convData instanceof BigDecimal) {
				return ((BigDecimal) convData).toPlainString();
			} else {
				return convData.toString();
			}
		} else {
			// A null result, including every address value, becomes the empty string.
			return "";
		}
	}

	/**
	 * プットデータ用に修正を行う。
	 *
	 * @param fieldType
	 *            データタイプ
	 * @param data
	 *            変換対象データ
	 * @param noChage
	 *            true:プットデータ用に日付データを変更しない
	 * @param zeroPadding		true: 時刻を0パディングする
	 * @return 変換結果
	 */
	public static Object convertFieldTypeForPutData(String fieldType,
			Object data, boolean noChage, boolean zeroPadding) {
		// This method never throws: when a value cannot be converted the original data is
		// returned, and types without a branch pass through unchanged.
		Object convData = null;
		Object value = data;

		if (fieldType.toLowerCase().equals(FIELD_TYPE_BOOLEAN)) {
			Object tmpData = CommonUtil.convertBooleanType(data);
			// null or empty input keeps the converted result; a non-empty value that failed to
			// convert keeps the original.
			if (data == null || data.toString().length() == 0 || tmpData != null) {
				convData = tmpData;
			} else {
				convData = value;
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATE)) {
			Object tmpData = CommonUtil.convertDateType(data);;
			if (tmpData != null && tmpData.toString().length() != 0) {
				// noChage false applies getRowOffsetDate and true applies
				// getRowOffsetDateAdjustDST; an unparsed value skips both.
				if (!noChage) {
					tmpData = CommonUtil.getRowOffsetDate((Date) tmpData);
				} else {
					tmpData = CommonUtil.getRowOffsetDateAdjustDST((Date) tmpData);
				}
			}
			if (checkConvertResult(data, tmpData)) {
				convData = tmpData;
			} else {
				convData = value;
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATETIME)) {
			Object tmpData = CommonUtil.convertDateType(data);
			// For null input, convertCalendarType receives null and returns null.
			if (checkConvertResult(data, tmpData)) {
				convData = convertCalendarType((Date)tmpData); // DateTimeはCalendarで入力必須！
			} else {
				convData = value;
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_INT)) {
			try {
				convData = CommonUtil.convertIntegerType(data);
			} catch (NumberFormatException e) {
				convData = value;
			}

		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_TIME)) {
			if(zeroPadding && value != null){
				// 設定値にゼロパディングを加える(06はOKだが6はNG)
				value = CommonUtil.timeZeroPadding(value.toString());
			}
			// The padded value is both converted and used as the source for checkConvertResult, so
			// a failed parse returns the padded string rather than the caller's original.
			Object tmpData = convertTimeType(value);
			if (checkConvertResult(value, tmpData)) {
				convData = tmpData;
			} else {
				convData = value;
			}

		} else {
			convData = value;
		}
		return convData;
	}

	/**
	 * Calendar.getInstance gives a calendar in the JVM default time zone and locale; a null Date
	 * gives null.
	 */
	private static Calendar convertCalendarType(Date dt) {
		if(dt == null){
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		return cal;
	}

	/**
	 * 数値型でinteger領域を超える整数文字列の場合は末尾に".0"を付加する。
	 *
	 * @param fieldType
	 * @param value
	 * @return 変換後の文字列
	 */
	public static String changeNumberQueryString(String fieldType, String value) {

		// The type comparison here is case-sensitive, unlike the other converters. Example:
		// "3000000000" exceeds Integer.MAX_VALUE and has no dot, so it becomes "3000000000.0";
		// "123" and "3000000000.5" are returned as given.
		if ((FIELD_TYPE_DOUBLE.equals(fieldType) ||
				FIELD_TYPE_PERCENT.equals(fieldType) ||
				FIELD_TYPE_CURRENCY.equals(fieldType) ) 
				&& value != null && CommonUtil.checkNumberType(value)) {
			BigDecimal bd = new BigDecimal(value);
			BigDecimal ne02 = new BigDecimal(Integer.MAX_VALUE);
			// The lower bound test is compareTo != -1, so a value equal to Integer.MIN_VALUE also
			// qualifies: "-2147483648" becomes "-2147483648.0".
			BigDecimal ne01 = new BigDecimal(Integer.MIN_VALUE);
			/* integer領域を超える数字かどうか */
			if ((ne02.compareTo(bd) < 0 || ne01.compareTo(bd) != -1)
					&& value.indexOf(".") == -1) {
				value = value + ".0";
			}
			return value;
		}
		return value;
	}

	/**
	 * 組み合わせキーの検索判定用に変換をかける。
	 *
	 * @param fieldType
	 *            データタイプ
	 * @param data
	 *            変換対象データ
	 * @param zeroPadding		true: 時刻を0パディングする
	 * @return 変換結果
	 */
	public static String convertFieldTypeForMatchingKey(String fieldType,
			Object data, boolean zeroPadding) {
		// No NumberFormatException is caught in this method, so a failure in the numeric
		// converters reaches the caller.
		Object convData = null;

		if (fieldType.toLowerCase().equals(FIELD_TYPE_DOUBLE) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_PERCENT) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_CURRENCY)) {
			Object tmp = CommonUtil.convertBigDecimalType(data);
			if(tmp != null) {
				// Seventeen fixed decimals make values with different scales match: 1.5 and 1.50
				// both give "1.50000000000000000".
				convData = new DecimalFormat("#0.00000000000000000").format(tmp);
			}
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_INT)) {
			convData = CommonUtil.convertIntegerType(data);
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_BOOLEAN)) {
			convData = CommonUtil.convertBooleanType(data);
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATE)) {
			Object tmpData = CommonUtil.convertDateType(data);
			if (tmpData != null) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// Dates are offset and reduced to the day; datetimes below keep seconds but drop
				// milliseconds and zone.
				convData = formatter.format(CommonUtil.getRowOffsetDate((Date) tmpData));
			}
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATETIME)) {
			Object tmpData = CommonUtil.convertDateType(data);
			if (tmpData != null) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				convData = formatter.format((Date) tmpData);
			}
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_ID) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_REFERENCE)) {
			// Only the first 15 characters are kept, so an 18-character id matches its
			// 15-character form; a value shorter than 15 characters yields the empty string.
			if(data != null && data.toString().length() >= 15){
				convData = data.toString().substring(0, 15);
			}
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_TIME) && zeroPadding) {
			if(data != null){
				convData = convertTimeType(CommonUtil.timeZeroPadding(data.toString()));
			}

		} else {
			// Every other type, string included, is uppercased so keys match regardless of letter
			// case.
			convData = data != null ? data.toString().toUpperCase() : null;
		}

		// convDataがnullの場合は長さが0の文字列を返す
		if (convData != null) {
			return convData.toString();
		} else {
			return "";
		}
	}

	/**
	 * GregorianCalendarからDateに変更する。
	 * -> setValueAt()におけるコンバート向け処理
	 *
	 * @param obj
	 * @return 変換結果
	 */
	public static Object convertGregorianCalendar(Object obj){
		// Any other object, null included, is returned unchanged.
		if(obj instanceof GregorianCalendar){
			return ((GregorianCalendar)obj).getTime();
		}
		return obj;
	}

	/**
	 * フィールドタイプに応じて対応するテーブルデータタイプを返す。 number:6 int:2 boolean:7 date:10
	 * それ以外は9
	 *
	 * @return テーブルデータタイプ
	 */
	public static int getTableDataTypeFromSalesforceDataType(String fieldType) {

		// 9 is returned for every type not listed, including string, id and time.
		int intType = 9;

		if (fieldType.toLowerCase().equals(FIELD_TYPE_DOUBLE) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_PERCENT) || 
				fieldType.toLowerCase().equals(FIELD_TYPE_CURRENCY)) {
			intType = 6;
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_INT)) {
			intType = 2;
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_BOOLEAN)) {
			intType = 7;
		} else if (fieldType.toLowerCase().equals(FIELD_TYPE_DATE) 
				|| fieldType.toLowerCase().equals(FIELD_TYPE_DATETIME)) {
			intType = 10;
		}
		return intType;
	}

	private static boolean checkConvertResult(Object sourceObj, Object convertedObj) {

		// Example: "abc" converted to null is a failure, while "" or null converted to null is
		// not.
		return (sourceObj == null || sourceObj.toString().length() == 0 || convertedObj != null);
	}

	private static String convertAnyType(Object obj) {
		if (null == obj) {
			return null;
		}
		Object convData = null;

		// Integer is tested before Number so it keeps its plain toString; other Number types rely
		// on convertBigDecimalType returning a BigDecimal, since its result is cast.
		if(obj instanceof BigDecimal){
			return ((BigDecimal)obj).toPlainString();
		} else if(obj instanceof Integer){
			return obj.toString();
		} else if (obj instanceof Number) {
			BigDecimal bd = (BigDecimal) CommonUtil.convertBigDecimalType(obj);
			return bd.toPlainString();
		} else if (obj instanceof Date) {
			// A Date gets the row offset before formatting, while a GregorianCalendar below is
			// formatted without it.
			obj = CommonUtil.getRowOffsetDate((Date) obj);
			SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_OUTPUT);
			return formatter.format((Date) obj);
		} else if (obj instanceof GregorianCalendar) {
			Date date = ((GregorianCalendar) obj).getTime();
			SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_OUTPUT);
			return formatter.format(date);
		} else {
			return obj.toString();
		}
	}

	private static String convertAddress(Object obj) {
		// 暫定で常にnullを返す
		return null;
	}

	/**
	 * XmlObjectの場合は受け付けずnullを返し、それ以外はそのまま返す。
	 */
	private static Object convertLocation(Object obj) {
		if (obj instanceof XmlObject) {
			return null;
		} else {
			return obj;
		}
	}

	public static Time convertTimeType(Object data) {
		if (null == data) return null;

		try {
			// Text the Time constructor rejects with IllegalArgumentException or
			// StringIndexOutOfBoundsException gives null, which convertFieldTypeForPutData treats
			// as a failed conversion through checkConvertResult.
			return new Time(data.toString());

		} catch (java.lang.IllegalArgumentException e) {
			return null;

		} catch (java.lang.StringIndexOutOfBoundsException e){
			return null;
		}
	}
}
