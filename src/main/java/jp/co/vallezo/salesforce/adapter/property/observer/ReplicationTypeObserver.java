/*
 * Sets up the replication schema table and its create and file-link actions according to the
 * selected replication type. Any type other than insert/update gets a fixed two-row schema and
 * disabled actions. The insert/update types clear the schema and enable the actions only if the
 * chosen table is found in the create action's object map. In every case the create action's
 * current API fields are reset.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * レプリケーション種別に応じてスキーマと作成ボタンを切り替える observer
 *
 */
public class ReplicationTypeObserver implements ParameterObserver {

	/**
	 * コンストラクタ
	 */
	public ReplicationTypeObserver(OperationContext context) {
		this.context = context;
	}
	private OperationContext context;

	public String[] valueChanged(ParameterObject obj, Configurator config) throws Exception {
		List changedKeyList = new ArrayList();
		String replicationType = obj.getConfiguration().getValue("replication_type").toString();

		TableParameter schema = (TableParameter)config.getParameter("schema");
		ActionParameter createSchema = (ActionParameter)config.getParameter("create_schema");
		ActionParameter fileLink = (ActionParameter)config.getParameter("KEY_SCHEMA_FROM_FILE_LINK");
		String tablename = obj.getConfiguration().getValue("table").toString();

		// The insert/update type is recognized either by its constant or by a second literal form
		// of the value; any other value takes the fixed schema.
		if( !replicationType.equals("USE_REPLICATION_INSERT_UPDATE") && !replicationType.equals("\u8ffd\u52a0\u30fb\u66f4\u65b0\u30c7\u30fc\u30bf") ){
			//削除の場合作成ボタン隠す
			String[][] newValues = new String[2][3];
			// Each row holds two names and a type: Id with String, and DeletedTime with dateTime.
			newValues[0][0]="Id";
			newValues[0][1]="Id";
			newValues[0][2]="String";
			newValues[1][0]="DeletedTime";
			newValues[1][1]="DeletedTime";
			newValues[1][2]="dateTime";
			schema.setNewValues(newValues);
			changedKeyList.add("schema");

			createSchema.getConstraint().setEnabled(false);
			changedKeyList.add("create_schema");

			fileLink.getConstraint().setEnabled(false);
			changedKeyList.add(fileLink.getKey());
		}else{
				// Existing rows are discarded on every switch to insert/update.
				schema.setNewValues(new String[0][]);
				changedKeyList.add("schema");

				SalesforceConstraint constraint = (SalesforceConstraint)createSchema.getConstraint();

				// The map is looked up by the uppercased table name, for example Account as
				// ACCOUNT. With no map or no entry, the actions keep whatever enabled state they
				// had.
				if (constraint.getSObjectsMap() != null && constraint.getSObjectsMap().get(tablename.toUpperCase()) != null) {
					createSchema.getConstraint().setEnabled(true);
					changedKeyList.add("create_schema");

					fileLink.getConstraint().setEnabled(true);
					changedKeyList.add(fileLink.getKey());
				}
		}

		// Runs in both branches, so any earlier field selection is dropped after a type change.
		SalesforceConstraint constraint = (SalesforceConstraint)createSchema.getConstraint();
		constraint.setCurrentApiFields(new String[0]);
		changedKeyList.add("create_schema");
		return (String[]) changedKeyList.toArray(new String[0]);
	}
}
