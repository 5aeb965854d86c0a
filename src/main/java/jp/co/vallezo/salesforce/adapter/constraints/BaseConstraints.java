/*
 * Builds the property-sheet parameters of the adapter's operation settings: combos, text fields,
 * check boxes, tables and action buttons, each keyed by the name under which the configuration
 * stores its value. The constructor first rewrites stored display texts into the key values that
 * the combos built later take from OperationConst maps. A caller then resolves the connection
 * resource with setupSforceManager, adds parameters to the shared configurator, and calls the
 * setup methods, which fetch those parameters back by name. Most factory methods read current
 * configuration values and the resolved resource to decide enabled, required and visible states
 * and to fill item lists from cached sObject structures.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.constraint.ActionConstraint;
import com.appresso.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.FileInputFillin;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.FillinMulti;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.MultipleLineFillin;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.PropertyConstraint;
import com.appresso.ds.common.spi.constraint.ResourceConstraint;
import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.constraint.internal.FileSelectionAction;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ResourceParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableColumn;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.property.observer.Base64FieldOutputFormObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.SpecifyFileAppendCharObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.SpecifyFileExtentionObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.SpecifyFileNameObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * Holds the state every factory method reads: the configuration being edited, the context that
 * resolves resources and file access, the configurator that collects parameters, and the resolved
 * resource. All fields are protected so subclasses can read them and set operationType or
 * resourceNameRegex before building.
 */
public class BaseConstraints {

	/**
	 * Operation key such as put_insert, put_update or file_upload. Nothing in this class assigns
	 * it, yet createSelectedApiFieldsMap calls equals on it, so a subclass must set it before
	 * setupRelationshipParameter runs.
	 */
	protected String operationType;

	/**
	 * Used to look up the resource by name in setupSforceManager and to obtain the FileManager
	 * proxy for the file preview action.
	 */
	protected OperationContext context;

	/**
	 * Built once in the constructor from the same configuration and context objects.
	 * getOperationConfigurator hands out this instance, and every setup method looks parameters up
	 * in it by key.
	 */
	protected OperationConfigurator configurator;

	/**
	 * Source of every current value the factory methods branch on; the constructor's compatibility
	 * step writes converted values back into it.
	 */
	protected OperationConfiguration configuration;

	/**
	 * Text of the resource value, filled in by setupSforceManager. It stays null until then, which
	 * keeps the table info and load-all actions disabled.
	 */
	protected String resourceName;

	/**
	 * Connection resource resolved in setupSforceManager; null before that call and after any
	 * failure in it. Nearly every item list and enable decision tests it first, so a null here
	 * yields empty combos and disabled buttons rather than errors.
	 */
	protected Resource resource;

	/**
	 * Pattern given to the resource selector. It starts as REGEX_RESOURCE_ALL, and a narrower
	 * constant must be assigned before createResourceParameter is called, because that method
	 * reads the field when it builds the constraint.
	 */
	protected String resourceNameRegex;

	/**
	 * Resource-name patterns of the form adapter:connection. Apart from REGEX_RESOURCE_ALL, each
	 * AFTER variant accepts only names whose text after salesforce_ starts with certain digits.
	 * For example, with REGEX_RESOURCE_AFTER_150, salesforce_160_adapter:main_connection fits
	 * because 16 matches 1[5-9] and .* takes the 0, while salesforce_140_adapter:main_connection
	 * fails both alternatives.
	 */
	protected static final String REGEX_RESOURCE_ALL = "(salesforce_adapter||salesforce_[1-9].*_adapter):.*_connection"; //$NON-NLS-1$
	protected static final String REGEX_RESOURCE_AFTER_100 = "salesforce_[1-9].*_adapter:.*_connection"; //$NON-NLS-1$
	protected static final String REGEX_RESOURCE_AFTER_150 = "salesforce_(1[5-9]|[2-9].).*_adapter:.*_connection"; //$NON-NLS-1$
	protected static final String REGEX_RESOURCE_AFTER_200 = "salesforce_([2-9].).*_adapter:.*_connection"; //$NON-NLS-1$
	protected static final String REGEX_RESOURCE_AFTER_250 = "salesforce_(2[5-9]|[3-9].).*_adapter:.*_connection"; //$NON-NLS-1$
	protected static final String REGEX_RESOURCE_AFTER_290 = "salesforce_(29|[3-9].).*_adapter:.*_connection"; //$NON-NLS-1$
	protected static final String REGEX_RESOURCE_AFTER_430 = "salesforce_(4[3-9]|[5-9].).*_adapter:.*_connection"; //$NON-NLS-1$
	/**
	 * Parameter keys. The factory methods below spell the same keys as string literals, so
	 * renaming a key means changing both the constant and every literal.
	 */
	protected static final String PAR_RESOURCE = "resource"; //$NON-NLS-1$
	protected static final String PAR_TABLE = "table"; //$NON-NLS-1$
	protected static final String PAR_CREATE_SCHEMA = "create_schema"; //$NON-NLS-1$
	protected static final String PAR_TABLE_INFO = "table_info"; //$NON-NLS-1$
	protected static final String PAR_LOAD_ALL_DESCRIBE_SOBJECT = "load_all_describe_sobject"; //$NON-NLS-1$
	/**
	 * Same text as the key that createSchemaFromFileParameter registers its action under.
	 */
	protected static final String KEY_SCHEMA_FROM_FILE_LINK = "KEY_SCHEMA_FROM_FILE_LINK"; //$NON-NLS-1$

	/**
	 * Clears both resource fields so that any factory method called before setupSforceManager
	 * treats the screen as unconnected.
	 */
	public BaseConstraints(OperationConfiguration configuration,
			OperationContext context) {
		this.configuration = configuration;
		this.context = context;
		// The configurator receives the same configuration object that replaceCurrentCompatValues
		// rewrites right after this line.
		this.configurator = new OperationConfigurator(configuration, context);
		this.resourceName = null;
		this.resource = null;
		// Default pattern; a subclass narrows it by assigning another REGEX constant later.
		this.resourceNameRegex = REGEX_RESOURCE_ALL;

		// 互換性維持のため、現状のパラメータ値を保存済みのパラメータ値に変換する
		replaceCurrentCompatValues();

	}

	// Sforce Managerのセットアップ処理を行う
	protected void setupSforceManager() {
		// Any failure here, whether an unset resource value, an unknown name or a setup error,
		// leaves resource null instead of throwing, so later factory methods build disabled or
		// empty controls.
		try {

			// toString is called directly on the stored value; if getValue yields null, the
			// resulting NullPointerException lands in the catch below.
			resourceName = configuration.getValue("resource").toString();
			resource = context.getResource(resourceName);
			// Prepares the shared manager from the resolved resource; the AdapterUtil calls made
			// later by the factory methods read sObject data through that resource.
			AdapterUtil.setupSforceManagerFromResource(resource, false);

		} catch (Exception e) {
			// resourceName keeps whatever was read before the failure, which is why the table info
			// and load-all actions test resource as well as the name.
			resource = null;
		}
	}

	/**
	 * Returns the instance created in the constructor, so parameters added by factory-method
	 * callers and lookups made by the setup methods all go through one object.
	 */
	public OperationConfigurator getOperationConfigurator() throws Exception {
		return configurator;
	}

	// 互換性維持のため、現状のパラメータ値を保存済みのパラメータ値に変換する
	private void replaceCurrentCompatValues() {

		// ■要素の構成区分
		if (!configuration.getValue("element_type").isNull()) {
			// Every block in this method follows one pattern: when the stored value is not null,
			// compare it with fixed display strings and overwrite it with the matching key. A
			// value that matches none of them, including a key written by an earlier run, is left
			// alone, so running the conversion on each construction changes nothing the second
			// time. The test relies on getValue returning a Value whose isNull reports an unset
			// key.
			String validElementTypeCurrentValue = configuration.getValue("element_type").toString();

			// "ラベル"or"API"→"ELEMENT_TYPE_LABEL", "ELEMENT_TYPE_API"に置換
			if ("\u30e9\u30d9\u30eb".equals(validElementTypeCurrentValue)) {
				// The two keys written here are the item values the element type combo offers;
				// that combo starts at ELEMENT_TYPE_API when nothing is stored.
				configuration.setValue("element_type", "ELEMENT_TYPE_LABEL");
			} else if ("API".equals(validElementTypeCurrentValue)) {
				// Only the exact upper-case text API matches; api or Api is left unchanged.
				configuration.setValue("element_type", "ELEMENT_TYPE_API");
			}
		}

		// ■削除済みデータの取得
		if (!configuration.getValue("query_all_get").isNull()) {
			// The local keeps the name validElementTypeCurrentValue in every block, but here and
			// below it holds the value of the key being checked, not the element type.
			String validElementTypeCurrentValue = configuration.getValue("query_all_get").toString();

			// "読み取りする"or"読み取りしない"→"QUERY_ALL_TRUE", "QUERY_ALL_FALSE"に置換
			if ("\u8aad\u307f\u53d6\u308a\u3059\u308b".equals(validElementTypeCurrentValue)) {
				// These keys match the query_all_get combo, whose initial value is
				// QUERY_ALL_FALSE.
				configuration.setValue("query_all_get", "QUERY_ALL_TRUE");
			} else if ("\u8aad\u307f\u53d6\u308a\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				configuration.setValue("query_all_get", "QUERY_ALL_FALSE");
			}
		}

		// ■レプリケーション種別
		if (!configuration.getValue("replication_type").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("replication_type").toString();

			// "追加・更新データ"or"削除データ"→"USE_REPLICATION_INSERT_UPDATE", "USE_REPLICATION_DELETE"に置換
			if ("\u8ffd\u52a0\u30fb\u66f4\u65b0\u30c7\u30fc\u30bf".equals(validElementTypeCurrentValue)) {
				// The replication_type combo starts at USE_REPLICATION_INSERT_UPDATE when nothing
				// is stored.
				configuration.setValue("replication_type", "USE_REPLICATION_INSERT_UPDATE");
			} else if ("\u524a\u9664\u30c7\u30fc\u30bf".equals(validElementTypeCurrentValue)) {
				configuration.setValue("replication_type", "USE_REPLICATION_DELETE");
			}
		}

		// ■読み取り値がNULLの場合の設定
		if (!configuration.getValue("null_setting").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("null_setting").toString();

			// "読み込みデータをスキップ"or"読み込みデータで常に上書き"→"ELEMENT_SKIP_READ_DATA", "ELEMENT_ALWAYS_UPDATE"に置換
			if ("\u8aad\u307f\u8fbc\u307f\u30c7\u30fc\u30bf\u3092\u30b9\u30ad\u30c3\u30d7".equals(validElementTypeCurrentValue)) {
				configuration.setValue("null_setting", "ELEMENT_SKIP_READ_DATA");
			} else if ("\u8aad\u307f\u8fbc\u307f\u30c7\u30fc\u30bf\u3067\u5e38\u306b\u4e0a\u66f8\u304d".equals(validElementTypeCurrentValue)) {
				// ELEMENT_ALWAYS_UPDATE is also the null_setting combo's initial value.
				configuration.setValue("null_setting", "ELEMENT_ALWAYS_UPDATE");
			}
		}

		// ■出力区分
		if (!configuration.getValue("output_type").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("output_type").toString();

			// "更新と追加"or"更新"→"ELEMENT_INSERT_AND_UPDATE", "ELEMENT_UPDATE"に置換
			if ("\u66f4\u65b0\u3068\u8ffd\u52a0".equals(validElementTypeCurrentValue)) {
				// Two keys from MAP_OUTPUT_TYPE; the combo itself starts at ELEMENT_UPDATE.
				configuration.setValue("output_type", "ELEMENT_INSERT_AND_UPDATE");
			} else if ("\u66f4\u65b0".equals(validElementTypeCurrentValue)) {
				configuration.setValue("output_type", "ELEMENT_UPDATE");
			}
		}

		// ■親項目取得設定
		if (!configuration.getValue("get_parent_data_only").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("get_parent_data_only").toString();

			// "取得しない"or"取得する"→"ELEMENT_DO_NOT_GET_PARENT_DATA_ONLY", "ELEMENT_GET_PARENT_DATA_ONLY "に置換
			if ("\u53d6\u5f97\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				// Keys for the get_parent_data_only combo; they must match the keys of
				// MAP_PARENT_DATA_ONLY character for character, because a stored value that equals
				// no item key is not selected.
				configuration.setValue("get_parent_data_only", "ELEMENT_DO_NOT_GET_PARENT_DATA_ONLY");
			} else if ("\u53d6\u5f97\u3059\u308b".equals(validElementTypeCurrentValue)) {
				configuration.setValue("get_parent_data_only", "ELEMENT_GET_PARENT_DATA_ONLY ");
			}
		}

		// ■insert_result_setting
		if (!configuration.getValue("insert_result_setting").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("insert_result_setting").toString();

			// "取得する"or"取得しない"→"ELEMENT_GET_INSERT_RESULT ", "ELEMENT_DO_NOT_GET_INSERT_RESULT"に置換
			if ("\u53d6\u5f97\u3059\u308b".equals(validElementTypeCurrentValue)) {
				// The insert, update, delete and upsert result blocks compare against the same
				// pair of display strings, so one display text turns into a different key
				// depending on which setting stores it.
				configuration.setValue("insert_result_setting", "ELEMENT_GET_INSERT_RESULT ");
			} else if ("\u53d6\u5f97\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				configuration.setValue("insert_result_setting", "ELEMENT_DO_NOT_GET_INSERT_RESULT");
			}
		}

		// ■update_result_setting
		if (!configuration.getValue("update_result_setting").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("update_result_setting").toString();

			// "取得する"or"取得しない"→"ELEMENT_GET_UPDATE_RESULT", "ELEMENT_DO_NOT_GET_UPDATE_RESULT"に置換
			if ("\u53d6\u5f97\u3059\u308b".equals(validElementTypeCurrentValue)) {
				configuration.setValue("update_result_setting", "ELEMENT_GET_UPDATE_RESULT");
			} else if ("\u53d6\u5f97\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				configuration.setValue("update_result_setting", "ELEMENT_DO_NOT_GET_UPDATE_RESULT");
			}
		}

		// ■delete_result_setting
		if (!configuration.getValue("delete_result_setting").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("delete_result_setting").toString();

			// "取得する"or"取得しない"→"ELEMENT_GET_DELETE_RESULT", "ELEMENT_DO_NOT_GET_DELETE_RESULT"に置換
			if ("\u53d6\u5f97\u3059\u308b".equals(validElementTypeCurrentValue)) {
				configuration.setValue("delete_result_setting", "ELEMENT_GET_DELETE_RESULT");
			} else if ("\u53d6\u5f97\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				configuration.setValue("delete_result_setting", "ELEMENT_DO_NOT_GET_DELETE_RESULT");
			}
		}

		// ■upsert_result_setting
		if (!configuration.getValue("upsert_result_setting").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("upsert_result_setting").toString();

			// "取得する"or"取得しない"→"ELEMENT_GET_UPSERT_RESULT", "ELEMENT_DO_NOT_GET_UPSERT_RESULT"に置換
			if ("\u53d6\u5f97\u3059\u308b".equals(validElementTypeCurrentValue)) {
				configuration.setValue("upsert_result_setting", "ELEMENT_GET_UPSERT_RESULT");
			} else if ("\u53d6\u5f97\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				configuration.setValue("upsert_result_setting", "ELEMENT_DO_NOT_GET_UPSERT_RESULT");
			}
		}

		// ■resetpassword_result_setting
		if (!configuration.getValue("resetpassword_result_setting").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("resetpassword_result_setting").toString();

			// "する"or"しない"→"ELEMENT_GET_RESETPASSWORD_RESULT", "ELEMENT_DO_NOT_GET_RESETPASSWORD_RESULT"に置換
			if ("\u3059\u308b".equals(validElementTypeCurrentValue)) {
				// The reset and set password blocks compare against shorter display strings than
				// the four result blocks above, but they follow the same two-way mapping.
				configuration.setValue("resetpassword_result_setting", "ELEMENT_GET_RESETPASSWORD_RESULT");
			} else if ("\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				configuration.setValue("resetpassword_result_setting", "ELEMENT_DO_NOT_GET_RESETPASSWORD_RESULT");
			}
		}

		// ■setpassword_result_setting
		if (!configuration.getValue("setpassword_result_setting").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("setpassword_result_setting").toString();

			// "する"or"しない"→"ELEMENT_GET_SETPASSWORD_RESULT", "ELEMENT_DO_NOT_GET_SETPASSWORD_RESULT"に置換
			if ("\u3059\u308b".equals(validElementTypeCurrentValue)) {
				configuration.setValue("setpassword_result_setting", "ELEMENT_GET_SETPASSWORD_RESULT");
			} else if ("\u3057\u306a\u3044".equals(validElementTypeCurrentValue)) {
				configuration.setValue("setpassword_result_setting", "ELEMENT_DO_NOT_GET_SETPASSWORD_RESULT");
			}
		}

		// ■form
		if (!configuration.getValue("form").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("form").toString();

			// "HTML形式"or"テキスト形式"→"FORM_TYPE_HTML", "FORM_TYPE_TEXT"に置換
			if ("HTML\u5f62\u5f0f".equals(validElementTypeCurrentValue)) {
				// FORM_TYPE_TEXT, written for the second display text, is also the value that
				// setupFormParameter forces whenever it runs.
				configuration.setValue("form", "FORM_TYPE_HTML");
			} else if ("\u30c6\u30ad\u30b9\u30c8\u5f62\u5f0f".equals(validElementTypeCurrentValue)) {
				configuration.setValue("form", "FORM_TYPE_TEXT");
			}
		}

		// ■cherset
		if (!configuration.getValue("cherset").isNull()) {
			String validElementTypeCurrentValue = configuration.getValue("cherset").toString();

			// "日本語(Shift-JIS)"等の表示名→"Shift-JIS"等の文字コード名に置換
			if ("\u65e5\u672c\u8a9e(Shift-JIS)".equals(validElementTypeCurrentValue)) {
				// Maps eight display names to charset names. The charset combo's initial value,
				// DEFAULT, is not among them and is left as it is.
				configuration.setValue("cherset", "Shift-JIS");
			} else if ("\u7c21\u6613\u4e2d\u56fd\u8a9e(GB2312)".equals(validElementTypeCurrentValue)) {
				configuration.setValue("cherset", "GB2312");
			} else if ("Unicode(UTF-8)".equals(validElementTypeCurrentValue)) {
				configuration.setValue("cherset", "UTF-8");
			} else if ("\u97d3\u56fd\u8a9e(ks_c_5601-1987)".equals(validElementTypeCurrentValue)) {
				configuration.setValue("cherset", "ks_c_5601-1987");
			} else if ("\u65e5\u672c\u8a9e(EUC)".equals(validElementTypeCurrentValue)) {
				configuration.setValue("cherset", "EUC-JP");
			} else if ("\u65e5\u672c\u8a9e(JIS)".equals(validElementTypeCurrentValue)) {
				configuration.setValue("cherset", "JIS");
			} else if ("\u4f1d\u7d71\u4e2d\u56fd\u8a9e(Big5)".equals(validElementTypeCurrentValue)) {
				configuration.setValue("cherset", "Big5");
			} else if ("\u897f\u30e8\u30fc\u30ed\u30c3\u30d1\u8a00\u8a9e(ISO-8859-1\u3001ISO-LATIN-1)".equals(validElementTypeCurrentValue)) {
				configuration.setValue("cherset", "ISO-8859-1");
			}
		}

		// ■テーブル：添付ファイル
		// テーブルに行がある場合のみ
		if (configuration.getTable("attachmets_schema") != null && configuration.getTable("attachmets_schema").getRowCount() != 0) {
			// The enclosing check skips both a missing table and one with no rows. Each row's type
			// cell is read by column name but written by index 0, which depends on
			// attachmets_input_type being the first column that createEmailAttachmentConstraint
			// adds.
			Configuration.Table attachmetsTable = configuration.getTable("attachmets_schema");
			for (int r = 0; r < attachmetsTable.getRowCount(); r++) {
				// Each row must hold a non-null Value in this column, since toString is called on
				// it without a check.
				String rowCurrentValue = attachmetsTable.getValue(r, "attachmets_input_type").toString();

				// "ファイルパス指定"or"ドキュメントID指定"→"EMAIL_ATTACHMENTS_TYPE_FILEPATH", "EMAIL_ATTACHMENTS_TYPE_DOCUMENT_ID"に置換
				if ("\u30d5\u30a1\u30a4\u30eb\u30d1\u30b9\u6307\u5b9a".equals(rowCurrentValue)) {
					attachmetsTable.setValue(r, 0, "EMAIL_ATTACHMENTS_TYPE_FILEPATH");
				} else if ("\u30c9\u30ad\u30e5\u30e1\u30f3\u30c8ID\u6307\u5b9a".equals(rowCurrentValue)) {
					attachmetsTable.setValue(r, 0, "EMAIL_ATTACHMENTS_TYPE_DOCUMENT_ID");
				}
			}
		}
	}

	/**
	 * The resource constraint reads resourceNameRegex at this moment, so a subclass that limits
	 * the selectable adapters must assign the field before calling here.
	 */
	protected ResourceParameter createResourceParameter() {
		ResourceConstraint resourceProperty = new ResourceConstraint();
		resourceProperty.setResourceNameRegex(resourceNameRegex);
		resourceProperty.setLabel(OperationConst.LAB_RESOURCE());
		resourceProperty.setRequired(true);
		resourceProperty.setShortcut("O");
		return new ResourceParameter("resource", resourceProperty);
	}

	/**
	 * A required combo of sObject names. Items are added only when a resource is resolved;
	 * otherwise the combo is built without items and shows only what the configuration already
	 * holds.
	 */
	protected SimpleParameter createTableParameter() throws Exception {
		PropertyConstraint tableName = new Multi();
		tableName.setLabel(OperationConst.LAB_TABLE());
		tableName.setShortcut("T");
		tableName.setRequired(true);

		// createValueAndLabelComboBoxItems turns the resource's name map into combo items.
		if (resource != null) {
			((Multi) tableName).setItems(CommonUtil.createValueAndLabelComboBoxItems(
					AdapterUtil.getSObjectNameMapFromResource(resource)));
			// The structure fetched for the already chosen table is discarded: the call serves
			// only its effect inside AdapterUtil. Any exception is swallowed, so an unknown or
			// unreachable table still produces the combo.
			if (configuration.getValue("table") != null
					&& !configuration.getValue("table").toString().equals("")) { //$NON-NLS-1$
				try {
					AdapterUtil.getSObjectStructureFromResource(resource,
							configuration.getValue("table").toString());
				} catch (Exception e) {
				}
			}
		}

		return new SimpleParameter("table", tableName);
	}

	/**
	 * Optional four-row text area for the query, stored under sql.
	 */
	protected SimpleParameter createSQLParameter() {
		PropertyConstraint sql = new MultipleLineFillin();
		sql.setLabel(OperationConst.LAB_SQL());
		sql.setRequired(false);
		((MultipleLineFillin) sql).setRows(4);
		((MultipleLineFillin) sql).setLabelPosition(1);
		sql.setShortcut("Q");
		return new SimpleParameter("sql", sql);
	}

	/**
	 * The assistant class is passed by name for the constraint to open. The button is enabled only
	 * when a table is chosen, a resource is resolved, and the upper-cased table name is a key of
	 * the resource's sObject map. For example, a table value Account is looked up as ACCOUNT; if
	 * it is missing, or the table is empty, the button stays disabled.
	 */
	protected ActionParameter createCreateSQLParameter() throws Exception {
		SalesforceConstraint action = new SalesforceConstraint(
				OperationConst.LAB_CREATE_SQL(),
				"jp.co.vallezo.salesforce.adapter.ui.SQLCreateAssistant");
		action.setLabel(OperationConst.LAB_CREATE_SQL());
		action.setShortcut("W");
		if (configuration.getValue("table") != null
				&& !configuration.getValue("table").toString().equals("") && resource != null) { //$NON-NLS-1$
			if (AdapterUtil.getSObjectsMapFromResource(resource).containsKey(configuration.getValue(
					"table").toString().toUpperCase())) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		} else {
			action.setEnabled(false);
		}
		return new ActionParameter("create_sql", action);
	}

	/**
	 * Items come from the first two keys of MAP_NULL_SETTING in the order its key set yields them,
	 * each paired with its mapped value. The map needs at least two keys, all of them strings for
	 * toArray(new String[0]), and any extra keys are ignored; the same pattern recurs throughout
	 * the file.
	 */
	protected SimpleParameter createNullSettingParameter() {
		Multi nullSetting = new Multi();
		nullSetting.setLabel(OperationConst.LAB_NULL_SETTING());
		nullSetting.setStyle(1);
		nullSetting.setShortcut("U");

		Map map = OperationConst.MAP_NULL_SETTING();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		nullSetting.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		// Matches the key the compatibility step writes for the same setting, so converted and new
		// configurations share one item set.
		nullSetting.setInitialValue("ELEMENT_ALWAYS_UPDATE");
		return new SimpleParameter("null_setting", nullSetting);
	}

	/**
	 * A required, read-only table stored under schema, with columns label, API and type at indexes
	 * 0, 1 and 2. The name of the currently selected table is recorded on the extension parameter.
	 */
	protected TableParameter createSchemaParameter() {
		TableConstraint schemaTable = new TableConstraint();
		schemaTable.setLabel(OperationConst.LAB_SCHEMA());
		schemaTable.setDisplayEditButtons(false);
		schemaTable.setRequired(true);

		Fillin labelConstraint = new Fillin();
		labelConstraint.setEditable(false);
		labelConstraint.setLabel(OperationConst.LAB_COLUMN_LABEL());
		Fillin apiConstraint = new Fillin();
		apiConstraint.setEditable(false);
		apiConstraint.setLabel("API");
		Fillin typeConstraint = new Fillin();
		typeConstraint.setEditable(false);
		typeConstraint.setLabel(OperationConst.LAB_COLUMN_TYPE());

		TableColumn labelColumn = new TableColumn("column_label",
				labelConstraint);
		TableColumn apiColumn = new TableColumn("column_api",
				apiConstraint);
		TableColumn typeColumn = new TableColumn("column_type",
				typeConstraint);

		TableExtentionParameter tableExtentionParameter =
			new TableExtentionParameter("schema", schemaTable);
		// Reads the table value without a null check, so the configuration must hold a table value
		// when this runs.
		tableExtentionParameter.setSelectedTableName(configuration.getValue("table").toString());
		tableExtentionParameter.addColumn(labelColumn);
		tableExtentionParameter.addColumn(apiColumn);
		tableExtentionParameter.addColumn(typeColumn);

		return tableExtentionParameter;
	}

	/**
	 * Same three read-only columns as the schema table, but not required and stored under
	 * input_schema.
	 */
	protected TableParameter createInputSchemaParameter() {
		TableConstraint schemaTable = new TableConstraint();
		schemaTable.setLabel(OperationConst.LAB_INPUT_SCHEMA());
		schemaTable.setDisplayEditButtons(false);

		Fillin labelConstraint = new Fillin();
		labelConstraint.setEditable(false);
		labelConstraint.setSelective(false);
		labelConstraint.setSelective(false);
		labelConstraint.setLabel(OperationConst.LAB_COLUMN_LABEL());
		Fillin apiConstraint = new Fillin();
		apiConstraint.setEditable(false);
		apiConstraint.setSelective(false);
		apiConstraint.setLabel("API");
		Fillin typeConstraint = new Fillin();
		typeConstraint.setEditable(false);
		typeConstraint.setSelective(false);
		typeConstraint.setLabel(OperationConst.LAB_COLUMN_TYPE());

		TableColumn labelColumn = new TableColumn("column_label",
				labelConstraint);
		TableColumn apiColumn = new TableColumn("column_api",
				apiConstraint);
		TableColumn typeColumn = new TableColumn("column_type",
				typeConstraint);

		TableExtentionParameter tableExtentionParameter =
			new TableExtentionParameter("input_schema", schemaTable);
		tableExtentionParameter.setSelectedTableName(configuration.getValue("table").toString());
		tableExtentionParameter.addColumn(labelColumn);
		tableExtentionParameter.addColumn(apiColumn);
		tableExtentionParameter.addColumn(typeColumn);

		return tableExtentionParameter;
	}

	protected ActionParameter createCreateSchemaParameter() throws Exception {
		SalesforceConstraint action = new SalesforceConstraint(
				OperationConst.LAB_CREATE_SCHEMA(),
				"jp.co.vallezo.salesforce.adapter.ui.SchemaCreateAssistant");
		action.setLabel(OperationConst.LAB_CREATE_SCHEMA());
		action.setShortcut("E");
		if (configuration.getValue("table") != null
				&& !configuration.getValue("table").toString().equals("") && resource != null) { //$NON-NLS-1$
			if (AdapterUtil.getSObjectsMapFromResource(resource).containsKey(configuration.getValue(
					"table").toString().toUpperCase())) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		} else {
			action.setEnabled(false);
		}
		return new ActionParameter("create_schema", action);
	}

	/**
	 * Also registered under the key schema, the key used by createSchemaParameter and
	 * createSchemaSoqlParameter; setupRelationshipParameter reads whichever table holds that key.
	 */
	protected TableParameter createOutputSchemaParameter() {
		TableConstraint schemaTable = new TableConstraint();
		schemaTable.setLabel(OperationConst.LAB_OUTPUT_SCHEMA());
		schemaTable.setDisplayEditButtons(false);

		Fillin labelConstraint = new Fillin();
		labelConstraint.setEditable(false);
		labelConstraint.setSelective(false);
		labelConstraint.setSelective(false);
		labelConstraint.setLabel(OperationConst.LAB_COLUMN_LABEL());
		Fillin apiConstraint = new Fillin();
		apiConstraint.setEditable(false);
		apiConstraint.setSelective(false);
		apiConstraint.setLabel("API");
		Fillin typeConstraint = new Fillin();
		typeConstraint.setEditable(false);
		typeConstraint.setSelective(false);
		typeConstraint.setLabel(OperationConst.LAB_COLUMN_TYPE());

		TableColumn labelColumn = new TableColumn("column_label",
				labelConstraint);
		TableColumn apiColumn = new TableColumn("column_api",
				apiConstraint);
		TableColumn typeColumn = new TableColumn("column_type",
				typeConstraint);

		TableExtentionParameter tableExtentionParameter =
			new TableExtentionParameter("schema", schemaTable);
		tableExtentionParameter.setSelectedTableName(configuration.getValue("table").toString());
		tableExtentionParameter.addColumn(labelColumn);
		tableExtentionParameter.addColumn(apiColumn);
		tableExtentionParameter.addColumn(typeColumn);

		return tableExtentionParameter;
	}

	// リレーションシップを定義する
	protected void setupRelationshipParameter() throws Exception {
		// Resoucesの設定の確認
		if (resource == null) {
			// Without a resource the relationship table keeps the disabled state that
			// createRelationshipParameter gave it.
			return;
		}

		// APIのバージョンの確認
		String apiVersion = (String) AdapterUtil.getApiVersion(resource);
		// The relationship parameter has to be added before this method runs, because the calls
		// below use it without a null check.
		TableParameter relationshipParameter =
			(TableParameter) configurator.getParameter("relationship");
		// A missing API version or exactly 7.0 disables the table; any other version string
		// continues to the structure lookup.
		if (apiVersion == null || "7.0".equals(apiVersion)) { //$NON-NLS-1$
			relationshipParameter.getConstraint().setEnabled(false);
			return;
		}

		// Tableの値をまず、チェックする
		String objectName = configuration.getValue("table").toString();
		SObjectStructure sObjectStructure = null;
		try {
			// Failures of the lookup or of loading parent structures are swallowed. If the
			// structure was found but parent loading failed, the method carries on with that
			// structure.
			sObjectStructure =
				(SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, objectName);
			AdapterUtil.loadParentSObjectStructureForResource(resource, sObjectStructure);
		} catch (Exception e) {
		}
		// Reached when the table is unknown or its lookup threw; the relationship table is then
		// disabled.
		if (sObjectStructure == null) {
			relationshipParameter.getConstraint().setEnabled(false);
			return;
		}

		Map sObjectStructures = AdapterUtil.getSObjectsMapFromResource(resource);

		// Schemaパラメータの再取得
		TableParameter schemaParameter =
			(TableParameter) configurator.getParameter("schema");
		// The schema table's rows as a string matrix. A null matrix gives an empty field map, not
		// an error.
		String selectedApi[][] = schemaParameter.getNewValues();

		// Relationship object names are derived from the structure, the operation type and the set
		// of selected API fields, so the choices depend on which schema rows name a field.
		String[] relationshipObjectNames = AdapterUtil.createRelationshipObjectNames(
				sObjectStructure, operationType, createSelectedApiFieldsMap(selectedApi),
				sObjectStructures);

		// Both editable columns get items built from the same name array, so the object choices
		// and the external key choices describe the same relationships.
		relationshipParameter.getConstraint().setEnabled(true);
		relationshipParameter
				.getColumn("column_relationship_object_api_name")
				.getConstraint()
				.setItems(
						AdapterUtil.createRelationshipObjectNameItems(
								relationshipObjectNames, sObjectStructures));
		relationshipParameter
				.getColumn("column_relationship_external_key_api")
				.getConstraint()
				.setItems(
						AdapterUtil.createRelationshipExternalKeyItems(
								relationshipObjectNames, sObjectStructures));
	}

	// 選択されたAPIのみを抽出する
	private Map<String, String> createSelectedApiFieldsMap(String selectedApi[][]) {
		// Index of the API name column in each schema row: 1 for put_insert,
		// generate_multi_data_file and file_upload; 2 for put_update and put_upsert; 0 for any
		// other type. operationType must not be null here.
		int fieldIndex = 0;
		if (operationType.equals("put_insert")) {
			fieldIndex = 1;
		} else if (operationType.equals("put_update")) {
			fieldIndex = 2;
		} else if (operationType.equals("put_upsert")) {
			fieldIndex = 2;
		} else if (operationType.equals("generate_multi_data_file")) {
			fieldIndex = 1;
		} else if (operationType.equals("file_upload")) {
			fieldIndex = 1;
		}

		// Keys and values are both the upper-cased API name, so names differing only in case merge
		// into one entry, and LinkedHashMap keeps first-seen order. For example, rows naming Name,
		// NAME and Id at the chosen index give the entries NAME and ID.
		Map<String, String> selectedApiFields = new LinkedHashMap<String, String>();
		if (selectedApi != null) {
			for (int i = 0, len = selectedApi.length; i < len; i++) {
				// Null or empty cells are skipped. Each row must still have at least fieldIndex +
				// 1 cells, or the index access throws.
				if (selectedApi[i][fieldIndex] != null
						&& !"".equals(selectedApi[i][fieldIndex])) { //$NON-NLS-1$
					selectedApiFields.put(selectedApi[i][fieldIndex]
							.toUpperCase(), selectedApi[i][fieldIndex]
							.toUpperCase());
				}
			}
		}

		return selectedApiFields;
	}

	/**
	 * Optional three-row text area stored under sql_add_condition.
	 */
	protected SimpleParameter createFuncConstraint() {
		PropertyConstraint sql = new MultipleLineFillin();
		sql.setLabel(OperationConst.LAB_SQL_ADD_CONDITION());
		sql.setRequired(false);
		((MultipleLineFillin) sql).setRows(3);
		((MultipleLineFillin) sql).setLabelPosition(1);
		sql.setShortcut("Z");
		return new SimpleParameter("sql_add_condition", sql); //$NON-NLS-1$
	}

	/**
	 * The two items come from MAP_OUTPUT_TYPE's first two keys; the key set is turned into an
	 * array once for each access rather than once overall. The initial value ELEMENT_UPDATE is one
	 * of the keys the compatibility step writes for output_type.
	 */
	protected SimpleParameter createOutPutType() throws Exception {
		PropertyConstraint outputType = new Multi();
		outputType.setLabel(OperationConst.LAB_OUTPUT_TYPE());
		outputType.setShortcut("W");
		outputType.setRequired(true);
		Map map = OperationConst.MAP_OUTPUT_TYPE();
		((Multi) outputType)
				.setItems(new Item[] {
						new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map
								.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
						new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map
								.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()) });
		((Multi) outputType)
				.setInitialValue("ELEMENT_UPDATE");
		return new SimpleParameter("output_type", outputType);
	}

	/**
	 * Required natural-number field; no minimum or maximum is set here, unlike the commit and
	 * return limits.
	 */
	protected SimpleParameter createBatchSizeParameter() {
		PropertyConstraint batchSize = new NaturalNumberFillin();
		batchSize.setLabel(OperationConst.LAB_BATCH_SIZE());
		batchSize.setShortcut("B");
		batchSize.setRequired(true);
		return new SimpleParameter("batch_size", batchSize);
	}

	/**
	 * Required combo built from the first two keys of MAP_ELEMENT_TYPE, starting at
	 * ELEMENT_TYPE_API. Its stored text also decides the initial values of the result-setting
	 * combos.
	 */
	protected SimpleParameter createElementTypeParameter() {
		Multi elemTypeCombo = new Multi();
		elemTypeCombo.setLabel(OperationConst.LAB_ELEMENT_TYPE());
		elemTypeCombo.setShortcut("C");
		elemTypeCombo.setRequired(true);

		Map map = OperationConst.MAP_ELEMENT_TYPE();
		elemTypeCombo.setItems(new Item[] {
				new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
		});

		elemTypeCombo.setInitialValue("ELEMENT_TYPE_API");

		return new SimpleParameter("element_type", elemTypeCombo);
	}

	// 削除済みデータの取得コンボ
	protected SimpleParameter createQueryAllParameter() {
		// Built disabled; setupQueryAllParameter enables it once a resource with an API version
		// other than 7.0 is resolved.
		Multi queryAllCombo = new Multi();
		queryAllCombo.setStyle(1);
		queryAllCombo.setLabel(OperationConst.LAB_QUERY_ALL_GET());
		queryAllCombo.setShortcut("A");
		queryAllCombo.setEnabled(false);

		Map map = OperationConst.MAP_QUERY_ALL();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		queryAllCombo.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		queryAllCombo.setInitialValue("QUERY_ALL_FALSE");

		return new SimpleParameter("query_all_get", queryAllCombo);
	}

	/**
	 * Enabled when a table is chosen and a resource is resolved. Unlike the create SQL and create
	 * schema buttons, it does not check that the table is in the sObject map. Button type 1 is
	 * passed as is.
	 */
	protected ActionParameter createSelectTestActionConstraint() {
		ActionConstraint action = new ActionConstraint();
		action.setLabel(OperationConst.LAB_SELECT_TEST());
		action.setShortcut("S");
		if (configuration.getValue("table") != null
				&& !configuration.getValue("table").toString().equals("") && resource != null) { //$NON-NLS-1$
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
		action.setButtonType(1);
		return new ActionParameter("KEY_SELECTTEST", action);
	}

	// テーブル情報ダイアログ displayAction
	protected ActionParameter createTableInfoParameter() {

		// The dialog class is named by string for the constraint to open.
		SalesforceConstraint action = new SalesforceConstraint(
				OperationConst.LAB_TABLE_INFO(),
				"jp.co.vallezo.salesforce.adapter.ui.TableInfoDialog");
		action.setLabel(OperationConst.LAB_TABLE_INFO());
		action.setShortcut("V");

		// Depends only on the resource, not on a table, because this action is enabled before any
		// table is chosen.
		if (resourceName != null && !"".equals(resourceName)
				&& resource != null) {
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
		return new ActionParameter("table_info", action);
	}

	// 全てのオブジェクト情報読み込み
	protected ActionParameter createLoadAllDescribeSObjectActionConstraint() {
		ActionConstraint action = new ActionConstraint();
		action.setLabel(OperationConst.LAB_LOAD_ALL_DESCRIBE_SOBJECT());
		action.setShortcut("L");

		// Same resource-only rule as the table info action.
		if (resourceName != null && !"".equals(resourceName)
				&& resource != null) {
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
		return new ActionParameter("load_all_describe_sobject", action);
	}

	// REPLICATION種別
	protected SimpleParameter createReplicationTypeConstraint() {
		// Combo of the first two MAP_USE_REPLICATION_TYPE keys, starting at the insert/update key
		// that the compatibility step also writes.
		Multi replicationTypeMulti = new Multi();
		replicationTypeMulti.setLabel(OperationConst.LAB_REPRICATION_TYPE());
		replicationTypeMulti.setStyle(1);
		replicationTypeMulti.setShortcut("R");

		Map map = OperationConst.MAP_USE_REPLICATION_TYPE();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		replicationTypeMulti.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		replicationTypeMulti.setInitialValue("USE_REPLICATION_INSERT_UPDATE");

		return new SimpleParameter("replication_type", replicationTypeMulti);
	}

	// 取得データの抽出条件（最終更新日時）FROM
	protected SimpleParameter createLastUpdateFrom() {
		// Required free-text bound; no date format is checked here. createLastUpdateTo builds the
		// matching upper bound.
		Fillin lastupdateFrom = new Fillin();
		lastupdateFrom.setLabel(OperationConst.LAB_LAST_UPDATE_FROM());
		lastupdateFrom.setShortcut("K");
		lastupdateFrom.setRequired(true);
		return new SimpleParameter("last_update_from", lastupdateFrom);
	}

	// 取得データの抽出条件（最終更新日時）TO
	protected SimpleParameter createLastUpdateTo() {
		// Shortcut L is also given to the load-all action, the separator field, the commit limit
		// and the logical operation combo.
		Fillin lastupdateTo = new Fillin();
		lastupdateTo.setLabel(OperationConst.LAB_LAST_UPDATE_TO());
		lastupdateTo.setShortcut("L");
		lastupdateTo.setRequired(true);
		return new SimpleParameter("last_update_to", lastupdateTo);
	}

	protected SimpleParameter createGetParentDataOnlyParameter() {
		// Built disabled; setupGetParentDataOnlyParameter enables it once a resource exists. The
		// initial value must equal one of the MAP_PARENT_DATA_ONLY keys exactly to be selected.
		Multi queryAllCombo = new Multi();
		queryAllCombo.setStyle(1);
		queryAllCombo.setLabel(OperationConst.LAB_GET_PARENT_DATA_ONLY());
		queryAllCombo.setShortcut("O");
		queryAllCombo.setEnabled(false);

		Map map = OperationConst.MAP_PARENT_DATA_ONLY();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		queryAllCombo.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		queryAllCombo.setInitialValue("ELEMENT_GET_PARENT_DATA_ONLY ");

		return new SimpleParameter("get_parent_data_only", queryAllCombo);
	}

	// 親項目取得設定を定義する
	protected void setupGetParentDataOnlyParameter() throws Exception {
		// Resoucesの設定の確認
		if (resource == null) {
			// No resource: the combo stays disabled as created.
			return;
		}

		// 親項目取得設定を確認
		SimpleParameter getParentDataOnlyParameterParameter =
			(SimpleParameter) configurator.getParameter("get_parent_data_only");
		// Lets screens that do not add this parameter call the method safely.
		if (getParentDataOnlyParameterParameter == null) {
			return;
		}

		// Enabling depends only on the resource being resolved; unlike the relationship and
		// query-all setups, no API version is checked.
		getParentDataOnlyParameterParameter.getConstraint().setEnabled(true);
	}

	protected SimpleParameter createInsertResultSetting() {
		Multi insertResultSettingCombo = new Multi();
		insertResultSettingCombo.setLabel(OperationConst.LAB_INSERT_RESULT_SETTING());
		insertResultSettingCombo.setStyle(1);
		insertResultSettingCombo.setShortcut("R");

		Map map = OperationConst.MAP_INSERT_RESULT_SETTING();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		insertResultSettingCombo.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		// Initial value depends on the stored element_type text: non-empty, for example
		// ELEMENT_TYPE_API, gives the do-not-get key, while empty text gives the get key. The
		// update, delete and upsert settings repeat this rule.
		if (!CommonUtil.isNullOrEmptyString(configuration.getValue("element_type").toString())) {
			insertResultSettingCombo.setInitialValue("ELEMENT_DO_NOT_GET_INSERT_RESULT");
		} else {
			insertResultSettingCombo.setInitialValue("ELEMENT_GET_INSERT_RESULT ");
		}

		return new SimpleParameter("insert_result_setting", insertResultSettingCombo);
	}

	protected SimpleParameter createUpdateResultSetting() {
		Multi updateResultSettingCombo = new Multi();
		updateResultSettingCombo.setLabel(OperationConst.LAB_UPDATE_RESULT_SETTING());
		updateResultSettingCombo.setStyle(1);
		updateResultSettingCombo.setShortcut("R");

		Map map = OperationConst.MAP_UPDATE_RESULT_SETTING();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		updateResultSettingCombo.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		// Same element_type rule as the insert setting, with the update keys.
		if (!CommonUtil.isNullOrEmptyString(configuration.getValue("element_type").toString())) {
			updateResultSettingCombo.setInitialValue("ELEMENT_DO_NOT_GET_UPDATE_RESULT");
		} else {
			updateResultSettingCombo.setInitialValue("ELEMENT_GET_UPDATE_RESULT");
		}

		return new SimpleParameter("update_result_setting", updateResultSettingCombo);
	}

	protected SimpleParameter createDeleteResultSetting() {
		Multi deleteResultSettingSetting = new Multi();
		deleteResultSettingSetting.setLabel(OperationConst.LAB_DELETE_RESULT_SETTING());
		deleteResultSettingSetting.setStyle(1);
		deleteResultSettingSetting.setShortcut("R");

		Map map = OperationConst.MAP_DELETE_RESULT_SETTING();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		deleteResultSettingSetting.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		// Same element_type rule, with the delete keys.
		if (!CommonUtil.isNullOrEmptyString(configuration.getValue("element_type").toString())) {
			deleteResultSettingSetting.setInitialValue("ELEMENT_DO_NOT_GET_DELETE_RESULT");
		} else {
			deleteResultSettingSetting.setInitialValue("ELEMENT_GET_DELETE_RESULT");
		}

		return new SimpleParameter("delete_result_setting", deleteResultSettingSetting);
	}

	protected SimpleParameter createUpsertResultSetting() {
		Multi upsertResultSettingSetting = new Multi();
		upsertResultSettingSetting.setLabel(OperationConst.LAB_UPSERT_RESULT_SETTING());
		upsertResultSettingSetting.setStyle(1);
		upsertResultSettingSetting.setShortcut("R");

		Map map = OperationConst.MAP_UPSERT_RESULT_SETTING();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		upsertResultSettingSetting.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		// Same element_type rule, with the upsert keys.
		if (!CommonUtil.isNullOrEmptyString(configuration.getValue("element_type").toString())) {
			upsertResultSettingSetting.setInitialValue("ELEMENT_DO_NOT_GET_UPSERT_RESULT");
		} else {
			upsertResultSettingSetting.setInitialValue("ELEMENT_GET_UPSERT_RESULT");
		}

		return new SimpleParameter("upsert_result_setting", upsertResultSettingSetting);
	}

	protected SimpleParameter createResetPasswordSkipApiErrorSetting() {
		Multi deleteResultSettingSetting = new Multi();
		deleteResultSettingSetting.setLabel(OperationConst.LAB_RESETPASSWORD_RESULT_SETTING());
		deleteResultSettingSetting.setStyle(1);
		deleteResultSettingSetting.setShortcut("R");

		Map map = OperationConst.MAP_RESETPASSWORD_RESULT_SETTING();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		deleteResultSettingSetting.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		// The test is written in the positive form here but gives the same mapping as the insert
		// variant: empty element_type text selects the get key, anything else the do-not-get key.
		if (CommonUtil.isNullOrEmptyString(configuration.getValue("element_type").toString())) {
			deleteResultSettingSetting.setInitialValue("ELEMENT_GET_RESETPASSWORD_RESULT");
		} else {
			deleteResultSettingSetting.setInitialValue("ELEMENT_DO_NOT_GET_RESETPASSWORD_RESULT");
		}

		return new SimpleParameter("resetpassword_result_setting", deleteResultSettingSetting);
	}

	protected SimpleParameter createSetPasswordSkipApiErrorSetting() {
		Multi deleteResultSettingSetting = new Multi();
		deleteResultSettingSetting.setLabel(OperationConst.LAB_SETPASSWORD_RESULT_SETTING());
		deleteResultSettingSetting.setStyle(1);
		deleteResultSettingSetting.setShortcut("R");

		Map map = OperationConst.MAP_SETPASSWORD_RESULT_SETTING();
		Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
		deleteResultSettingSetting.setItems(new Item[] {
				new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
				new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
		});

		// Same mapping as the reset password combo, with the set password keys.
		if (CommonUtil.isNullOrEmptyString(configuration.getValue("element_type").toString())) {
			deleteResultSettingSetting.setInitialValue("ELEMENT_GET_SETPASSWORD_RESULT");
		} else {
			deleteResultSettingSetting.setInitialValue("ELEMENT_DO_NOT_GET_SETPASSWORD_RESULT");
		}

		return new SimpleParameter("setpassword_result_setting", deleteResultSettingSetting);
	}

    /**
     * Optional sender name field stored under sender_display_name.
     */
    protected SimpleParameter createsenderDisplayNameConstraint() {
        Fillin senderDisplayNameFillin = new Fillin();
        senderDisplayNameFillin.setLabel(OperationConst.LAB_SENDER_DISPLAY_NAME());
        senderDisplayNameFillin.setShortcut("H");
		return new SimpleParameter("sender_display_name", senderDisplayNameFillin);
    }

    /**
     * Optional reply address stored under reply_mail.
     */
    protected SimpleParameter createReplyToConstraint () {
        Fillin ReplyToFillin = new Fillin();
        ReplyToFillin.setLabel(OperationConst.LAB_REPLY_TO());
        ReplyToFillin.setRequired(false);
        ReplyToFillin.setShortcut("M");
		return new SimpleParameter("reply_mail", ReplyToFillin);
    }

    /**
     * Recipient table with add and remove buttons. It starts with one row whose kind cell is TO
     * and whose address cell is empty.
     */
    protected TableParameter createSendMailConstraint() {
        TableConstraint schemaTable = new TableConstraint();
        schemaTable.setLabel(OperationConst.LAB_SEND_MAIL());
        schemaTable.setDisplayEditButtons(true);
        schemaTable.setInitialValue(new String[][] {{"TO", ""}}); //$NON-NLS-1$ //$NON-NLS-2$

        Multi sendkindConstraint = new Multi();
        sendkindConstraint.setEditable(true);
        sendkindConstraint.setSelective(true);
        sendkindConstraint.setStyle(2);

        Map map = OperationConst.MAP_SENDSINGLEEMAIL_TYPE();
        // Three kind items from MAP_SENDSINGLEEMAIL_TYPE; the map must hold at least three string
        // keys.
        sendkindConstraint.setItems(new Item[] {
				new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString())
				});
        sendkindConstraint.setLabel(OperationConst.LAB_COLUMN_KIND());

        Fillin mailConstraint = new Fillin();
        mailConstraint.setEditable(true);
        mailConstraint.setSelective(true);
        // Each row needs an address, while the kind column has no required flag.
        mailConstraint.setRequired(true);
        mailConstraint.setLabel(OperationConst.LAB_COLUMN_MAIL());

        TableColumn kindColumn = new TableColumn("column_kind", sendkindConstraint);
        TableColumn mailColumn = new TableColumn("column_mail", mailConstraint);

        // Kind is column 0 and address column 1.
        TableParameter tableParameter = new TableParameter("send_schema",
                schemaTable);

        tableParameter.addColumn(kindColumn);
        tableParameter.addColumn(mailColumn);

        return tableParameter;
    }

    protected SimpleParameter createBccsenderConstraint() {
        CheckBox bccSenderCheckbox = new CheckBox();
        bccSenderCheckbox.setLabel(OperationConst.LAB_BCC_SENDER());
        // Unchecked by default, while save-as-activity and signature start checked.
        bccSenderCheckbox.setChecked(false);
        bccSenderCheckbox.setShortcut("B");
		return new SimpleParameter("bcc_sender", bccSenderCheckbox);
    }

    protected SimpleParameter createSaveAsActivityConstraint() {
        CheckBox saveAsActivityCheckbox = new CheckBox();
        saveAsActivityCheckbox.setLabel(OperationConst.LAB_SAVE_AS_ACTIVITY());
        saveAsActivityCheckbox.setChecked(true);
        saveAsActivityCheckbox.setShortcut("A");
		return new SimpleParameter("save_as_activity", saveAsActivityCheckbox);
    }

    protected SimpleParameter createUseSignstureConstraint() {
        CheckBox useSignstureCheckbox = new CheckBox();
        useSignstureCheckbox.setLabel(OperationConst.LAB_USE_SIGNSTURE());
        useSignstureCheckbox.setChecked(true);
        useSignstureCheckbox.setShortcut("S");
		return new SimpleParameter("use_signsture", useSignstureCheckbox);
    }

    protected SimpleParameter createEmailPriorityConstraint() {
        // Five priority items from MAP_EMAIL_PRIORITY_TYPE; the initial value Normal has to be one
        // of its keys to be selected.
        Multi emailPriority = new Multi();
        emailPriority.setLabel(OperationConst.LAB_EMAIL_PRIORITY());
        emailPriority.setStyle(0);
        Map map = OperationConst.MAP_EMAIL_PRIORITY_TYPE();
        emailPriority.setItems(new Item[] {
				new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[3].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[3]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[4].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[4]).toString())
		});
        emailPriority.setInitialValue("Normal");
        emailPriority.setShortcut("P");
		return new SimpleParameter("email_priority", emailPriority);
    }

    /**
     * Optional free-text ID fields. Their values are not checked against any structure here.
     */
    protected SimpleParameter createTargetObjectIdConstraint () {
        Fillin targetObjectIdFillin = new Fillin();
        targetObjectIdFillin.setLabel(OperationConst.LAB_TARGET_OBJECT_ID());
        targetObjectIdFillin.setShortcut("O");
		return new SimpleParameter("target_object_id", targetObjectIdFillin);
    }

    protected SimpleParameter createWhatIdConstraint() {
        Fillin whatIdFillin = new Fillin();
        whatIdFillin.setLabel(OperationConst.LAB_WHAT_ID());
        whatIdFillin.setShortcut("W");
		return new SimpleParameter("what_id", whatIdFillin);
    }

    /**
     * Unchecked by default, so the template ID field starts disabled; setupTemplateIdParamter
     * keeps the two in step.
     */
    protected SimpleParameter createTemplateConstraint() {
        CheckBox useTemplateCheckbox = new CheckBox();
        useTemplateCheckbox.setLabel(OperationConst.LAB_TEMPLATE());
        useTemplateCheckbox.setChecked(false);
        useTemplateCheckbox.setShortcut("T");
		return new SimpleParameter("template", useTemplateCheckbox);
    }

    protected SimpleParameter createTemplateIdConstraint() {
        Fillin templateIdFillin = new Fillin();
        templateIdFillin.setLabel(OperationConst.LAB_TEMPLATE_ID());
        // Disabled at creation; setupTemplateIdParamter(true) enables it and makes it required.
        templateIdFillin.setEnabled(false);
        templateIdFillin.setShortcut("I");
		return new SimpleParameter("template_id", templateIdFillin);
    }

    protected SimpleParameter createFormConstraint(){
        // Two items from MAP_FORM_TYPE, starting at FORM_TYPE_TEXT.
        Multi form = new Multi();
        form.setLabel(OperationConst.LAB_FORM());
        form.setStyle(1);
        Map map = OperationConst.MAP_FORM_TYPE();
        form.setItems(new Item[] {
					new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
					new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
		});
        form.setInitialValue("FORM_TYPE_TEXT");
        form.setShortcut("O");
		return new SimpleParameter("form", form);
    }

    protected SimpleParameter createSubjectConstraint() {
        Fillin subject = new Fillin();
        subject.setLabel(OperationConst.LAB_SUBJECT());
        // Both subject and body start as empty strings.
        subject.setInitialValue("");
        subject.setShortcut("S");
		return new SimpleParameter("subject", subject);
    }

    protected SimpleParameter createBodyConstraint() {
        MultipleLineFillin body = new MultipleLineFillin();
        body.setLabel(OperationConst.LAB_BODY());
        body.setRows(5);
        body.setInitialValue("");
        body.setShortcut("B");
		return new SimpleParameter("body", body);
    }

    protected SimpleParameter createCharsetConstraint() {
        // Nine charset items from MAP_CHRSET_SELECT, starting at DEFAULT. The compatibility step
        // converts stored display names to the charset names used by these items.
        Multi cherset = new Multi();
        cherset.setLabel(OperationConst.LAB_CHARSET());
        cherset.setStyle(0);
        Map map = OperationConst.MAP_CHRSET_SELECT();
        cherset.setItems(new Item[] {
				new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[3].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[3]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[4].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[4]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[5].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[5]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[6].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[6]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[7].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[7]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[8].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[8]).toString())
				});
        cherset.setInitialValue("DEFAULT");
        cherset.setShortcut("C");
		return new SimpleParameter("cherset", cherset);
    }

    /**
     * Attachment table with edit buttons. The type column must stay first, because
     * replaceCurrentCompatValues writes converted types by column index 0.
     */
    protected TableParameter createEmailAttachmentConstraint() {
        TableConstraint schemaTable = new TableConstraint();
        schemaTable.setLabel(OperationConst.LAB_EMAIL_ATTACHMENTS());
        schemaTable.setDisplayEditButtons(true);

        Multi attachmets_input_typeConstraint = new Multi();
        attachmets_input_typeConstraint.setEditable(true);
        attachmets_input_typeConstraint.setSelective(true);
        attachmets_input_typeConstraint.setStyle(2);

        Map map = OperationConst.MAP_EMAIL_ATTACHMENTS_TYPE();
        attachmets_input_typeConstraint.setItems(new Item[] {
				new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
				new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
				});

        // New rows default to the file-path type.
        attachmets_input_typeConstraint.setInitialValue("EMAIL_ATTACHMENTS_TYPE_FILEPATH");
        attachmets_input_typeConstraint.setLabel(OperationConst.LAB_COLUMN_ATTACHMETS_INPUT_TYPE());

        Fillin attachmets_inputConstraint = new Fillin();
        attachmets_inputConstraint.setEditable(true);
        attachmets_inputConstraint.setSelective(true);
        attachmets_inputConstraint.setRequired(true);
        attachmets_inputConstraint.setLabel(OperationConst.LAB_COLUMN_ATTACHMETS_INPUT());

        TableColumn attachmets_input_typeColumn = new TableColumn("attachmets_input_type", attachmets_input_typeConstraint);
        TableColumn attachmets_inputColumn = new TableColumn("attachmets_input", attachmets_inputConstraint);

        TableParameter tableParameter = new TableParameter("attachmets_schema",
                schemaTable);

        tableParameter.addColumn(attachmets_input_typeColumn);
        tableParameter.addColumn(attachmets_inputColumn);

        return tableParameter;
    }

    /**
     * true enables the template ID field and makes it required. false disables it, drops the
     * requirement and clears the value, so a stale ID is not kept once templates are off. A screen
     * without the parameter is ignored.
     */
    protected void setupTemplateIdParamter(boolean enabled) {
        SimpleParameter templateIdParamter =  (SimpleParameter)configurator.getParameter("template_id");
        if(enabled){
            if(templateIdParamter != null) {
              templateIdParamter.getConstraint().setEnabled(true);
              templateIdParamter.getConstraint().setRequired(true);
            }
        }
        else{
        	if(templateIdParamter != null){
            	templateIdParamter.getConstraint().setEnabled(false);
            	templateIdParamter.getConstraint().setRequired(false);
            	templateIdParamter.setNewValue("");
            }
        }
    }

    /**
     * The flag has the opposite sense here: true disables the form combo and false enables it.
     * Both paths rebuild the two MAP_FORM_TYPE items and reset the value to FORM_TYPE_TEXT, so
     * toggling always discards the previous choice.
     */
    protected void setupFormParameter(boolean enabled) {
        SimpleParameter formParameter =  (SimpleParameter)configurator.getParameter("form");
        if(enabled){
            if(formParameter != null) {
            	formParameter.getConstraint().setEnabled(false);
            	Map map = OperationConst.MAP_FORM_TYPE();
            	formParameter.getConstraint().setItems(new Item[] {
            			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
            			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
            			});
            	formParameter.setNewValue("FORM_TYPE_TEXT");
            }
        }
        else{
        	if(formParameter != null) {
            	formParameter.getConstraint().setEnabled(true);
            	Map map = OperationConst.MAP_FORM_TYPE();
            	formParameter.getConstraint().setItems(new Item[] {
            			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
            			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
            			});
            	formParameter.setNewValue("FORM_TYPE_TEXT");
            }
        }
    }

    /**
     * true disables the subject and false enables it; both paths clear its value.
     */
    protected void setupSubjectParameter(boolean enabled) {
        SimpleParameter subjectParameter =  (SimpleParameter)configurator.getParameter("subject");
        if(enabled){
            if(subjectParameter != null) {
                subjectParameter.getConstraint().setEnabled(false);
                subjectParameter.setNewValue("");
            }
        }
        else{
            if(subjectParameter != null) {
              subjectParameter.getConstraint().setEnabled(true);
              subjectParameter.setNewValue("");
            }
        }
    }

    /**
     * Same inverted rule as the subject: true disables the body, and both paths clear it.
     */
    protected void setupBodyParameter(boolean enabled) {
        SimpleParameter bodyParameter =  (SimpleParameter)configurator.getParameter("body");
        if(enabled){
            if(bodyParameter != null) {
                bodyParameter.getConstraint().setEnabled(false);
                bodyParameter.setNewValue("");
            }
        }
        else{
            if(bodyParameter != null) {
              bodyParameter.getConstraint().setEnabled(true);
              bodyParameter.setNewValue("");
            }
        }
    }

    /**
     * Check box with no explicit default state.
     */
    protected SimpleParameter createSpecifyOSPathAttachmentFileParameter() {
        CheckBox specifyOSPathAttachmentCheckbox = new CheckBox();
        specifyOSPathAttachmentCheckbox.setLabel(OperationConst.LAB_SPECIFY_OS_PATH_ATTACHMENT_FILE());
        specifyOSPathAttachmentCheckbox.setShortcut("S");
		return new SimpleParameter("specify_os_path_attachment_file", specifyOSPathAttachmentCheckbox);
    }

    /**
     * Required, initially empty login fields stored under login_server_url and login_session_id.
     */
    protected SimpleParameter createServerUrlConstraint() {
        Fillin serverUrl = new Fillin();
        serverUrl.setLabel(OperationConst.LAB_LOGIN_SERVER_URL());
        serverUrl.setShortcut("U");
        serverUrl.setRequired(true);
        serverUrl.setInitialValue("");
		return new SimpleParameter("login_server_url", serverUrl);
    }

    protected SimpleParameter createSessionIdConstraint() {
        Fillin sessionId = new Fillin();
        sessionId.setLabel(OperationConst.LAB_LOGIN_SESSION_ID());
        sessionId.setShortcut("S");
        sessionId.setRequired(true);
        sessionId.setInitialValue("");
        return new SimpleParameter("login_session_id", sessionId);
    }

    /**
     * Required file chooser limited to csv files for the multi-file write path.
     */
    protected SimpleParameter createWriteMultiFilePathParameter() {
        FileInputFillin writeMultiFilePath = new FileInputFillin();
        writeMultiFilePath.setLabel(OperationConst.LAB_WRITE_MULTI_FILE_PATH());
        writeMultiFilePath.setShortcut("S");
        writeMultiFilePath.setFileExtensions(new String[] { "csv" }); //$NON-NLS-1$
        writeMultiFilePath.setFileDescription("CSV File"); //$NON-NLS-1$
        writeMultiFilePath.setRequired(true);
		return new SimpleParameter("write_multi_file_path", writeMultiFilePath);
    }

    /**
     * Same csv filter, for the read path.
     */
    protected SimpleParameter createReadMultiFilePathParameter() {
        FileInputFillin readMultiFilePath = new FileInputFillin();
        readMultiFilePath.setLabel(OperationConst.LAB_READ_MULTI_FILE_PATH());
        readMultiFilePath.setShortcut("S");
        readMultiFilePath.setFileExtensions(new String[] { "csv" }); //$NON-NLS-1$
        readMultiFilePath.setFileDescription("CSV File"); //$NON-NLS-1$
        readMultiFilePath.setRequired(true);
		return new SimpleParameter("read_multi_file_path", readMultiFilePath);
    }

    /**
     * Required charset chooser stored under file_charset.
     */
    protected SimpleParameter createFileCharsetParameter() {
        CharsetNameFillinMulti fileCharset = new CharsetNameFillinMulti();
        fileCharset.setLabel(OperationConst.LAB_FILE_CHARSET());
        fileCharset.setShortcut("E");
        fileCharset.setRequired(true);
		return new SimpleParameter("file_charset", fileCharset);
    }

    /**
     * Declared static and reads no instance state, so it needs no resolved resource or
     * configuration. The combo offers two MAP_WRITE_MULTI_FILE_METHOD keys and starts at
     * add_write.
     */
    protected static SimpleParameter createWriteMultiFileMethodParameter() {

    	Multi fileLine = new Multi();
    	fileLine.setLabel(OperationConst.LAB_WRITE_MULTI_FILE_METHOD());
    	fileLine.setStyle(1);
    	fileLine.setShortcut("W");

        Map map = OperationConst.MAP_WRITE_MULTI_FILE_METHOD();
        Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
    	fileLine.setItems(new Item[] {
    			new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
    			new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
    	});
    	fileLine.setInitialValue("add_write");

		return new SimpleParameter("write_multi_file_method", fileLine);
    }

    /**
     * Required combo of three keys from the MAP_OPERATION_TYPE field, with no initial value set.
     */
    protected SimpleParameter createOperationTypeParameter() {
        Multi operationType = new Multi();
        operationType.setLabel(OperationConst.LAB_OPERATION_TYPE());
        operationType.setShortcut("K");
        operationType.setRequired(true);
        operationType.setEnabled(true);
        Map map = OperationConst.MAP_OPERATION_TYPE;
        operationType.setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString())
        });
        return new SimpleParameter("operation_type", operationType);
    }

    /**
     * Bounds are passed as doubles, 1.0 to 201.0, and the field starts at 200.
     */
    protected SimpleParameter createCommitDataLimitParameter() {
    	PropertyConstraint commitDataLimit = new NaturalNumberFillin();
        commitDataLimit.setLabel(OperationConst.LAB_COMMIT_DATA_LIMIT());
        ((NaturalNumberFillin) commitDataLimit).setMinValue(1.0);
        ((NaturalNumberFillin) commitDataLimit).setMaxValue(201.0);
        ((NaturalNumberFillin) commitDataLimit).setInitialValue("200");

        commitDataLimit.setShortcut("L");
        commitDataLimit.setRequired(true);
		return new SimpleParameter("commit_data_limit", commitDataLimit);
    }

    /**
     * Two MAP_BASE64_FIELD_INPUT_FORM items, starting at base64_data.
     */
    protected SimpleParameter createBase64FieldInputFormParameter() {
    	Multi base64FieldInputForm = new Multi();
    	base64FieldInputForm.setLabel(OperationConst.LAB_BASE64_FIELD_INPUT_FORM());
    	base64FieldInputForm.setStyle(1);
    	base64FieldInputForm.setShortcut("A");

        Map map = OperationConst.MAP_BASE64_FIELD_INPUT_FORM();
    	base64FieldInputForm.setItems(new Item[] {
    			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
    			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
    	});
    	base64FieldInputForm.setInitialValue("base64_data");
    	return new SimpleParameter("base64_field_input_form", base64FieldInputForm);
    }

    /**
     * Required combo of counts 0 to 30, starting at 0.
     */
    protected SimpleParameter createAddInputValueColumnParameter() {
    	Multi addInputValueColumnCount = new Multi();
    	addInputValueColumnCount.setLabel(OperationConst.LAB_ADD_INPUT_VALUE_COLUMN_COUNT());
    	addInputValueColumnCount.setInitialValue("0");
    	addInputValueColumnCount.setShortcut("S");
    	addInputValueColumnCount.setRequired(true);
		// 0～30 の選択肢
		Item items[] = new Item[31];
    	// Each item is built from its index's text; for example, items[7] is new Item("7"), so the
    	// initial value 0 matches items[0].
    	for(int i = 0; i < items.length; i++) {
    		items[i] = new Item(String.valueOf(i));
    	}
    	addInputValueColumnCount.setItems(items);
    	return new SimpleParameter("add_input_value_column_count", addInputValueColumnCount);
    }

    protected SimpleParameter createParameterTypeParameter() {
        // Two MAP_PARAMETER_TYPE items with no initial value. When the stored value is
        // and_or_parameter, the field and condition parameters below switch to their AND/OR
        // layout.
        Multi parameterType = new Multi();
        parameterType.setLabel(OperationConst.LAB_PARAMETER_TYPE());
        parameterType.setShortcut("P");
        parameterType.setRequired(true);
        parameterType.setEnabled(true);
        Map map = OperationConst.MAP_PARAMETER_TYPE();
        parameterType.setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
        });
        return new SimpleParameter("parameter_type", parameterType);
    }

    protected SimpleParameter createReturnLimitParameter() {
    	// The local keeps the name commitDataLimit but configures return_limit: bounds 20 to
    	// 99951, starting at 99500.
    	PropertyConstraint commitDataLimit = new NaturalNumberFillin();
        commitDataLimit.setLabel(OperationConst.LAB_RETURN_LIMIT());
        ((NaturalNumberFillin) commitDataLimit).setMinValue(20.0);
        ((NaturalNumberFillin) commitDataLimit).setMaxValue(99951.0);
        ((NaturalNumberFillin) commitDataLimit).setInitialValue("99500");
        commitDataLimit.setRequired(true);
        commitDataLimit.setShortcut("R");
		return new SimpleParameter("return_limit", commitDataLimit);
    }

    protected SimpleParameter createFieldNameSpecifyMethodParameter() {
    	// The local is named base64FieldInputForm but builds field_name_specify_method, starting
    	// at choose_entry. Its direct_entry value swaps the combo and text variants below.
    	Multi base64FieldInputForm = new Multi();
    	base64FieldInputForm.setLabel(OperationConst.LAB_FIELD_NAME_SPECIFY_METHOD());
    	base64FieldInputForm.setStyle(1);
    	base64FieldInputForm.setShortcut("M");

        Map map = OperationConst.MAP_FIELD_NAME_SPECIFY_METHOD();
    	base64FieldInputForm.setItems(new Item[] {
    			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
    			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
    	});
    	base64FieldInputForm.setInitialValue("choose_entry");
    	return new SimpleParameter("field_name_specify_method", base64FieldInputForm);
    }

    protected SimpleParameter createTargetFieldComboParameter() throws Exception {
    	Multi targetFieldCombo = new Multi();
    	targetFieldCombo.setLabel(OperationConst.LAB_IN_TARGET_FIELD_COMBO());
    	targetFieldCombo.setShortcut("J");

    	String parameterType = configuration.getValue("parameter_type").toString();
		String fieldNameSpecifyMethod = configuration.getValue("field_name_specify_method").toString();
		// States: with and_or_parameter the combo is disabled and optional, and visible unless the
		// method is direct_entry. Otherwise direct_entry hides and disables it, and any other
		// method makes it required, enabled and visible. With createTargetFieldTextParameter,
		// exactly one of the pair is visible in every case.
		if ("and_or_parameter".equals(parameterType)) {
			targetFieldCombo.setRequired(false);
			targetFieldCombo.setEnabled(false);
			if ("direct_entry".equals(fieldNameSpecifyMethod)) {
				targetFieldCombo.setVisible(false);
			} else {
				targetFieldCombo.setVisible(true);
			}
		} else if ("direct_entry".equals(fieldNameSpecifyMethod)) {
			targetFieldCombo.setRequired(false);
			targetFieldCombo.setEnabled(false);
			targetFieldCombo.setVisible(false);
		} else {
			targetFieldCombo.setRequired(true);
			targetFieldCombo.setEnabled(true);
			targetFieldCombo.setVisible(true);
		}

		// Without a resource no item list is set at all; with one, a missing table, structure or
		// field map gives an empty list.
		if (resource != null) {
			String objectName = configuration.getValue("table").toString();
			if (objectName != null && objectName.length() > 0) {
				Map sObjectStructures = AdapterUtil.getSObjectsMapFromResource(resource);
				SObjectStructure sObjectStructure = null;
				Map fields = null;
				if (sObjectStructures != null) {
					// The cached sObject map is keyed by upper-cased name, so table Account is
					// found under ACCOUNT.
					sObjectStructure =
						(SObjectStructure) AdapterUtil.getSObjectsMapFromResource(resource).
							get(objectName.toUpperCase());
					if (sObjectStructure != null) {
						fields = sObjectStructure.getFields();
					}
				}
				if (fields != null) {
					Iterator it = fields.keySet().iterator();
					List<Item> itemList = new ArrayList<Item>();
					// One item per field, holding only the field name, in the order of the fields
					// map's key set.
					while (it.hasNext()) {
						FieldStructure fs =
							(FieldStructure) fields.get((String) it.next());
						itemList.add(new Item(fs.getName()));
					}
					targetFieldCombo.setItems(itemList.toArray(new Item[0]));
				} else {
					targetFieldCombo.setItems(new Item[0]);
				}
			} else {
				targetFieldCombo.setItems(new Item[0]);
			}
		}
    	return new SimpleParameter("in_target_field_combo", targetFieldCombo);
    }

    protected SimpleParameter createTargetFieldTextParameter() throws Exception {
    	Fillin targetFieldText = new Fillin();
    	targetFieldText.setLabel(OperationConst.LAB_IN_TARGET_FIELD_TEXT());
    	targetFieldText.setShortcut("J");

    	String parameterType = configuration.getValue("parameter_type").toString();
		String fieldNameSpecifyMethod = configuration.getValue("field_name_specify_method").toString();
		// Complement of the combo. With and_or_parameter the text field is disabled and optional,
		// visible only for direct_entry. Otherwise direct_entry makes it required, enabled and
		// visible, and any other method hides it. Example: parameter_type and_or_parameter with
		// choose_entry shows the combo and hides this field.
		if ("and_or_parameter".equals(parameterType)) {
			targetFieldText.setRequired(false);
			targetFieldText.setEnabled(false);
			if ("direct_entry".equals(fieldNameSpecifyMethod)) {
				targetFieldText.setVisible(true);
			} else {
				targetFieldText.setVisible(false);
			}
		} else if ("direct_entry".equals(fieldNameSpecifyMethod)) {
			targetFieldText.setRequired(true);
			targetFieldText.setEnabled(true);
			targetFieldText.setVisible(true);
		} else {
			targetFieldText.setRequired(false);
			targetFieldText.setEnabled(false);
			targetFieldText.setVisible(false);
		}
    	return new SimpleParameter("in_target_field_text", targetFieldText);
    }

    protected SimpleParameter createIsEncloseCharParameter() {
    	// Checked by default. Like the escape and ignore-null boxes, it is enabled and required
    	// only when parameter_type is not and_or_parameter.
    	CheckBox isEncloseChar = new CheckBox();
    	isEncloseChar.setLabel(OperationConst.LAB_IN_ENCLOSE_CHAR());
    	isEncloseChar.setShortcut("E");
    	isEncloseChar.setChecked(true);

    	if ("and_or_parameter".equals(configuration.getValue("parameter_type").toString())) {
    		isEncloseChar.setRequired(false);
    		isEncloseChar.setEnabled(false);
    	} else {
    		isEncloseChar.setRequired(true);
    		isEncloseChar.setEnabled(true);
    	}

    	return new SimpleParameter("in_enclose_char", isEncloseChar);
    }

    protected SimpleParameter createIsEscapeCharParameter() {
    	// Checked by default, with the same parameter_type rule as the enclose box.
    	CheckBox isEscapeChar = new CheckBox();
    	isEscapeChar.setLabel(OperationConst.LAB_IN_ESCAPE_CHAR());
    	isEscapeChar.setShortcut("S");
    	isEscapeChar.setChecked(true);

    	if ("and_or_parameter".equals(configuration.getValue("parameter_type").toString())) {
    		isEscapeChar.setRequired(false);
    		isEscapeChar.setEnabled(false);
    	} else {
    		isEscapeChar.setRequired(true);
    		isEscapeChar.setEnabled(true);
    	}

    	return new SimpleParameter("in_escape_char", isEscapeChar);
    }

    protected SimpleParameter createIsIgnoreNullParameter() {
    	// Unchecked by default, with the same parameter_type rule.
    	CheckBox isIgnoreNull = new CheckBox();
    	isIgnoreNull.setLabel(OperationConst.LAB_IN_IGNORE_NULL());
    	isIgnoreNull.setShortcut("U");
    	isIgnoreNull.setChecked(false);

    	if ("and_or_parameter".equals(configuration.getValue("parameter_type").toString())) {
    		isIgnoreNull.setRequired(false);
    		isIgnoreNull.setEnabled(false);
    	} else {
    		isIgnoreNull.setRequired(true);
    		isIgnoreNull.setEnabled(true);
    	}

    	return new SimpleParameter("in_ignore_null", isIgnoreNull);
    }

    protected TableParameter createConditiosComboParameter() throws Exception {
        TableConstraint condition = new TableConstraint();
        condition.setLabel(OperationConst.LAB_AND_OR_CONDITIONS_COMBO());
        condition.setDisplayEditButtons(true);
        condition.setShortcut("C");

        String parameterType = configuration.getValue("parameter_type").toString();
        String fieldNameSpecifyMethod = configuration.getValue("field_name_specify_method").toString();
        // Visible unless the method is direct_entry; enabled and required only for
        // and_or_parameter without direct_entry. createConditiosTextParameter has the opposite
        // visibility, so exactly one condition table shows.
        if ("and_or_parameter".equals(parameterType)) {
        	if ("direct_entry".equals(fieldNameSpecifyMethod)) {
        		condition.setRequired(false);
        		condition.setEnabled(false);
        		condition.setVisible(false);
        	} else {
        		condition.setRequired(true);
        		condition.setEnabled(true);
        		condition.setVisible(true);
        	}
        } else {
    		condition.setRequired(false);
    		condition.setEnabled(false);
        	if ("direct_entry".equals(fieldNameSpecifyMethod)) {
        		condition.setVisible(false);
        	} else {
        		condition.setVisible(true);
        	}
        }

        // Editable combo for the API column, filled with field names the same way as
        // createTargetFieldComboParameter.
        Multi multi = new Multi();
        multi.setEditable(true);
        multi.setLabel("API");

		if (resource != null) {
			String objectName = configuration.getValue("table").toString();
			if (objectName != null && objectName.length() > 0) {
				Map sObjectStructures = AdapterUtil.getSObjectsMapFromResource(resource);
				SObjectStructure sObjectStructure = null;
				Map fields = null;
				if (sObjectStructures != null) {
					sObjectStructure =
						(SObjectStructure) AdapterUtil.getSObjectsMapFromResource(resource).
							get(objectName.toUpperCase());
					if (sObjectStructure != null) {
						fields = sObjectStructure.getFields();
					}
				}
				if (fields != null) {
					Iterator it = fields.keySet().iterator();
					List<Item> itemList = new ArrayList<Item>();
					while (it.hasNext()) {
						FieldStructure fs =
							(FieldStructure) fields.get((String) it.next());
						itemList.add(new Item(fs.getName()));
					}
					multi.setItems(itemList.toArray(new Item[0]));
				} else {
					multi.setItems(new Item[0]);
				}
			} else {
				multi.setItems(new Item[0]);
			}
		}

        // Both condition tables add the same eight columns in the same order, differing only in
        // the API column's editor, so a row's cells mean the same thing by index in either table.
        TableParameter tableExtentionParameter =
        	new TableParameter("and_or_conditions_combo", condition);

        // Not (Column)
        tableExtentionParameter.addColumn(new TableColumn("column_not", createNotColumn()));
        // 前
        tableExtentionParameter.addColumn(new TableColumn("column_ahead", createAheadColumn()));
        // API (Column)
        tableExtentionParameter.addColumn(new TableColumn("column_api", multi));
        // 演算子
        tableExtentionParameter.addColumn(new TableColumn("column_operator", createOperatorColumn()));
        // 後
        tableExtentionParameter.addColumn(new TableColumn("column_back", createBackColumn()));
        // AND/OR
        tableExtentionParameter.addColumn(new TableColumn("column_and_or", createAndOrColumn()));
        // 囲み文字
		tableExtentionParameter.addColumn(new TableColumn("column_enclose_char", createIsEncloseCharColumn()));
        // エスケープ
		tableExtentionParameter.addColumn(new TableColumn("column_escape_char", createIsEscapeCharColumn()));

        return tableExtentionParameter;
    }

    protected TableParameter createConditiosTextParameter() throws Exception {
        TableConstraint condition = new TableConstraint();
        condition.setLabel(OperationConst.LAB_AND_OR_CONDITIONS_TEXT());
        condition.setDisplayEditButtons(true);
        condition.setShortcut("C");

        String parameterType = configuration.getValue("parameter_type").toString();
        String fieldNameSpecifyMethod = configuration.getValue("field_name_specify_method").toString();
        // Visible only for direct_entry; enabled and required only when that coincides with
        // and_or_parameter.
        if ("and_or_parameter".equals(parameterType)) {
        	if ("direct_entry".equals(fieldNameSpecifyMethod)) {
        		condition.setRequired(true);
        		condition.setEnabled(true);
        		condition.setVisible(true);
        	} else {
        		condition.setRequired(false);
        		condition.setEnabled(false);
        		condition.setVisible(false);
        	}
        } else {
    		condition.setRequired(false);
    		condition.setEnabled(false);
        	if ("direct_entry".equals(fieldNameSpecifyMethod)) {
        		condition.setVisible(true);
        	} else {
        		condition.setVisible(false);
        	}
        }

        // A plain editable text field stands in for the field-name combo here, because this table
        // serves direct_entry.
        Fillin labelConstraint = new Fillin();
        labelConstraint.setEditable(true);
        labelConstraint.setLabel("API");

        TableParameter tableExtentionParameter =
        	new TableParameter("and_or_conditions_text", condition);

        // Not (Column)
        tableExtentionParameter.addColumn(new TableColumn("column_not", createNotColumn()));
        // 前
        tableExtentionParameter.addColumn(new TableColumn("column_ahead", createAheadColumn()));
        // API (Column)
        tableExtentionParameter.addColumn(new TableColumn("column_api", labelConstraint));
        // 演算子
        tableExtentionParameter.addColumn(new TableColumn("column_operator", createOperatorColumn()));
        // 後
        tableExtentionParameter.addColumn(new TableColumn("column_back", createBackColumn()));
        // AND/OR
        tableExtentionParameter.addColumn(new TableColumn("column_and_or", createAndOrColumn()));
        // 囲み文字
		tableExtentionParameter.addColumn(new TableColumn("column_enclose_char", createIsEncloseCharColumn()));
        // エスケープ
		tableExtentionParameter.addColumn(new TableColumn("column_escape_char", createIsEscapeCharColumn()));

        return tableExtentionParameter;
    }

    /**
     * Editable combo of two MAP_NOT items; the label is literal text rather than an OperationConst
     * label.
     */
    private PropertyConstraint createNotColumn() {
        Multi operatorConstraint = new Multi();
        operatorConstraint.setEditable(true);
        operatorConstraint.setLabel("NOT");
        Map map = OperationConst.MAP_NOT;
        operatorConstraint
        .setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
        });
		return operatorConstraint;
    }

    /**
     * Editable combo of four MAP_AHEAD items; the map needs at least four string keys.
     */
    private PropertyConstraint createAheadColumn() {
        Multi operatorConstraint = new Multi();
        operatorConstraint.setEditable(true);
        operatorConstraint.setLabel(OperationConst.LAB_COLUMN_AHEAD());
        Map map = OperationConst.MAP_AHEAD;
        operatorConstraint.setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[3].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[3]).toString())
		});
        return operatorConstraint;
    }

    private PropertyConstraint createOperatorColumn() {
        // FillinMulti, unlike the other columns, built from six MAP_OPERATOR_TYPE items.
        FillinMulti operatorConstraint = new FillinMulti();
        operatorConstraint.setEditable(true);
        operatorConstraint.setLabel(OperationConst.LAB_COLUMN_OPERATOR());
        Map map = OperationConst.MAP_OPERATOR_TYPE;
        operatorConstraint.setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(),
					map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(),
					map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(),
					map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[3].toString(),
					map.get(((Object[]) map.keySet().toArray(new String[0]))[3]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[4].toString(),
					map.get(((Object[]) map.keySet().toArray(new String[0]))[4]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[5].toString(),
					map.get(((Object[]) map.keySet().toArray(new String[0]))[5]).toString())
		});
        return operatorConstraint;
    }

    private PropertyConstraint createBackColumn() {
        // Four MAP_BACK items, mirroring the ahead column.
        Multi operatorConstraint = new Multi();
        operatorConstraint.setEditable(true);
        operatorConstraint.setLabel(OperationConst.LAB_COLUMN_BACK());
        Map map = OperationConst.MAP_BACK;
        operatorConstraint.setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[3].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[3]).toString())
		});
        return operatorConstraint;
    }

    private PropertyConstraint createAndOrColumn() {
        // Three MAP_AND_OR items; createLoopLogicalOperationParameter reuses positions 1 and 2 of
        // the same map.
        Multi operatorConstraint = new Multi();
        operatorConstraint.setEditable(true);
        operatorConstraint.setLabel("AND/OR");
        Map map = OperationConst.MAP_AND_OR;
        operatorConstraint.setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString())
		});
        return operatorConstraint;
    }

    /**
     * Check box cell, checked by default for new rows.
     */
    private PropertyConstraint createIsEncloseCharColumn() {
        CheckBox operatorConstraint = new CheckBox();
        operatorConstraint.setEditable(true);
        operatorConstraint.setChecked(true);
        operatorConstraint.setLabel(OperationConst.LAB_COLUMN_ENCLOSE_CHAR());
        return operatorConstraint;
    }

    /**
     * Checked by default, like the enclose column.
     */
    private PropertyConstraint createIsEscapeCharColumn() {
        CheckBox operatorConstraint = new CheckBox();
        operatorConstraint.setEditable(true);
        operatorConstraint.setChecked(true);
        operatorConstraint.setLabel(OperationConst.LAB_COLUMN_ESCAPE_CHAR());
        return operatorConstraint;
    }

    protected SimpleParameter createLoopLogicalOperationParameter() {
    	Multi loopLogicalOperation = new Multi();
    	loopLogicalOperation.setLabel(OperationConst.LAB_AND_OR_LOGICAL_OPERATION());
    	loopLogicalOperation.setShortcut("L");

    	// Required and enabled only for and_or_parameter; otherwise optional and disabled.
    	if ("and_or_parameter".equals(configuration.getValue("parameter_type").toString())) {
    		loopLogicalOperation.setRequired(true);
    		loopLogicalOperation.setEnabled(true);
    	} else {
    		loopLogicalOperation.setRequired(false);
    		loopLogicalOperation.setEnabled(false);
    	}

    	// Only the second and third MAP_AND_OR keys are offered, skipping the first one that the
    	// and/or column lists, so the map must hold at least three keys.
    	Map map = OperationConst.MAP_AND_OR;
    	loopLogicalOperation.setItems(new Item[] {
			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString()),
		});
    	return new SimpleParameter("and_or_logical_operation", loopLogicalOperation);
    }

	protected ActionParameter createReviewFormActionConstraint() {
		ActionConstraint action = new ActionConstraint();
		action.setLabel(OperationConst.LAB_REVIEW_FORM());
		action.setShortcut("V");

		// Enabled only for and_or_parameter; button type 1 is passed as is.
		if ("and_or_parameter".equals(configuration.getValue("parameter_type").toString())) {
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}

		action.setButtonType(1);
		return new ActionParameter("KEY_REVIEW_FORM", action);
	}

	/**
	 * The caller names the configuration keys for the file path and the charset. The preview is
	 * disabled when the path is null or empty, and enabled with that path and charset only when
	 * the FileManager proxy reports the path readable. An exception from the proxy or from the
	 * charset lookup switches it back to disabled, even after it was enabled.
	 */
	protected ActionParameter createFileReviewActionConstraint(String directoryKey, String charsetKey) {
		TextPreviewerConstraint fileReviewActionParameter = new TextPreviewerConstraint();
		fileReviewActionParameter.setLabel(OperationConst.LAB_FILE_PREVIEW());
		fileReviewActionParameter.setShortcut("P");

		Configuration.Value value = configuration.getValue(directoryKey);
		if (value == null || value.toString().equals("")) {
			fileReviewActionParameter.setEnabled(false);
		} else {
			try {
				if (((FileManager)context.getProxy(FileManager.class)).canRead(value.toString())) {
					fileReviewActionParameter.setEnabled(true);
					fileReviewActionParameter.setFilePath(value.toString());
					fileReviewActionParameter.setCurrentCharset(configuration.getValue(charsetKey).toString());
				}
			} catch (Exception e) {
				fileReviewActionParameter.setEnabled(false);
			}
		}

		return new ActionParameter("file_preview", fileReviewActionParameter);
	}

    // クエリ全取得パラメータを制御する
    protected void setupQueryAllParameter() throws Exception {

        // Resoucesの設定の確認
        if (resource == null) {
            // No resource: the combo stays disabled as createQueryAllParameter built it.
            return;
        }

        // APIのバージョンの確認
        String apiVersion = (String) AdapterUtil.getApiVersion(resource);
        // An unknown version also leaves the built state untouched.
        if (apiVersion == null) {
            return;
        }

        SimpleParameter queryAllParameterParameter =
            (SimpleParameter) configurator.getParameter("query_all_get");
        // Screens without this parameter return here.
        if (queryAllParameterParameter == null) {
            return;
        }

        // Only the exact text 7.0 disables the combo; every other version enables it.
        if ("7.0".equals(apiVersion)) { //$NON-NLS-1$
            queryAllParameterParameter.getConstraint().setEnabled(false);
        } else {
            queryAllParameterParameter.getConstraint().setEnabled(true);
        }
    }

    // リレーションシップを定義する
    protected TableParameter createRelationshipParameter() {
        // Built disabled and not required; setupRelationshipParameter enables it and fills the two
        // combo columns.
        TableConstraint RelTable = new TableConstraint();
        RelTable.setLabel(OperationConst.LAB_RELATIONSHIP());
        RelTable.setDisplayEditButtons(false);
        RelTable.setRequired(false);
        RelTable.setEnabled(false);

        // The base column and the relationship name are read-only text cells.
        Fillin topColumnConstraint = new Fillin();
        topColumnConstraint.setEditable(false);
        topColumnConstraint.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_BASE_COLUMN_API_NAME());

        Fillin relationshipNameConstraint = new Fillin();
        relationshipNameConstraint.setEditable(false);
        relationshipNameConstraint.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_NAME());

        // Editable combos whose items setupRelationshipParameter sets by the column keys used
        // below, so those keys must not change on their own.
        Multi relationshipObjectApiNameConstraint = new Multi();
        relationshipObjectApiNameConstraint.setEditable(true);
        relationshipObjectApiNameConstraint.setStyle(2);
        relationshipObjectApiNameConstraint.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_OBJECT_API_NAME());

        Multi relationshipExternalKeyApiConstraint = new Multi();
        relationshipExternalKeyApiConstraint.setEditable(true);
        relationshipExternalKeyApiConstraint.setStyle(2);
        relationshipExternalKeyApiConstraint.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_EXTERNAL_KEY_API());

        TableColumn column0 = new TableColumn("column_relationship_base_column_api_name", topColumnConstraint);
        TableColumn column1 = new TableColumn("column_relationship_name", relationshipNameConstraint);
        TableColumn column2 = new TableColumn("column_relationship_object_api_name", relationshipObjectApiNameConstraint);
        TableColumn column3 = new TableColumn("column_relationship_external_key_api", relationshipExternalKeyApiConstraint);

        // Column order: base column, relationship name, object name, external key.
        TableParameter tableParameter = new TableParameter("relationship", RelTable);
        tableParameter.addColumn(column0);
        tableParameter.addColumn(column1);
        tableParameter.addColumn(column2);
        tableParameter.addColumn(column3);

        return tableParameter;
    }

    ///////////////////////////////////////////////////////////////////////////
    // SOQL
    ///////////////////////////////////////////////////////////////////////////

    protected SimpleParameter createSOQLParameter() {
        // Required four-row text area stored under soql.
        PropertyConstraint sql = new MultipleLineFillin();
        sql.setLabel(OperationConst.LAB_SOQL());
        sql.setRequired(true);
        ((MultipleLineFillin) sql).setRows(4);
        ((MultipleLineFillin) sql).setLabelPosition(1);
        sql.setShortcut("Q");
        return new SimpleParameter("soql", sql);
    }

    // SOQL用スキーマ作成アクション
    protected ActionParameter createSchemaForSoqlActionConstraint() {
    	ActionConstraint action = new ActionConstraint();
    	action.setLabel(OperationConst.LAB_SCHEMA_FOR_SOQL());
    	action.setShortcut("B");

		// Requires both non-empty resource text and a resolved resource; button type 0 is passed
		// as is.
		if (!CommonUtil.isNullOrEmptyString(configuration.getValue("resource").toString()) && resource != null) {
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
		action.setButtonType(0);
		return new ActionParameter("KEY_SCHEMA_FOR_SOQL", action);
    }

    protected TableParameter createSchemaSoqlParameter() throws Exception {
    	// Editable schema table with edit buttons, also stored under schema: name is required, the
    	// child relationship name is optional, and type is a combo.
    	TableConstraint schemaTable = new TableConstraint();
        schemaTable.setLabel(OperationConst.LAB_SCHEMA());
        schemaTable.setDisplayEditButtons(true);
        schemaTable.setShortcut("C");

        Fillin columnSchemaNameConstraint = new Fillin();
        columnSchemaNameConstraint.setEditable(true);
        columnSchemaNameConstraint.setRequired(true);
        columnSchemaNameConstraint.setLabel(OperationConst.LAB_COLUMN_SCHEMA_NAME());

        Fillin columnChildRelationshipNameConstraint = new Fillin();
        columnChildRelationshipNameConstraint.setEditable(true);
        columnChildRelationshipNameConstraint.setLabel(OperationConst.LAB_COLUMN_CHILD_RELATIONSHIP_NAME());

        TableColumn columnSchemaName = new TableColumn("column_schema_name", columnSchemaNameConstraint);
        TableColumn columnChildRelationshipName = new TableColumn("column_child_relationship_name", columnChildRelationshipNameConstraint);

        TableParameter tableExtentionParameter =
        	new TableParameter("schema", schemaTable);
        tableExtentionParameter.addColumn(columnSchemaName);
        tableExtentionParameter.addColumn(columnChildRelationshipName);
        tableExtentionParameter.addColumn(new TableColumn("column_type", createColumnType()));

        return tableExtentionParameter;
    }

    /**
     * One item per MAP_COLUMN_TYPE key, in key-set order, so unlike the fixed-count builders it
     * follows however many entries the map holds; an empty map gives an empty combo. Each item is
     * built from the key and its mapped value.
     */
    private PropertyConstraint createColumnType() {
        Multi operatorConstraint = new Multi();
        operatorConstraint.setRequired(true);
        operatorConstraint.setLabel(OperationConst.LAB_COLUMN_TYPE());
        Map map = OperationConst.MAP_COLUMN_TYPE;
        Item items[] = new Item[map.keySet().toArray(new String[0]).length];
        for (int i = 0; i < items.length; i++) {
        	items[i] = new Item(((Object[]) map.keySet().toArray(new String[0]))[i].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[i]).toString());
        }
        operatorConstraint
        	.setItems(items);
		return operatorConstraint;
    }

    /**
     * Creates the file output group, then adds fourteen parameters to it in display order. target
     * names the configuration table whose rows give the field items for the data field, file name,
     * append text and extension selectors.
     */
    protected void addFileOutputProperties(String target) {

  		configurator.addGroup(new ParameterGroup("tab_file_output_properties",
  				OperationConst.LAB_TAB_FILE_OUTPUT_PROPERTIES()));

  		// Each factory reads the current base64_field_output_form value, so the enabled states
  		// reflect what is stored when this runs.
  		configurator.addSimpleParameter("tab_file_output_properties", createBase64FieldOutputFormParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createDirectoryParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createDataFieldParameter(target));
  		configurator.addSimpleParameter("tab_file_output_properties", createSpecifyFileNameParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createFileNameSelectParameter(target));
  		configurator.addSimpleParameter("tab_file_output_properties", createFileNameEnterParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createSpecifyFileNameAppendParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createFileAppendCharSelectParameter(target));
  		configurator.addSimpleParameter("tab_file_output_properties", createFileAppendCharEnterParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createFileNameAppendPositionParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createFileSeparatorCharParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createSpecifyFileExtentionParameter());
  		configurator.addSimpleParameter("tab_file_output_properties", createFileExtentionSelectParameter(target));
  		configurator.addSimpleParameter("tab_file_output_properties", createFileExtentionEnterParameter());

  		// Property Observer
  		configurator.setObserver("base64_field_output_form", new Base64FieldOutputFormObserver());
  		configurator.setObserver("specify_file_name", new SpecifyFileNameObserver());
  		configurator.setObserver("specify_file_name_append", new SpecifyFileAppendCharObserver());
  		configurator.setObserver("specify_file_extention", new SpecifyFileExtentionObserver());
    }

    // ファイル出力形式
    private SimpleParameter createBase64FieldOutputFormParameter() {
  		// Two MAP_BASE64_FIELD_OUTPUT_FORM items, starting at base64_output. The rest of the group
  		// is enabled only when the stored value is file_output.
  		Multi base64FileOutputForm = new Multi();
  		base64FileOutputForm.setLabel(OperationConst.LAB_BASE64_FIELD_OUTPUT_FORM());
  		base64FileOutputForm.setShortcut("S");
  		base64FileOutputForm.setStyle(1);

  		Map map = OperationConst.MAP_BASE64_FIELD_OUTPUT_FORM();
  		base64FileOutputForm.setItems(new Item[] {
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
  		});

  		base64FileOutputForm.setInitialValue("base64_output");

  		return new SimpleParameter("base64_field_output_form", base64FileOutputForm);
    }

    // データフィールド
    protected SimpleParameter createDataFieldParameter(String target) {
  		// The first setRequired is overwritten by the branch below; the field is required and
  		// enabled only for file_output.
  		Multi dataField = new Multi();
  		dataField.setLabel(OperationConst.LAB_DATA_FIELD());
  		dataField.setShortcut("H");
    	dataField.setRequired(true);

    	if ("file_output"
    	 	.equals(configuration.getValue("base64_field_output_form").toString())) {
    		dataField.setRequired(true);
    		dataField.setEnabled(true);
    	} else {
    		dataField.setRequired(false);
    		dataField.setEnabled(false);
    	}

        Configuration.Table table = configuration.getTable(target);
        // Unlike the file name and extension selectors, this passes the extra argument base64 to
        // getFieldItemsFromSchema. A missing target table leaves the combo without items.
        if (table != null) {dataField.setItems(AdapterUtil.getFieldItemsFromSchema(table.toRawStringArray(), "base64"));}

    	return new SimpleParameter("data_field", dataField);
    }

    // ファイル出力先ディレクトリ
    private SimpleParameter createDirectoryParameter() {
  		// Directory chooser, with selection mode 0 passed as is; required and enabled only for
  		// file_output.
  		FileInputFillin directory = new FileInputFillin();
  		directory.setLabel(OperationConst.LAB_DIRECTORY());
  		directory.setShortcut("D");
  		directory.setFileSelectionMode(0);

    	if ("file_output"
    	 	.equals(configuration.getValue("base64_field_output_form").toString())) {
    		directory.setRequired(true);
    		directory.setEnabled(true);
    	} else {
    		directory.setRequired(false);
    		directory.setEnabled(false);
    	}

    	return new SimpleParameter("directory", directory);
    }


    // ファイル名指定方法
    private SimpleParameter createSpecifyFileNameParameter() {
  		// Two MAP_SPECIFY_FILE_NAME items, starting at select_field. Its direct_enter value swaps
  		// the file name combo for the text field.
  		Multi specifyFileName = new Multi();
  		specifyFileName.setLabel(OperationConst.LAB_SPECIFY_FILE_NAME());
  		specifyFileName.setShortcut("M");
  		specifyFileName.setStyle(1);

  		Map map = OperationConst.MAP_SPECIFY_FILE_NAME();
  		specifyFileName.setItems(new Item[] {
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
  		});

  		specifyFileName.setInitialValue("select_field");

    	if ("file_output"
    	 	.equals(configuration.getValue("base64_field_output_form").toString())) {
    		specifyFileName.setEnabled(true);
    	} else {
    		specifyFileName.setEnabled(false);
    	}

  		return new SimpleParameter("specify_file_name", specifyFileName);
    }

    // ファイル名-項目選択
    protected SimpleParameter createFileNameSelectParameter(String target) {
    	Multi fileNameSelect = new Multi();
    	fileNameSelect.setLabel(OperationConst.LAB_FILE_NAME_SELECT());
    	fileNameSelect.setShortcut("Q");

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_name").toString();

    	// Starts disabled, optional and visible, then each rule below overrides one flag.
    	fileNameSelect.setEnabled(false);
    	fileNameSelect.setRequired(false);
    	fileNameSelect.setVisible(true);

    	if ("file_output".equals(baseForm)) {
    		fileNameSelect.setEnabled(true);
    	}

    	if ("direct_enter".equals(specifyMethod)) {
    		fileNameSelect.setVisible(false);
    	}

    	// Required only when output is file_output and the method is select_field. Example:
    	// file_output with direct_enter gives enabled but hidden and optional.
    	if ("file_output".equals(baseForm)
        	&&  "select_field".equals(specifyMethod)) {
    		fileNameSelect.setRequired(true);
    	}

        // Items are the field entries of the target table; no table means no items.
        Configuration.Table table = configuration.getTable(target);
        if (table != null) {
        	fileNameSelect.setItems(AdapterUtil.getFieldItemsFromSchema(table.toRawStringArray()));
        }

    	return new SimpleParameter("file_name_select", fileNameSelect);
    }

    // ファイル名－直接入力
    private SimpleParameter createFileNameEnterParameter() {
    	Fillin fileNameEnter = new Fillin();
    	fileNameEnter.setLabel(OperationConst.LAB_FILE_NAME_ENTER());
    	fileNameEnter.setShortcut("Q");

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_name").toString();

    	// Starts hidden. direct_enter shows it, file_output enables it, and the two together make
    	// it required.
    	fileNameEnter.setEnabled(false);
    	fileNameEnter.setRequired(false);
    	fileNameEnter.setVisible(false);

    	if ("file_output".equals(baseForm)) {
    		fileNameEnter.setEnabled(true);
    	}

    	if ("direct_enter".equals(specifyMethod)) {
    		fileNameEnter.setVisible(true);
    	}

    	if ("file_output".equals(baseForm)
        	&& "direct_enter".equals(specifyMethod)) {
    		fileNameEnter.setRequired(true);
    	}

    	return new SimpleParameter("file_name_enter", fileNameEnter);
    }

    // ファイル名を追記
    private SimpleParameter createSpecifyFileNameAppendParameter() {
  		// Three MAP_SPECIFY_FILE_NAME_APPEND items, starting at not_append, which disables the
  		// position and separator fields.
  		Multi specifyFileNameAppend = new Multi();
  		specifyFileNameAppend.setLabel(OperationConst.LAB_SPECIFY_FILE_NAME_APPEND());
  		specifyFileNameAppend.setShortcut("A");
  		specifyFileNameAppend.setStyle(1);

  		Map map = OperationConst.MAP_SPECIFY_FILE_NAME_APPEND();
  		specifyFileNameAppend.setItems(new Item[] {
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString())
  		});

  		specifyFileNameAppend.setInitialValue("not_append");

    	if ("file_output"
    	 	.equals(configuration.getValue("base64_field_output_form").toString())) {
    		specifyFileNameAppend.setEnabled(true);
    	} else {
    		specifyFileNameAppend.setEnabled(false);
    	}

  		return new SimpleParameter("specify_file_name_append", specifyFileNameAppend);
    }

    // ファイル名-追記位置
    private SimpleParameter createFileNameAppendPositionParameter() {
  		// Indented one level under the append selector.
  		Multi specifyFileNameAppendPosition = new Multi();
  		specifyFileNameAppendPosition.setLabel(OperationConst.LAB_SPECIFY_APPEND_POSITION());
  		specifyFileNameAppendPosition.setShortcut("P");
  		specifyFileNameAppendPosition.setStyle(1);
  		specifyFileNameAppendPosition.setIndentDepth(1);

  		Map map = OperationConst.MAP_SPECIFY_APPEND_POSITION();
  		specifyFileNameAppendPosition.setItems(new Item[] {
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString())
  		});

  		specifyFileNameAppendPosition.setInitialValue("prefix");

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_name_append").toString();

    	// Enabled only for file_output with append method select_field or direct_enter. Example:
    	// file_output with not_append leaves it disabled.
    	if ("file_output".equals(baseForm)
    			&& ("select_field".equals(specifyMethod)
    				|| "direct_enter".equals(specifyMethod))){
    		specifyFileNameAppendPosition.setEnabled(true);
    	} else {
    		specifyFileNameAppendPosition.setEnabled(false);
    	}

  		return new SimpleParameter("specify_append_position", specifyFileNameAppendPosition);
    }

    // ファイル名追記 セパレータ文字
    private SimpleParameter createFileSeparatorCharParameter() {
  		// Indented like the position combo and enabled by the same rule.
  		Fillin separatorChar = new Fillin();
  		separatorChar.setLabel(OperationConst.LAB_FILE_APPEND_SEPARATOR());
  		separatorChar.setShortcut("L");
  		separatorChar.setIndentDepth(1);

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_name_append").toString();

    	if ("file_output".equals(baseForm)
    			&& ("select_field".equals(specifyMethod)
    				|| "direct_enter".equals(specifyMethod))){
    		separatorChar.setEnabled(true);
    	} else {
    		separatorChar.setEnabled(false);
    	}

    	return new SimpleParameter("append_separator", separatorChar);
    }

    // ファイル名-文字列(項目を選択)
    protected SimpleParameter createFileAppendCharSelectParameter(String target) {
    	Multi fileAppendCharSelect = new Multi();
    	fileAppendCharSelect.setLabel(OperationConst.LAB_FILE_APPEND_CHAR_SELECT());
    	fileAppendCharSelect.setShortcut("C");
    	fileAppendCharSelect.setIndentDepth(1);

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_name_append").toString();

    	// Starts disabled, optional and visible. Unlike the file name combo, enabling needs both
    	// file_output and select_field. Example: not_append leaves it visible but disabled.
    	fileAppendCharSelect.setEnabled(false);
    	fileAppendCharSelect.setRequired(false);
    	fileAppendCharSelect.setVisible(true);

    	if ("direct_enter".equals(specifyMethod)) {
    		fileAppendCharSelect.setVisible(false);
    	}

    	if ("file_output".equals(baseForm)
        	&&  "select_field".equals(specifyMethod)) {
    		fileAppendCharSelect.setEnabled(true);
    		fileAppendCharSelect.setRequired(true);
    	}

        // Field items come from the target table, without the extra argument that the data field
        // passes.
        Configuration.Table table = configuration.getTable(target);
        if (table != null) {
        	fileAppendCharSelect.setItems(AdapterUtil.getFieldItemsFromSchema(table.toRawStringArray()));
        }

    	return new SimpleParameter("append_char_select", fileAppendCharSelect);
    }

    // ファイル名-文字列(直接入力)
    private SimpleParameter createFileAppendCharEnterParameter() {
    	Fillin fileAppendCharEnter = new Fillin();
    	fileAppendCharEnter.setLabel(OperationConst.LAB_FILE_APPEND_CHAR_ENTER());
    	fileAppendCharEnter.setShortcut("C");
    	fileAppendCharEnter.setIndentDepth(1);

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_name_append").toString();

    	// Starts hidden. Visible for direct_enter; enabled and required only when that coincides
    	// with file_output.
    	fileAppendCharEnter.setEnabled(false);
    	fileAppendCharEnter.setRequired(false);
    	fileAppendCharEnter.setVisible(false);

    	if ("direct_enter".equals(specifyMethod)) {
    		fileAppendCharEnter.setVisible(true);
    	}

    	if ("file_output".equals(baseForm)
        	&&  "direct_enter".equals(specifyMethod)) {
    		fileAppendCharEnter.setEnabled(true);
    		fileAppendCharEnter.setRequired(true);
    	}

    	return new SimpleParameter("append_char_enter", fileAppendCharEnter);
    }

    // 拡張子指定
    private SimpleParameter createSpecifyFileExtentionParameter() {
  		// Three MAP_SPECIFY_FILE_EXTENTION items, starting at include_file_name, which leaves both
  		// extension fields disabled.
  		Multi specifyFileExtention = new Multi();
  		specifyFileExtention.setLabel(OperationConst.LAB_SPECIFY_FILE_EXTENTION());
  		specifyFileExtention.setShortcut("E");
  		specifyFileExtention.setStyle(1);

  		Map map = OperationConst.MAP_SPECIFY_FILE_EXTENTION();
  		specifyFileExtention.setItems(new Item[] {
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString()),
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[1].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[1]).toString()),
  			new Item(((Object[]) map.keySet().toArray(new String[0]))[2].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[2]).toString())
  		});

  		specifyFileExtention.setInitialValue("include_file_name");

    	if ("file_output"
    	 	.equals(configuration.getValue("base64_field_output_form").toString())) {
    		specifyFileExtention.setEnabled(true);
    	} else {
    		specifyFileExtention.setEnabled(false);
    	}
  		return new SimpleParameter("specify_file_extention", specifyFileExtention);
    }

    // 拡張子指定(項目を選択)
    protected SimpleParameter createFileExtentionSelectParameter(String target) {
    	Multi fileExtentionSelect = new Multi();
    	fileExtentionSelect.setLabel(OperationConst.LAB_FILE_EXTENTION_SELECT());
    	fileExtentionSelect.setShortcut("X");
    	fileExtentionSelect.setIndentDepth(1);

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_extention").toString();

    	// Same flag rules as the append text selector, keyed on specify_file_extention: hidden for
    	// direct_enter, and enabled and required for file_output with select_field.
    	fileExtentionSelect.setEnabled(false);
    	fileExtentionSelect.setRequired(false);
    	fileExtentionSelect.setVisible(true);

    	if ("direct_enter".equals(specifyMethod) == true) {
    		fileExtentionSelect.setVisible(false);
    	}

    	if ("file_output".equals(baseForm)
        	&&  "select_field".equals(specifyMethod)) {
    		fileExtentionSelect.setEnabled(true);
    		fileExtentionSelect.setRequired(true);
    	}

        Configuration.Table table = configuration.getTable(target);
        if (table != null) {fileExtentionSelect.setItems(
        	AdapterUtil.getFieldItemsFromSchema(table.toRawStringArray()));
        }

    	return new SimpleParameter("file_extention_select", fileExtentionSelect);
    }

    // 拡張子指定(直接入力)
    private SimpleParameter createFileExtentionEnterParameter() {
    	Fillin fileExtentionEnter = new Fillin();
    	fileExtentionEnter.setLabel(OperationConst.LAB_FILE_EXTENTION_ENTER());
    	fileExtentionEnter.setShortcut("X");
    	fileExtentionEnter.setIndentDepth(1);

    	String baseForm = configuration.getValue("base64_field_output_form").toString();
    	String specifyMethod = configuration.getValue("specify_file_extention").toString();

    	// Starts hidden. Visible for direct_enter; enabled and required for file_output with
    	// direct_enter.
    	fileExtentionEnter.setEnabled(false);
    	fileExtentionEnter.setRequired(false);
    	fileExtentionEnter.setVisible(false);

    	if ("direct_enter".equals(specifyMethod) == true) {
    		fileExtentionEnter.setVisible(true);
    	}

    	if ("file_output".equals(baseForm)
        	&&  "direct_enter".equals(specifyMethod)) {
    		fileExtentionEnter.setEnabled(true);
    		fileExtentionEnter.setRequired(true);
    	}

    	return new SimpleParameter("file_extention_enter", fileExtentionEnter);
    }

    // ファイルからスキーマを作成
    protected ActionParameter createSchemaFromFileParameter() throws Exception {
    	// File chooser action filtered to CSV. It is enabled by the same table and sObject-map
    	// check as the create SQL button, and button type 0 is passed as is.
    	FileSelectionAction action = new FileSelectionAction();
        action.setLabel(OperationConst.LAB_SCHEMA_FROM_FILE_LINK());
        action.setShortcut("S");
        action.setExtensions(new String[]{"CSV"}); //$NON-NLS-1$
        action.setDescription("CSV File (*.csv)");
        if (configuration.getValue("table") != null
        		&& !configuration.getValue("table").toString().equals("") //$NON-NLS-1$
        		&& resource != null) {
            if (AdapterUtil.getSObjectsMapFromResource(resource).containsKey(
            		configuration.getValue("table").toString().toUpperCase())) {
                action.setEnabled(true);
            } else {
                action.setEnabled(false);
            }
        } else {
            action.setEnabled(false);
        }
        action.setButtonType(0);
        return new ActionParameter("KEY_SCHEMA_FROM_FILE_LINK", action);
    }

    // ファイルからのスキーマ作成結果の情報表示を作成
    protected InformationParameter createSchemaFromFileInformation() {
        // Starts hidden with an empty message and type 0, stored under KEY_SCHEMA_FROM_FILE_INFO.
        InformationConstraint constraint = new InformationConstraint("", null);
        constraint.setMessage("");
        constraint.setType(0);
        constraint.setVisible(false);
        return new InformationParameter("KEY_SCHEMA_FROM_FILE_INFO", constraint);
    }

    protected SimpleParameter createLimitInfoTypeConstraint() {
        // Hidden combo with a single MAP_LIMIT_INFO_TYPE item, starting at
        // LIMIT_INFO_TYPE_API_REQUESTS_VAL and stored under limit_info_type_lab.
        Multi limitInfoTypeCombo = new Multi();
        limitInfoTypeCombo.setLabel(OperationConst.LAB_LIMIT_INFO_TYPE());
        limitInfoTypeCombo.setShortcut("T");
        limitInfoTypeCombo.setStyle(0);

        Map map = OperationConst.MAP_LIMIT_INFO_TYPE;
        limitInfoTypeCombo.setItems(new Item[] {
				new Item(((Object[]) map.keySet().toArray(new String[0]))[0].toString(), map.get(((Object[]) map.keySet().toArray(new String[0]))[0]).toString())
				});

        limitInfoTypeCombo.setInitialValue("LIMIT_INFO_TYPE_API_REQUESTS_VAL");
        limitInfoTypeCombo.setVisible(false);

        return new SimpleParameter("limit_info_type_lab", limitInfoTypeCombo);
    }

    protected SimpleParameter createTableParameterContentVersion() throws Exception {
        // Table combo fixed to ContentVersion, disabled and hidden, stored under the same key as
        // createTableParameter.
        PropertyConstraint tableName = new Multi();
        tableName.setLabel(OperationConst.LAB_TABLE());
        tableName.setShortcut("T");
        ((Multi) tableName)
        	.setInitialValue("ContentVersion");
        tableName.setEnabled(false); // 編集不可
        tableName.setVisible(false); // 画面非表示

        if (resource != null) {
			// The only item pairs ContentVersion with that name's entry in the resource's name
			// map; if the map has no such entry, the second value is null. Without a resource no
			// items are set, but the initial value remains ContentVersion.
			Map map = AdapterUtil.getSObjectNameMapFromResource(resource);
	        ((Multi) tableName).setItems(new Item[] {
	        		new Item("ContentVersion", (String)map.get("ContentVersion"))
	        });

            if (configuration.getValue("table") != null
                    && !configuration.getValue("table").toString().equals("")) { //$NON-NLS-1$
                // As in createTableParameter, the fetched structure is discarded and any failure
                // is swallowed.
                try {
                    AdapterUtil.getSObjectStructureFromResource(resource,
                            configuration.getValue("table").toString());
                } catch (Exception e) {
                }
            }
        }
        return new SimpleParameter("table", tableName);
    }

    protected SimpleParameter createHttpMethod() {
        // Two MAP_HTTP_METHOD_SETTING items, starting at ELEMENT_POST.
        Multi http_method = new Multi();
        http_method.setLabel(OperationConst.LAB_HTTP_METHOD_SETTING());
        http_method.setStyle(1);
        http_method.setShortcut("H");

        Map map = OperationConst.MAP_HTTP_METHOD_SETTING();
        Object mapKeyArray[] = (Object[]) map.keySet().toArray(new String[0]);
        http_method.setItems(new Item[] {
                new Item(mapKeyArray[0].toString(), map.get(mapKeyArray[0]).toString()),
                new Item(mapKeyArray[1].toString(), map.get(mapKeyArray[1]).toString())
        });

        http_method.setInitialValue("ELEMENT_POST");

        return new SimpleParameter("http_method_setting", http_method);
    }

	// 外部IDプロパティを作成する
	protected SimpleParameter createExternalIdParameter() throws Exception {
		PropertyConstraint externalId = null;
        externalId = new Multi();
        externalId.setLabel(OperationConst.LAB_EXTERNAL_ID());
        externalId.setShortcut("X");
        // Required combo stored under externalId.
        externalId.setRequired(true);

        if (resource != null) {
            String objectName = configuration.getValue("table").toString();
            if (objectName != null && objectName.length() > 0) {
                // 取得先のスキーマは事前にロードされていると想定する
                SObjectStructure sObjectStructure = null;
                // Looks up the upper-cased table name in the cached sObject map; any exception is
                // swallowed, and a missing structure leaves the combo without items.
                try {
                    sObjectStructure = (SObjectStructure) AdapterUtil
                            .getSObjectsMapFromResource(resource).get(objectName.toUpperCase());
                } catch (Exception e) {
                }
                if (sObjectStructure != null) {
                    ((Multi) externalId)
                    	.setItems(AdapterUtil.createExternalIdList(sObjectStructure));
                }
            }
        }

        return new SimpleParameter("externalId", externalId);
	}

    protected SimpleParameter createIsGetContentDocumentIdParameter() {
    	// Checked by default, stored under get_content_document_id.
    	CheckBox isGetContentDocumentId = new CheckBox();
    	isGetContentDocumentId.setLabel(OperationConst.LAB_GET_CONTENT_DOCUMENT_ID());
    	isGetContentDocumentId.setChecked(true);
    	isGetContentDocumentId.setShortcut("D");
    	return new SimpleParameter("get_content_document_id", isGetContentDocumentId);
    }
}
