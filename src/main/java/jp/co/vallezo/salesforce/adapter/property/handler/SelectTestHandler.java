/*
 * Builds a SOQL statement from the saved configuration of the named operation, runs it against the
 * configured resource only to get a result count, and shows the count and the statement in a
 * dialog. actionPerformed chooses the shape of the statement by operation name: a child-to-parent
 * query with optional aggregate functions and extra trailing text, a parent-to-child query with a
 * nested child subquery, a user-written SOQL, or a plain select over the schema table.
 * getWhereString normalizes each condition field so that a leading WHERE keyword is not doubled.
 * Any exception thrown while building or running the query becomes an error dialog.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * 
 * SOQLを実行して結果を確認する.
 *
 */
public class SelectTestHandler implements ParameterActionHandler {
		
	/** オペレーション名 */
	private String operationName = null;

	/**
	 * コンストラクタ.
	 * @param name オペレーション名
	 */
	public SelectTestHandler(String name){
		super();
		this.operationName = name;
	}

	/**
	 * SOQLを発行して結果件数を返す.
	 */
	public ParameterActionResponse actionPerformed(Object value, ParameterObject arg1,
			Configurator configurator) throws Exception {
		DialogResponse result = null;
		OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
		OperationContext context = ((OperationConfigurator) configurator).getContext();
		String resourceName = conf.getValue("resource").toString();
		// This fixed value is passed as the last argument of the count call below.
		Integer limit = Integer.valueOf("2000");
		StringBuilder msgStr = new StringBuilder();

		// query_all_get is true only when the setting is exactly QUERY_ALL_TRUE, and it is passed
		// to the count call.
		boolean query_all_get = Boolean.valueOf(conf.getValue("query_all_get").toString().equals("QUERY_ALL_TRUE"));
		try {
			if ("get_c2p_relationship_query".equals(operationName)) {

				// 子から親へのリレーションシップクエリーの場合
				// 親オブジェクトのクエリー部分
				msgStr.append("SELECT");
				msgStr.append(System.getProperty("line.separator"));
				Configuration.Table schemaTable = conf.getTable("schema");
				if (schemaTable.getRowCount() == 0) {
					// スキーマが未設定の場合エラー
					throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
				}
				// Each row adds one column, wrapped as function(column) when column_function is
				// set, so SUM with Amount gives SUM(Amount); a comma follows every column except
				// the last.
				for (int i = 0; i < schemaTable.getRowCount(); i++) {
					// FROM句の前の項目数分ループする
					String column = schemaTable.getValue(i, "column_api").toString();
					String function = schemaTable.getValue(i, "column_function").toString();
					if (! "".equals(function)) {
						// 集計関数が設定されている場合
						msgStr.append(function +"("+column +")");
					} else {
						msgStr.append(column);
					}
					if (schemaTable.getRowCount() != i + 1) {
						// 終了以外の場合は，を付与
						msgStr.append(",");
					}
					msgStr.append(System.getProperty("line.separator"));
				}
				msgStr.append("FROM ");
				msgStr.append(conf.getValue("table").toString());
				msgStr.append(System.getProperty("line.separator"));
				// The WHERE keyword is added here, so getWhereString strips one the user may
				// already have typed.
				String where_str = getWhereString(conf.getValue("sql").toString());
				if (! "".equals(where_str)) {
					msgStr.append("WHERE ");
					msgStr.append(where_str);
					msgStr.append(System.getProperty("line.separator"));
				}
				// 集計関数用付加追加文字列記述欄
				String relation_str = conf.getValue("sql_add_condition").toString();
				// The extra aggregate text is appended exactly as entered, after the WHERE clause.
				if (! "".equals(relation_str)) {
					msgStr.append(relation_str);
				}
			} else if ("get_p2c_relationship_query".equals(operationName)) {

				// 親から子へのリレーションシップクエリーの場合
				// 親オブジェクトのクエリー部分
				msgStr.append("SELECT");
				msgStr.append(System.getProperty("line.separator"));
				Configuration.Table parentSchemaTable = conf.getTable("parent_schema");
				if (parentSchemaTable.getRowCount() == 0) {
					// スキーマが未設定の場合エラー
					throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_PARENT_SCHEMA_PARAM());
				}
				// Every parent column is followed by a comma, the last one included, because the
				// child subquery comes next in the same select list.
				for (int i = 0; i < parentSchemaTable.getRowCount(); i++) {
					// FROM句の前の項目数分ループする
					msgStr.append(parentSchemaTable.getValue(i, "column_api").toString());
					msgStr.append(",");
					msgStr.append(System.getProperty("line.separator"));
				}
				// 子オブジェクトのクエリー部分
				msgStr.append("(");
				msgStr.append("SELECT");
				msgStr.append(System.getProperty("line.separator"));
				Configuration.Table childSchemaTable = conf.getTable("child_schema");
				if (childSchemaTable.getRowCount() == 0) {
					// スキーマが未設定の場合エラー
					throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_CHILD_SCHEMA_PARAM());
				}
				for (int i = 0; i < childSchemaTable.getRowCount(); i++) {
					// FROM句の前の項目数分ループする
					msgStr.append(childSchemaTable.getValue(i, "column_api").toString());
					if (childSchemaTable.getRowCount() != i + 1) {
						// 終了以外の場合は，を付与
						msgStr.append(",");
					}
					msgStr.append(System.getProperty("line.separator"));
				}
				msgStr.append("FROM ");
				String child_table = conf.getValue("child_table").toString();
				// 対象オブジェクト・リレーションシップ取り出し
				msgStr.append(child_table.substring(child_table.indexOf("(") + 1, child_table.indexOf(")")));
				String child_sql = conf.getValue("child_sql").toString();
				String child_where_str = getWhereString(child_sql);
				if (! "".equals(child_where_str)) {
					msgStr.append(System.getProperty("line.separator"));
					msgStr.append("WHERE ");
					msgStr.append(child_where_str);
				}
				msgStr.append(")");
				msgStr.append(System.getProperty("line.separator"));
				// 親オブジェクトの条件設定
				msgStr.append("FROM ");
				msgStr.append(conf.getValue("parent_table").toString());
				msgStr.append(System.getProperty("line.separator"));
				String parent_sql = conf.getValue("parent_sql").toString();
				String parent_where_str = getWhereString(parent_sql);
				if (! "".equals(parent_where_str)) {
					msgStr.append("WHERE ");
					msgStr.append(parent_where_str);
					msgStr.append(System.getProperty("line.separator"));
				}

			} else if ("get_data_soql".equals(operationName)) {
				// SOQLインポートの場合
				String soql = conf.getValue("soql").toString();
				// A blank SOQL gives an error dialog at once without running any query; otherwise
				// the text is used as written.
				if (CommonUtil.isNullOrEmptyString(soql.trim())) {
					// SQLが未入力の場合
					result = new DialogResponse(1);
					result.setTitle(OperationConst.DIALOG_TITLE_SELECT_TEST());
					StringBuilder title = new StringBuilder();
					title.append(OperationConst.DIALOG_MSG_SCHEMA_FOR_SOQL_ERROR_NO_VALUE());
					result.setMessage(title.toString());
					ParameterActionResponse response = new ParameterActionResponse();
					response.setActionResponse(result);
					return response;
				}
				msgStr.append(soql);
				msgStr.append(System.getProperty("line.separator"));
				
			} else {
				// その他の場合（親子関係なし）
				msgStr.append("SELECT");
				msgStr.append(System.getProperty("line.separator"));
				Configuration.Table schemaTable = conf.getTable("schema");
				if (schemaTable.getRowCount() == 0) {
					// スキーマが未設定の場合エラー
					throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
				}
				for (int i = 0; i < schemaTable.getRowCount(); i++) {
					// FROM句の前の項目数分ループする
					msgStr.append(schemaTable.getValue(i, "column_api").toString());
					if (schemaTable.getRowCount() != i + 1) {
						// 終了以外の場合は，を付与
						msgStr.append(",");
					}
					msgStr.append(System.getProperty("line.separator"));
				}
				msgStr.append("FROM ");
				msgStr.append(conf.getValue("table").toString());
				msgStr.append(System.getProperty("line.separator"));
				String where_str = getWhereString(conf.getValue("sql").toString());
				if (! "".equals(where_str)) {
					msgStr.append("WHERE ");
					msgStr.append(where_str);
					msgStr.append(System.getProperty("line.separator"));
				}
			}

			
			// Only the result size is used; the statement text is shown in the dialog under the
			// count.
			int count = (Integer) AdapterUtil.getQueryResultSizeFromResource(
					context.getResource(resourceName), query_all_get,
					msgStr.toString(), limit.intValue());

			// Dialog type 0 is used on success and type 1 on error.
			result = new DialogResponse(0);
			result.setTitle(OperationConst.DIALOG_TITLE_SELECT_TEST());

			StringBuilder message = new StringBuilder();
			message.append(OperationConst.DIALOG_MSG_SELECT_SUCCESS());
			message.append(System.getProperty("line.separator"));
			message.append(CommonUtil.getCreateMessage(OperationConst.DIALOG_MSG_SELECT_RESULT(),
					new String[] { String.valueOf(count) }));
			if ("get_p2c_relationship_query".equals(operationName)) {
				// 親から子の場合は集計関数はつかえない旨を付与する。
				message.append(System.getProperty("line.separator"));
				message.append(OperationConst.DIALOG_MSG_SELECT_P2C_FUNCTION());
			}
			message.append(System.getProperty("line.separator"));
			message.append(System.getProperty("line.separator"));
			message.append(msgStr.toString());
			result.setMessage(message.toString());
		} catch (Exception e) {

			result = new DialogResponse(1);
			result.setTitle(OperationConst.DIALOG_TITLE_SELECT_TEST());

			StringBuilder message = new StringBuilder();
			message.append(OperationConst.DIALOG_MSG_SELECT_ERROR());
			message.append(System.getProperty("line.separator"));

			Exception e2 = e;

			// The walk follows the cause chain: the first OperationException with a result map
			// supplies its API error code, when one is present, and its error message, then the
			// walk stops; otherwise it ends at the innermost exception.
			while (e2.getCause() != null) {
				if (e2 instanceof OperationException) {
					Map details = ((OperationException)e2).getResult();
					if (details != null) {
						Object errCdObj = details.get("operation_api_exception_code");
						if (errCdObj != null && !"".equals(errCdObj.toString()))
						{
							message.append(errCdObj.toString());
							message.append(":");
						}
						Object msgObj = details.get("operation_error_message");
						message.append(msgObj.toString());
						break;
					}
}
				e2 = (Exception) e2.getCause();
			}
			// When the walk ended on something other than an OperationException, that exception's
			// own message is shown.
			if (!(e2 instanceof OperationException)) {
				message.append(e2.getMessage());
			}
			// The exception reached by the walk, not the outer one, is attached to the dialog and
			// printed.
			result.setThrowable(e2);
			result.setMessage(message.toString());
			e2.printStackTrace();
		}

		ParameterActionResponse response = new ParameterActionResponse();
		response.setActionResponse(result);
		return response;
	}

	/**
	 * WHEREから始まる文字列がある場合はWHERE以降を
	 * WHERE句がない場合はそのまま返す.
	 * @param where WHERE句
	 * @return WHERE以降の文字列
	 */
	private String getWhereString(String where) {
			
		// Blank input returns an empty string, which every caller treats as having no WHERE
		// clause.
		String where_str = where.trim();

		if ("".equals(where_str)) {
			return where_str;
		}
		String where_temp = "";
		// The first six characters, upper-cased, are compared with WHERE plus a space, so "where a
		// = 1" returns " a = 1" with its leading space kept; text shorter than six characters or
		// starting differently is returned trimmed but otherwise unchanged.
		if (where_str.length() >= 6) {
			where_temp = where_str.toUpperCase().trim().substring(0, 6);
		}

		if ("WHERE ".equals(where_temp)) {
			return where_str.substring(5, where_str.length());
		} else {
			return where_str;
		}
	}
}
