/*
 * Builds the parameter definitions for a parent-to-child relationship query operation and binds
 * them to their observers and action handlers. The constructor adds parameters to three areas. The
 * main area holds the resource, parent object, parent schema, parent SQL and buttons. A
 * child-table tab and an options tab follow. Observers and handlers are then attached by the same
 * string keys the parameters were created with. Most button enable states are decided once, at
 * construction, from the current parent_table, child_table and resource values. Once all
 * parameters exist, five SalesforceConstraint buttons are looked up again and passed to
 * AdapterUtil with their side's table and schema keys.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.MultipleLineFillin;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.constraint.internal.FileSelectionAction;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableColumn;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.P2CRelationshipQueryChildSchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.P2CRelationshipQueryCreateChildSQLHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.P2CRelationshipQueryCreateChildSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.P2CRelationshipQueryCreateParentSQLHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.P2CRelationshipQueryCreateParentSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.P2CRelationshipQueryParentSchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SelectTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.P2CRelationshipQueryChildTableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.P2CRelationshipQueryParentTableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * 親子リレーションシップクエリの選択情報の定義を作成するクラスです。
 * 
 */
public class GetP2CRelationshipQueryConstraints extends BaseConstraints {

    /**
     * コンストラクタです。<br>
     * 親子リレーションシップクエリの選択情報の定義を生成します。
     * @param configuration
     * @param context
     * @throws Exception 
     */
    public GetP2CRelationshipQueryConstraints(
			OperationConfiguration configuration, OperationContext context)
			throws Exception {
		super(configuration, context);
		// Runs before any parameter is built, so whatever it prepares is in place when the
		// builders below read resource and configuration.
		setupSforceManager();

        // Accepted resource names start with salesforce_ followed by either 1 and a digit from 5
        // to 9, or a digit from 2 to 9 and any one character, then contain _adapter: and later
        // _connection. For example salesforce_16x_adapter:a_connection and
        // salesforce_2ab_adapter:b_connection fit, while salesforce_14x_adapter:a_connection does
        // not, since 4 is outside 5 to 9 and 1 is outside 2 to 9.
        resourceNameRegex = "salesforce_(1[5-9]"
            + "|[2-9].).*_adapter:.*_connection";
        configurator.addResourceParameter(createResourceParameter());
        configurator.addSimpleParameter(createTableParameter());
        configurator.addTableParameter(createParentSchemaParameter());
        configurator.addActionParameter(createCreateParentSchemaParameter());
        configurator.addSimpleParameter(createSQLParameter());
        configurator.addActionParameter(createCreateSQLParameter());
        configurator.addActionParameter(createSelectTestActionConstraint());

        // Observers and handlers are attached by the string key given to each parameter's
        // constructor. These keys must stay identical to those in the create methods (for example
        // create_parent_schema in createCreateParentSchemaParameter) for the binding to reach that
        // parameter.
        configurator.setObserver("resource",
                new TestConnectObserver(configuration, context));
        configurator.setObserver("parent_table",
                new P2CRelationshipQueryParentTableNameObserver(context));
        // Both schema handlers get the operation name get_p2c_relationship_query, the same name
        // passed to SelectTestHandler and to every AdapterUtil setup call below.
        configurator.setActionHandler("create_parent_schema",
        		new P2CRelationshipQueryCreateParentSchemaHandler(context, "get_p2c_relationship_query"));
        configurator.setActionHandler("create_parent_sql",
            new P2CRelationshipQueryCreateParentSQLHandler());
        configurator.setActionHandler("KEY_SELECTTEST",
                new SelectTestHandler("get_p2c_relationship_query"));

        // The group is registered before any parameter that names tab_child_table_properties, and
        // the following child parameters are placed into it by that key.
        configurator.addGroup(new ParameterGroup(
              "tab_child_table_properties",
              OperationConst.LAB_TAB_CHILD_TABLE_PROPERTIES()));
        
        configurator.addSimpleParameter(
              "tab_child_table_properties",
              createChildTableParameter());
        configurator.addTableParameter(
        	      "tab_child_table_properties",
        	      createChildSchemaParameter());
        configurator.addActionParameter(
       		   "tab_child_table_properties",
       		   createCreateChildSchemaParameter());
        configurator.addSimpleParameter(
        	      "tab_child_table_properties",
        	      createChildObjectSQLParameter());
        
        configurator.addActionParameter(
          "tab_child_table_properties",
          createCreateChildObjectSQLParameter());
        
        // child_table values are child relationship names, not object names: the create methods
        // translate them with getChildRelationshipObjectName before looking the object up.
        configurator.setObserver("child_table",
                new P2CRelationshipQueryChildTableNameObserver(context));
        
        configurator.setActionHandler("create_child_sql",
        		 new P2CRelationshipQueryCreateChildSQLHandler());
        configurator.setActionHandler("create_child_schema",
        		 new P2CRelationshipQueryCreateChildSchemaHandler(context, "get_p2c_relationship_query"));
        
        // The options tab follows the same pattern: the group first, then parameters added under
        // the tab_option_properties key, each action paired with its handler by key.
        configurator.addGroup(new ParameterGroup(
            "tab_option_properties",
            OperationConst.LAB_TAB_OPTION_PROPERTIES()));
        configurator.addSimpleParameter(
            "tab_option_properties",
            createQueryAllParameter());
        configurator.addSimpleParameter(
                "tab_option_properties",
                createGetParentDataOnlyParameter());
        configurator.addSimpleParameter(
            "tab_option_properties",
            createBatchSizeParameter());
        configurator.addActionParameter(
            "tab_option_properties",
            createTableInfoParameter());
        // The table_info button built by the inherited createTableInfoParameter is later fetched
        // again and cast to SalesforceConstraint for the parent-side setup.
        configurator.setActionHandler("table_info",
            new TableInfoHandler());
        configurator.addActionParameter(
        		"tab_option_properties",
        		createLoadAllDescribeSObjectActionConstraint());
        configurator.setActionHandler("load_all_describe_sobject",
        		new LoadAllDescribeSObjectHandler());
        // 親・子オブジェクトのスキーマ情報をCSVファイルから取り込む
        configurator.addActionParameter(
        	    "tab_option_properties",
        	    createPearentSchemaFromFileParameter());
        // The parent and child CSV import links use separate handlers, keyed exactly as in
        // createPearentSchemaFromFileParameter and createChildSchemaFromFileParameter, which
        // decide whether each link is enabled.
        configurator.setActionHandler("KEY_PARENT_SCHEMA_FROM_FILE_LINK",
        		new P2CRelationshipQueryParentSchemaFromFileHandler());
        configurator.addActionParameter(
        	    "tab_option_properties",
        	    createChildSchemaFromFileParameter());
        configurator.setActionHandler("KEY_CHILD_SCHEMA_FROM_FILE_LINK",
        		new P2CRelationshipQueryChildSchemaFromFileHandler());
        configurator.addInformationParameter(
        	    "tab_option_properties",
        	    createSchemaFromFileInformation());

        // Passes the parent schema table's key, so file output properties refer to parent_schema
        // rather than child_schema.
        addFileOutputProperties("parent_schema");

        // Add TableDataParameter(s).
        XmlFrameworkConstraints.addTableDataParameter(configurator);

        // These lookups run only after every action parameter has been added above. The casts rely
        // on each looked-up action having been built with a SalesforceConstraint.
        SalesforceConstraint parentSQL =
        	(SalesforceConstraint) ((ActionParameter) configurator
        	      .getParameter("create_parent_sql")).getConstraint();
        // Each setup call pairs a button with the table key and schema key of its side: parent
        // buttons get parent_table and parent_schema, child buttons get child_table and
        // child_schema.
        AdapterUtil.setupP2CRelationshipQuerySalesforceConstraint(configuration, context, configurator,
        	      parentSQL,
        	      "get_p2c_relationship_query",
                  "parent_table",
                  "parent_schema");
        
        SalesforceConstraint childSQL =
          (SalesforceConstraint) ((ActionParameter) configurator
                .getParameter("create_child_sql")).getConstraint();
        
        AdapterUtil.setupP2CRelationshipQuerySalesforceConstraint(configuration, context, configurator,
        	      childSQL,
        	      "get_p2c_relationship_query",
                  "child_table",
                  "child_schema");
             
        SalesforceConstraint parenSchema =
            (SalesforceConstraint) ((ActionParameter) configurator
            	      .getParameter("create_parent_schema"))
            	      	.getConstraint();
        AdapterUtil.setupP2CRelationshipQuerySalesforceConstraint(configuration, context, configurator,
        	      parenSchema,
        	      "get_p2c_relationship_query",
                  "parent_table",
                  "parent_schema");
        
        SalesforceConstraint childSchema =
            (SalesforceConstraint) ((ActionParameter) configurator
            	      .getParameter("create_child_schema"))
            	      	.getConstraint();
        AdapterUtil.setupP2CRelationshipQuerySalesforceConstraint(configuration,  context, configurator,
        	      childSchema,
        	      "get_p2c_relationship_query",
                  "child_table",
                  "child_schema");

        // The table_info button is tied to the parent side, like the parent SQL and parent schema
        // buttons, so its constraint must be a SalesforceConstraint for this cast to hold.
        SalesforceConstraint parentSchemaConstraint =
            (SalesforceConstraint) ((ActionParameter) configurator
            	      .getParameter("table_info"))
            	      	.getConstraint();
        AdapterUtil.setupP2CRelationshipQuerySalesforceConstraint(configuration, context, configurator,
        	      parentSchemaConstraint,
        	      "get_p2c_relationship_query",
                  "parent_table",
                  "parent_schema");
	}

    /**
     * Runs both option setups on every call, then returns the configurator filled in by the
     * constructor; the same instance comes back each time.
     */
    @Override
    public OperationConfigurator getOperationConfigurator() throws Exception {
    	setupQueryAllParameter();
    	setupGetParentDataOnlyParameter();
    	return configurator;
    }
    
    @Override
	protected SimpleParameter createTableParameter() throws Exception {
    	// Parent object chooser: a required combo box whose items are value and label pairs built
    	// from the resource's SObject name map. With no resource, no items are set.
    	Multi mu = new Multi();
        mu.setLabel(OperationConst.LAB_PARENT_TABLE());
        mu.setShortcut("T");
        mu.setRequired(true);
        
        if (resource != null) {
           mu.setItems(CommonUtil.createValueAndLabelComboBoxItems(
               AdapterUtil.getSObjectNameMapFromResource(resource)));
           // When a parent is already chosen its structure is fetched, the result is discarded,
           // and any exception is swallowed so an unknown name cannot stop this parameter from
           // being built.
           if (configuration.getValue("parent_table") != null
                   && !configuration.getValue("parent_table")
                       .toString().equals("")) {
                 try {
                   AdapterUtil.getSObjectStructureFromResource(resource,
                       configuration.getValue(
                           "parent_table").toString());
                 } catch (Exception e) {}
               }
        } 
      
        return new SimpleParameter("parent_table", mu);
    }    
      
    /**
     * 子オブジェクト選択のパラメータ作成メソッドです。
     */
    private SimpleParameter createChildTableParameter() throws Exception {
      // Child choices depend on the saved parent: with no resource or an empty parent_table, no
      // items are set at all.
      Multi mu = new Multi();
      mu.setLabel(OperationConst.LAB_CHILD_TABLE());
      mu.setShortcut("T");
      mu.setRequired(true);

      if (resource != null &&
       configuration.getValue("parent_table") != null
        && !configuration.getValue("parent_table")
            .toString().equals("")) {
        	// Unlike the lookups wrapped in try blocks, an exception from this parent lookup is
        	// not caught and leaves the method.
        	SObjectStructure  sObjecrStructure =
	        	(SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource,
			            configuration.getValue("parent_table").toString());
	  	
			if (sObjecrStructure != null) {
    	   	// A parent with no child relationships, or a null relationship list, gets an
    	   	// explicitly empty item list; a null structure leaves the items unset.
    	   	if (sObjecrStructure.getChildRelationshipNames() != null
        		&& sObjecrStructure.getChildRelationshipNames().size() > 0) {
				// Items come from the parent's child relationships, combined with the resource's
				// SObject name map.
				mu.setItems(AdapterUtil.createChildSObjectComboBoxItems(
			            sObjecrStructure, AdapterUtil.getSObjectNameMapFromResource(resource)));
	         if (configuration.getValue("child_table") != null
	              && !configuration.getValue("child_table")
	                  .toString().equals("")) {
	        // The saved child_table is a relationship name. It is mapped to the child object's
	        // name and that structure is fetched; the result is discarded and any failure is
	        // ignored.
	        String str =sObjecrStructure.getChildRelationshipObjectName(configuration.getValue("child_table").toString());
	        try {
	                AdapterUtil.getSObjectStructureFromResource(resource,
	            		str);
	              } catch (Exception e) {}
			}
			} else {
	      		 mu.setItems(new Item[0]);
	      	}
			}
		}
	     return new SimpleParameter("child_table", mu);
	}
  
    /**
	 * 親オブジェクトのSQLのパラメータ作成メソッドです。<br>
     * 親オブジェクトのSQLをIN：複数行テキストとするパラメータを作成し返します。 
     */
    @Override
    protected SimpleParameter createSQLParameter() {
        // Not required, so an empty parent query is allowed here. The child SQL field below uses
        // the same settings and the same shortcut Q, but sits on the child tab.
        MultipleLineFillin parentLine = new MultipleLineFillin();
        parentLine.setLabel(OperationConst.LAB_PARENT_SQL());
        parentLine.setRequired(false);
        parentLine.setRows(4);
        parentLine.setLabelPosition(1);
        parentLine.setShortcut("Q");
        
        return new SimpleParameter("parent_sql", parentLine);
    }
    
  /**
   * Child query text stored under key child_sql, built exactly like parent_sql.
   */
  private SimpleParameter createChildObjectSQLParameter() {
      MultipleLineFillin childLine = new MultipleLineFillin();
      childLine.setLabel(OperationConst.LAB_CHILD_SQL());
      childLine.setRequired(false);
      childLine.setRows(4);
      childLine.setLabelPosition(1);
      childLine.setShortcut("Q");
      
      return new SimpleParameter("child_sql", childLine);
  }
    
    @Override
	protected ActionParameter createCreateSQLParameter()
			throws Exception {
		// The button opens the UI class named by the string. It is enabled only when a parent is
		// chosen, a resource exists, and the upper-cased parent name is a key of the SObjects map.
		// For example, parent_table Account is checked as ACCOUNT.
		SalesforceConstraint sfConstraint = 
			new SalesforceConstraint(
				OperationConst.LAB_CREATE_PARENT_SQL(),
				"jp.co.vallezo.salesforce.adapter.ui.SQLCreateAssistant");
		sfConstraint.setLabel(OperationConst.LAB_CREATE_PARENT_SQL());
		sfConstraint.setShortcut("W");
		if (configuration.getValue("parent_table") != null
		    && !configuration
		    .getValue("parent_table")
		    .toString().equals("") && resource != null) {
				if (AdapterUtil.getSObjectsMapFromResource(resource)
				    .containsKey(
				        configuration
				            .getValue(
				                "parent_table")
				            .toString().toUpperCase())) {
					     sfConstraint.setEnabled(true);
					    } else {
					     sfConstraint.setEnabled(false);
					    }
		} else {
			    sfConstraint.setEnabled(false);
		}
		    
		return new ActionParameter("create_parent_sql", sfConstraint);
	}
   

    /**
     * Enable rule for the child SQL button: child_table must be non-empty and a resource present.
     * The parent structure is then fetched, the relationship is turned into a child object name,
     * and that name, upper-cased, must be a key of the SObjects map.
     */
    private ActionParameter createCreateChildObjectSQLParameter()
    	      throws Exception {
	    	SalesforceConstraint sfConstraint = 
	    	  new SalesforceConstraint(
	    	    OperationConst.LAB_CREATE_CHILD_SQL(),
	    	    "jp.co.vallezo.salesforce.adapter.ui.SQLCreateAssistant");
	    	sfConstraint.setLabel(OperationConst.LAB_CREATE_CHILD_SQL());
	    	sfConstraint.setShortcut("W");
	    	if (configuration.getValue("child_table") != null
	    	    && !configuration
	    	    .getValue("child_table")
	    	    .toString().equals("") && resource != null) {
	    			// The map is fetched once and reused for the child object check below.
	    			Map map = AdapterUtil.getSObjectsMapFromResource(resource);
	    			String parentTableStr = configuration.getValue("parent_table").toString();
	    			String childRelationship = configuration.getValue("child_table").toString();
	    			SObjectStructure  sObjecrStructure
	    			= (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, parentTableStr);
	    			// A parent whose structure cannot be found disables the button.
	    			if (sObjecrStructure == null) {
	    			 sfConstraint.setEnabled(false);
	    			} else {
	    			    if (map.containsKey(
	    			            sObjecrStructure.getChildRelationshipObjectName(childRelationship)
	    			   .toUpperCase())) {
	    			     sfConstraint.setEnabled(true);
	    			    } else {
	    			         sfConstraint.setEnabled(false);
	    			    }
	    			}
	    	} else {
	    		    sfConstraint.setEnabled(false);
	    	}
	    	    
	    	return new ActionParameter("create_child_sql", sfConstraint);
	}


    /**
     * バッチサイズのパラメータ作成メソッドです。<br>
     * スーパークラスでパラメータを作成し、パラメータの初期値を、2000に、最大値を、2001に変更します。
     */
    @Override
    protected SimpleParameter createBatchSizeParameter() {
        // The casts rely on the superclass building a NaturalNumberFillin. Allowed values become 1
        // to 2001 with 2000 as the starting value, so an entry of 0 or 2002 falls outside the
        // range.
        SimpleParameter batchSize = super.createBatchSizeParameter();
        ((NaturalNumberFillin) batchSize.getConstraint()).setMinValue(1D);
        ((NaturalNumberFillin) batchSize.getConstraint()).setMaxValue(2001D);
        ((NaturalNumberFillin) batchSize.getConstraint()).setInitialValue(
                "2000");
        return batchSize;
    }
    /**
     * Read-only parent schema table with three columns keyed column_label, column_api and
     * column_type, added in that order. Edit buttons are hidden and every cell is non-editable, so
     * rows are not typed in by hand.
     */
    private TableParameter createParentSchemaParameter() {
        TableConstraint tn = new TableConstraint();
        tn.setLabel(OperationConst.LAB_PARENT_SCHEMA());
        tn.setRequired(true);
        tn.setDisplayEditButtons(false);
        Fillin label = new Fillin();
        label.setEditable(false);
        label.setSelective(false);
        label.setSelective(false);
        label.setLabel(OperationConst.LAB_COLUMN_LABEL());
        Fillin columnName = new Fillin();
        columnName.setEditable(false);
        columnName.setSelective(false);
        columnName.setLabel("API");
        Fillin columnType = new Fillin();
        columnType.setEditable(false);
        columnType.setSelective(false);
        columnType.setLabel(OperationConst.LAB_COLUMN_TYPE());
        TableColumn labelTableColumn =
            new TableColumn("column_label", label);
        TableColumn columnNameTableColumn =
            new TableColumn("column_api", columnName);
        TableColumn columnTypeTableColumn =
            new TableColumn("column_type", columnType);
        TableExtentionParameter tableParamater =
            new TableExtentionParameter("parent_schema", tn);
        // Only a null parent_table is skipped here, so an empty string is still recorded as the
        // selected table name.
        if (configuration.getValue("parent_table") != null) {
            tableParamater.setSelectedTableName(configuration
                .getValue("parent_table").toString());
        }
        tableParamater.addColumn(labelTableColumn);
        tableParamater.addColumn(columnNameTableColumn);
        tableParamater.addColumn(columnTypeTableColumn);
        return tableParamater;
    }
    /**
     * Child schema table, built like the parent one but stored under key child_schema and tied to
     * the child_table value, which is a relationship name.
     */
    private TableParameter createChildSchemaParameter() {
        TableConstraint tn = new TableConstraint();
        tn.setLabel(OperationConst.LAB_CHILD_SCHEMA());
        tn.setRequired(true);
        tn.setDisplayEditButtons(false);
        Fillin label = new Fillin();
        label.setEditable(false);
        label.setSelective(false);
        label.setSelective(false);
        label.setLabel(OperationConst.LAB_COLUMN_LABEL());
        Fillin columnName = new Fillin();
        columnName.setEditable(false);
        columnName.setSelective(false);
        columnName.setLabel("API");
        Fillin columnType = new Fillin();
        columnType.setEditable(false);
        columnType.setSelective(false);
        columnType.setLabel(OperationConst.LAB_COLUMN_TYPE());
        TableColumn labelTableColumn =
            new TableColumn("column_label", label);
        TableColumn columnNameTableColumn =
            new TableColumn("column_api", columnName);
        TableColumn columnTypeTableColumn =
            new TableColumn("column_type", columnType);
        TableExtentionParameter tableParamater =
            new TableExtentionParameter("child_schema", tn);
        if (configuration.getValue("child_table") != null) {
            tableParamater.setSelectedTableName(configuration
                .getValue("child_table").toString());
        }
        tableParamater.addColumn(labelTableColumn);
        tableParamater.addColumn(columnNameTableColumn);
        tableParamater.addColumn(columnTypeTableColumn);

        return tableParamater;
    }
    
    /**
     * Enabled by the same rule as the parent SQL button: a non-empty parent_table whose
     * upper-cased name is a key of the resource's SObjects map. The button opens the schema
     * assistant UI class instead of the SQL one.
     */
    private ActionParameter createCreateParentSchemaParameter()
	    throws Exception {
		SalesforceConstraint sfConstraint = new SalesforceConstraint(
			OperationConst.LAB_CREATE_PARENT_SCHEMA(),
			"jp.co.vallezo.salesforce.adapter.ui.SchemaCreateAssistant");
		sfConstraint.setLabel(OperationConst.LAB_CREATE_PARENT_SCHEMA());
		sfConstraint.setShortcut("E");
		if (configuration.getValue("parent_table") != null
		    && !configuration
		        .getValue("parent_table")
		        .toString().equals("") && resource != null) {
		  if (AdapterUtil.getSObjectsMapFromResource(resource)
		      .containsKey(
		          configuration
		              .getValue(
		        	      "parent_table")
		              .toString().toUpperCase())) {
		    sfConstraint.setEnabled(true);
		  } else {
		    sfConstraint.setEnabled(false);
		  }
		} else {
		  sfConstraint.setEnabled(false);
		}        return new ActionParameter("create_parent_schema", sfConstraint);
    }
    
    /**
     * The child object behind the relationship must exist in the same map. Here the parent
     * structure is taken straight from the SObjects map by its upper-cased key, not through
     * getSObjectStructureFromResource as in the child SQL button.
     */
    private ActionParameter createCreateChildSchemaParameter()
    	    throws Exception {
    		SalesforceConstraint sfConstraint = new SalesforceConstraint(
    			OperationConst.LAB_CREATE_CHILD_SCHEMA(),
    			"jp.co.vallezo.salesforce.adapter.ui.SchemaCreateAssistant");
    		sfConstraint.setLabel(OperationConst.LAB_CREATE_CHILD_SCHEMA());
    		sfConstraint.setShortcut("E");
    		if (configuration.getValue("child_table") != null
    		    && !configuration
    		        .getValue("child_table")
    		        .toString().equals("") && resource != null) {
    		  Map map = AdapterUtil.getSObjectsMapFromResource(resource);
    		  String parentTableStr = configuration.getValue("parent_table").toString();
    		  String childRelationship = configuration.getValue("child_table").toString();
    		  // A parent name missing from the map yields null and disables the button.
    		  SObjectStructure  sObjecrStructure = (SObjectStructure) map.get(parentTableStr.toUpperCase());
    		  if (sObjecrStructure == null) {
    		    sfConstraint.setEnabled(false);
    		  } else {
    			if (map.containsKey(
    			  sObjecrStructure.getChildRelationshipObjectName(childRelationship)
    	  		      .toUpperCase())) {
    				sfConstraint.setEnabled(true);
    			} else {
    			  sfConstraint.setEnabled(false);
    			}
    		  }
    		} else {
    		  sfConstraint.setEnabled(false);
    		}        
    		return new ActionParameter("create_child_schema", sfConstraint);
    	    }
 
    /**
     * 接続テストのアクションのパラメータ作成メソッドです。<br>
     * スーパークラスでパラメータを作成し、親・子オブジェクトが未選択の時は、接続テストを無効にします。
     */
    @Override
    protected ActionParameter createSelectTestActionConstraint() {
          // The superclass builds the action and only its enabled flag is set here. It is disabled
          // when there is no resource as well as when parent or child is unchosen.
          ActionParameter selectTest = super
              .createSelectTestActionConstraint();
          if (configuration.getValue("parent_table") != null
        		  && !configuration.
        		  	getValue("parent_table").toString().equals("")
        		  && configuration.getValue("child_table") != null
            	  && !configuration.
            	  	getValue("child_table").toString().equals("")
              && resource != null) {
            selectTest.getConstraint().setEnabled(true);
          } else {
            selectTest.getConstraint().setEnabled(false);
          }
  
    return selectTest;
    }
    
    /**
     * 親オブジェクトのスキーマ読込アクションのパラメータ作成メソッドです。<br>
     * CSV一覧でファイル選択するリンクを表示します。
     * 
     * @return ActionParameter
     * @throws Exception
     */
    protected ActionParameter createPearentSchemaFromFileParameter()
    	      throws Exception {
    	    	// File chooser limited to the CSV extension. It is enabled under the same rule as
    	    	// create_parent_sql: a non-empty parent_table, a resource, and the upper-cased
    	    	// parent name present in the SObjects map.
    	    	FileSelectionAction sfConstraint = 
    	    		new FileSelectionAction();
    	    	sfConstraint.setLabel(OperationConst.LAB_PARENT_SCHEMA_FROM_FILE_LINK());
    	    	sfConstraint.setShortcut("P");
    	    	sfConstraint.setExtensions(new String[]{"CSV"});
    	    	sfConstraint.setDescription("CSV File (*.csv)");
    	    	
    	    	if (configuration.getValue("parent_table") != null
    	    	    && !configuration
    	    	    .getValue("parent_table")
    	    	    .toString().equals("") && resource != null) {
    	    			if (AdapterUtil.getSObjectsMapFromResource(resource)
    	    			    .containsKey(
    	    					configuration
    	    			            .getValue(
    	    			                "parent_table")
    	    			            .toString().toUpperCase())) {
    	    				sfConstraint.setEnabled(true);
    	    			    } else {
    	    			    sfConstraint.setEnabled(false);
    	    			    }
    	    	} else {
    	    		    sfConstraint.setEnabled(false);
    	    	}
    	    	sfConstraint.setButtonType(0);
    	    	    
    	    	return new ActionParameter("KEY_PARENT_SCHEMA_FROM_FILE_LINK", sfConstraint);
    }
    
    /**
     * 子オブジェクトのスキーマ読込アクションのパラメータ作成メソッドです。<br>
     * CSV一覧でファイル選択するリンクを表示します。
     * 
     * @return ActionParameter
     * @throws Exception
     */
    protected ActionParameter createChildSchemaFromFileParameter()
    	      throws Exception {
    	    	// Enabled under the same rule as create_child_schema. The parent structure is
    	    	// looked up directly in the SObjects map, and the child object behind the
    	    	// relationship must be in that map as well.
    	    	FileSelectionAction sfConstraint = 
    	    		new FileSelectionAction();
    	    	sfConstraint.setLabel(OperationConst.LAB_CHILD_SCHEMA_FROM_FILE_LINK());
    	    	sfConstraint.setShortcut("S");
    	    	sfConstraint.setExtensions(new String[]{"CSV"});
    	    	sfConstraint.setDescription("CSV File (*.csv)");

    	    	if (configuration.getValue("child_table") != null
    	    	    && !configuration
    	    	    .getValue("child_table")
    	    	    .toString().equals("") && resource != null) {
    	    			// The map serves both the parent lookup and the child object check, so it
    	    			// is fetched once.
    	    			Map map = AdapterUtil.getSObjectsMapFromResource(resource);
    	    			String parentTableStr = configuration.getValue("parent_table").toString();
    	    			String childRelationship = configuration.getValue("child_table").toString();
    	    			SObjectStructure  sObjecrStructure = (SObjectStructure) map.get(parentTableStr.toUpperCase());
    	    			if (sObjecrStructure == null) {
    	    	    		    sfConstraint.setEnabled(false);
    	    	    	} else {
    	    	    		if (map.containsKey(
    	    	    		  sObjecrStructure.getChildRelationshipObjectName(childRelationship)
    	    	    		   .toUpperCase())) {
    	    	    			    sfConstraint.setEnabled(true);
    	    	    		} else {
    	    	    		        sfConstraint.setEnabled(false);
    	    	    		}
    	    			}
    	    	} else {
    	    		    sfConstraint.setEnabled(false);
    	    	}
    	    	sfConstraint.setButtonType(0);
    	    	    
    	    	return new ActionParameter("KEY_CHILD_SCHEMA_FROM_FILE_LINK", sfConstraint);
    }
    
}
