/*
 * Reacts to a change of the parent table by loading that object's structure from the configured
 * resource. When the table really changed, it resets the parent schema. It then passes the
 * structure and the object map to the schema, SQL and table-info actions. It also rebuilds the
 * child_table combo box from the parent's child relationships; the child table observer in turn
 * resolves a child structure from the entry chosen there. When the resource or structure cannot be
 * obtained, the actions and file link are disabled and the child table selection is emptied. Keys
 * of the touched parameters are returned.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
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
 * Salesforceアダプタ用 parent側
 * 
 *
 */
public class P2CRelationshipQueryParentTableNameObserver implements ParameterObserver{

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
	public P2CRelationshipQueryParentTableNameObserver(OperationContext context) {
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


		TableExtentionParameter parentSchema = (TableExtentionParameter)configer.getParameter("parent_schema");

		ActionParameter createParentSchema = (ActionParameter)configer.getParameter("create_parent_schema");
		ActionParameter createParentSql =(ActionParameter)configer.getParameter("create_parent_sql");
		// The child_table parameter's value and combo items are reset further down, depending on
		// whether the parent changed.
		SimpleParameter sp = (SimpleParameter)configurator.getParameter("child_table");
		
		ActionParameter tableInfo = (ActionParameter) configer.getParameter("table_info");

		ActionParameter fileLink = (ActionParameter)configer.getParameter("KEY_PARENT_SCHEMA_FROM_FILE_LINK");

		String resourceName = configuration.getValue("resource").toString();
		String parentTable = configuration.getValue("parent_table").toString();

		if (resourceName != null && !"".equals(resourceName)) {
			try {
				resource = this.context.getResource(resourceName);
			} catch (Exception e) {}
			if (resource != null) {
				if (parentTable != null && !"".equals(parentTable)) {
					try {

						// A failure, for example an unknown table name, is swallowed and leaves
						// parent null, which selects the disabling branch.
						parent = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, parentTable);

					} catch (Exception e) {}
				}
				parentMap = AdapterUtil.getSObjectsMapFromResource(resource);
			}
		}

		if (parent != null) {
			// True when the parent table differs from the one the parent schema rows were built
			// for. In that case the rows are cleared and the new name is recorded, so calling
			// again with the same table keeps them.
			boolean initChildInfo = !parentTable.equals(parentSchema.getSelectedTableName());

			if (initChildInfo) {
				parentSchema.setNewValues(new String[0][]);
				parentSchema.setSelectedTableName(parentTable);
				changedKeyList.add("parent_schema");
			}

			createParentSchema.getConstraint().setEnabled(true);

			SalesforceConstraint constraint = (SalesforceConstraint)createParentSchema.getConstraint();
			constraint.setSObjectsMap(CommonUtil.convert(parentMap));
			constraint.setSObjectStructure(parent);
			// A changed table starts with no current fields; otherwise the column_api values of
			// the existing parent_schema rows are passed on.
			if(initChildInfo){
				constraint.setCurrentApiFields(new String[0]);
			}else{
				String apiColumnName="column_api";
				String[] apiFields = AdapterUtil.getTableColumnValues(obj.getConfiguration().getTable("parent_schema"), apiColumnName);
				//apiFields　を、　表画面の各項目に読み取る。
				constraint.setCurrentApiFields(apiFields);
			}
			constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(parentMap));
			constraint.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(parent));
			changedKeyList.add("create_parent_schema");

			
			createParentSql.getConstraint().setEnabled(true);

			constraint = (SalesforceConstraint)createParentSql.getConstraint();
			constraint.setSObjectsMap(CommonUtil.convert(parentMap));
			constraint.setSObjectStructure(parent);
			
			// The SQL action gets every API field of the parent structure, not just those already
			// in the schema table.
			constraint.setCurrentApiFields(AdapterUtil.getSObjectApiFields(parent));
			
			constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(parentMap));
			constraint.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(parent));
			changedKeyList.add("create_parent_sql");

			
			
			
			// A new parent makes the previous child choice meaningless, so child_table is emptied;
			// an unchanged parent keeps it.
			if(initChildInfo){
				sp.setNewValue("");
				changedKeyList.add("child_table");
			}

			
			
			// Combo items are built from the parent structure's child relationships, with names
			// taken from the resource's object name map. They are replaced on every call, even
			// when the parent is unchanged.
			Item[] items = AdapterUtil.createChildSObjectComboBoxItems(parent, AdapterUtil.getSObjectNameMapFromResource(resource));
			
			
			sp.getConstraint().setItems(items);

			changedKeyList.add("child_table");

			
			tableInfo.getConstraint().setEnabled(true);
			// table_info receives only the objects map and its serialized form, not a structure.
			constraint = (SalesforceConstraint)tableInfo.getConstraint();
			constraint.setSObjectsMap(CommonUtil.convert(parentMap));
			constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(parentMap));
			changedKeyList.add("table_info");
			
			
			
			
			fileLink.getConstraint().setEnabled(true);
			changedKeyList.add(fileLink.getKey());
		} else {
			// On failure the child selection is emptied and its combo is left with no items, while
			// the parent schema rows are not touched.
			createParentSchema.getConstraint().setEnabled(false);
			changedKeyList.add("create_parent_schema");
			
			createParentSql.getConstraint().setEnabled(false);
			changedKeyList.add("create_parent_sql");
			
			
			sp.setNewValue("");
			sp.getConstraint().setItems(new Item[0]);
			changedKeyList.add("child_table");
		

			fileLink.getConstraint().setEnabled(false);
			changedKeyList.add(fileLink.getKey());
		}


		return (String[]) changedKeyList.toArray(new String[0]);
		
		
	}
	
}
