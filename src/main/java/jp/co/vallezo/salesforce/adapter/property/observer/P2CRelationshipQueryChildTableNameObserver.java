/*
 * Reacts to a change of the child table selection in a parent-to-child relationship query setup.
 * It looks up the child object's structure and then enables or disables the child schema, SQL,
 * select-test and file-link action parameters. The resource named in the configuration is fetched
 * from the operation context, and the parent table's structure is read from it. The child
 * relationship name is then resolved to the child object's structure; any failure on the way is
 * swallowed and can leave that structure null, which selects the disabling branch. The keys of the
 * parameters touched are collected and returned to the caller.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * テーブル名が変更された場合、テーブルに関する各パラメータを変更する
 * Salesforceアダプタ用
 * child側
 * 
 *
 */
public class P2CRelationshipQueryChildTableNameObserver implements ParameterObserver{

	/** モデル **/
	private OperationContext context;
	
	/**
	 * Set from the configurator on each valueChanged call, so it holds only the last configurator
	 * passed in.
	 */
	private OperationConfigurator configer = null;
	
	/**
	 * コンストラクタ
	 * @param context モデル
	 */
	public P2CRelationshipQueryChildTableNameObserver(OperationContext context) {
		this.context = context;
	}
	
	/**
	 * 値が変更された時にコールされるメソッド
	 * @param obj ParameterObject
	 * @param configurator OperationConfigurator
	 * @throws Exception
	 */
	public String[] valueChanged(ParameterObject obj,
			Configurator configurator) throws Exception {
		List changedKeyList = new ArrayList();

		OperationConfiguration configuration = (OperationConfiguration) obj.getConfiguration();

		this.configer = (OperationConfigurator) configurator;


		Resource resource = null;
		SObjectStructure parent = null;
		Map parentMap = null;


		// The child schema table remembers which table its rows were built for; that name is
		// compared with the chosen child table below.
		TableExtentionParameter childSchema = (TableExtentionParameter)configer.getParameter("child_schema");

		ActionParameter createChildSchema = (ActionParameter)configer.getParameter("create_child_schema");
		ActionParameter createChildSql = (ActionParameter)configer.getParameter("create_child_sql");
		ActionParameter selectTest = (ActionParameter)configer.getParameter("KEY_SELECTTEST");
		ActionParameter fileLink = (ActionParameter)configer.getParameter("KEY_CHILD_SCHEMA_FROM_FILE_LINK");

		String resourceName = configuration.getValue("resource").toString();
		String parentTable = configuration.getValue("parent_table").toString();
		String childTable = configuration.getValue("child_table").toString();

		if (resourceName != null && !"".equals(resourceName)) {
			try {
				// A lookup failure is swallowed and leaves resource null, so nothing further is
				// loaded.
				resource = this.context.getResource(resourceName);
			} catch (Exception e) {}
			if (resource != null) {
				if (parentTable != null && !"".equals(parentTable)) {
					try {

						// 親の構造から子リレーションのオブジェクト名を引き、子の構造を取得する
						parent = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, parentTable);
						// The variable is reused: from here on parent holds the child object's
						// structure, found through the object name that childTable maps to in the
						// parent structure. If either lookup throws, the exception is swallowed.
						parent = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, parent.getChildRelationshipObjectName(childTable));

					} catch (Exception e) {}
				}
				// The map of all objects is loaded whenever the resource exists, even when no
				// structure was found.
				parentMap = AdapterUtil.getSObjectsMapFromResource(resource);
			}
		}

		if (parent != null) {
			// True when the child table differs from the one the schema rows were built for. In
			// that case the old rows are cleared and the new name is recorded, so a repeat call
			// with the same table keeps the rows.
			boolean initChildInfo = !childTable.equals(childSchema.getSelectedTableName());

			if (initChildInfo) {
				childSchema.setNewValues(new String[0][]);
				childSchema.setSelectedTableName(childTable);
				changedKeyList.add("child_schema");
			}

			createChildSchema.getConstraint().setEnabled(true);

			SalesforceConstraint constraint = (SalesforceConstraint)createChildSchema.getConstraint();
			constraint.setSObjectsMap(CommonUtil.convert(parentMap));
			constraint.setSObjectStructure(parent);
			// Fields already in the schema are passed on only when the table is unchanged and
			// non-empty; otherwise the constraint starts with no current fields.
			if(initChildInfo || "".equals(childTable)){
				constraint.setCurrentApiFields(new String[0]);
			}else{
				String apiColumnName="column_api";
				// Reads the column_api column of every row in the child_schema table as the
				// current field list.
				String[] apiFields = AdapterUtil.getTableColumnValues(obj.getConfiguration().getTable("child_schema"), apiColumnName);
				constraint.setCurrentApiFields(apiFields);
			}

			// The map and the structure are also stored as JSON-serialized strings next to the
			// objects themselves.
			constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(parentMap));
			constraint.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(parent));
			changedKeyList.add("create_child_schema");

			
			createChildSql.getConstraint().setEnabled(true);

			constraint = (SalesforceConstraint)createChildSql.getConstraint();
			constraint.setSObjectsMap(CommonUtil.convert(parentMap));
			constraint.setSObjectStructure(parent);
			// Unlike the schema action, the SQL action is given every API field of the child
			// structure, not only those already in the table.
			constraint.setCurrentApiFields(AdapterUtil.getSObjectApiFields(parent));
			
			constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(parentMap));
			constraint.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(parent));
			changedKeyList.add("create_child_sql");
			

			// The select-test parameter may be absent from this configurator, so it is touched and
			// reported only when present.
			if(selectTest!=null){
				selectTest.getConstraint().setEnabled(true);
				changedKeyList.add("KEY_SELECTTEST");
			}
			fileLink.getConstraint().setEnabled(true);
			changedKeyList.add(fileLink.getKey());
		} else {
			// Without a child structure the actions are only disabled; the schema rows and their
			// recorded table name stay as they are.
			createChildSchema.getConstraint().setEnabled(false);
			changedKeyList.add("create_child_schema");
			
			createChildSql.getConstraint().setEnabled(false);
			changedKeyList.add("create_child_sql");

			if(selectTest!=null){
				selectTest.getConstraint().setEnabled(false);
				changedKeyList.add("KEY_SELECTTEST");
			}


			fileLink.getConstraint().setEnabled(false);
			changedKeyList.add(fileLink.getKey());
		}


		return (String[]) changedKeyList.toArray(new String[0]);
		
		
	}
	
}
