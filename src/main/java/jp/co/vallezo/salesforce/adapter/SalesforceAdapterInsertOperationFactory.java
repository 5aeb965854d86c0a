/*
 * Defines the put_insert operation: the configurator from InsertConstraints, the operation
 * instance, its inputs and outputs, and its metadata. createOperationIO first picks, from the
 * element_type setting, which column of each row in the schema table supplies column names. It
 * then builds an XML input schema from those names, and an XML RESULT output schema with the same
 * columns followed by five insert-result columns. It then declares count outputs, the connection
 * strings, message fields and error strings. getSchemaColumnKey runs before both schema builders
 * because both read the column it picks.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.locale.ThreadLocaleManager;
import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import java.util.Locale;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.InsertConstraints;

public class SalesforceAdapterInsertOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationConfigurator createOperationConfigurator(final OperationConfiguration configuration, final OperationContext context) throws Exception {
		// Delegates the settings screen to InsertConstraints; the factory holds no instance state,
		// so each call depends only on its arguments.
		return  new InsertConstraints( configuration, context).getOperationConfigurator();
	}


	@Override
	public OperationIO createOperationIO(final OperationConfiguration configuration, final OperationContext context) throws Exception {
		
		OperationIO io = new OperationIO();
	
		// Computed once and shared by both schema builders, so input and output column names
		// always come from the same column of the schema table.
		String column_md = getSchemaColumnKey(configuration);
		XMLInput xml_i = IOConstraint.createXmlInputConstraint();
	
		xml_i.setSchema(createXmlSchema(configuration, column_md));
		io.addInput(xml_i);
		
		XMLOutput rc_data = new XMLOutput("RESULT");
		
		rc_data.setSchema(createOutputXmlSchema(configuration, column_md));
		io.addOutput(rc_data);
		
		IntegerOutput inCount  = new IntegerOutput("insert_count");
		IntegerOutput errCount = new IntegerOutput("error_count");
		IntegerOutput rdCount  = new IntegerOutput("read_count");
		
		io.addOutput(inCount);
		io.addOutput(errCount);
		io.addOutput(rdCount);
		
		
		// ServerUrl
		StringOutput serverUrlOut = new StringOutput("server_url");
		// SessionId
		StringOutput sesIdOut = new StringOutput("session_id");
		
		io.addOutput(serverUrlOut);
		io.addOutput(sesIdOut);
		
		//Message Constants.
		StringOutput messageCategoryValue =IOConstraint.createMessageCategoryConstraint();
		StringOutput messageCodeValue     =IOConstraint.createMessageCodeConstraint();
		StringOutput messageLevelValue    =IOConstraint.createMessageLevelConstraint();
		
		io.addOutput( messageCategoryValue );
		io.addOutput( messageCodeValue );
		io.addOutput( messageLevelValue );
		
		// -- ERROR
		StringOutput apiExceptionCodeOut  = new StringOutput("operation_api_exception_code");
		StringOutput errorMessageOut      = new StringOutput("operation_error_message");
		StringOutput errorTraceOut        = new StringOutput("operation_error_trace");
		
		io.addOutput( apiExceptionCodeOut );
		io.addOutput( errorMessageOut );
		io.addOutput( errorTraceOut );

		return io;
	}


	@Override
	public Operation createOperation(OperationConfiguration configuration, OperationContext context) throws Exception {
		return new SalesforceAdapterInsertOperation( configuration,  context);
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = new OperationMetaData( this,  context );
		
		// ADAPTER NAME
		metaData.setLabel( OperationConst.META_PUT_INSERT_LABEL());
		metaData.setBaseName("put_insert");
		metaData.setDescription("");
		metaData.setEditSchemaSupported(false);
		return metaData;
	}

	@Override
	public String getOperationName() {
		return "put_insert";
	}



	private String getSchemaColumnKey(OperationConfiguration conf) {
	    // element_type is read as text. ELEMENT_TYPE_LABEL or the label text in the other literal
	    // selects column_label, and any other value keeps column_api. For example,
	    // ELEMENT_TYPE_LABEL gives column_label.
	    String elem_type = conf.getValue(PROP_ELEMENT_TYPE).toString();
	    String md = "column_api";
	    if ("ELEMENT_TYPE_LABEL".equals(elem_type) || "ラベル".equals(elem_type)) {
	        md = "column_label";
	    }
	    return md;
	}


	private String createXmlSchema(OperationConfiguration conf, String column_md) {
		
	    TableSchemaGenerator generator = new TableSchemaGenerator();
	    Configuration.Table schem_1 = conf.getTable("schema");
	    // One column per schema row, added in row order; an empty schema table adds no columns.
	    for (int ii = 0; ii < schem_1.getRowCount(); ++ii) {
	        // Every column is declared as a string whatever its field type, and each row is read
	        // at the chosen key, so each row needs a value under that key.
	        generator.addStringColumn( schem_1.getValue(ii, column_md).toString());
	    }
	    return generator.generateXMLSchema();
	}

	/**
	 * 出力テーブルスキーマの生成
	 *
	 * @param conf 操作設定
	 */
	private String createOutputXmlSchema(OperationConfiguration conf, String column_md) {

	    // The output schema is the input schema plus five result columns, so both loops have to
	    // read the same table and key to stay aligned.
	    TableSchemaGenerator generator = new TableSchemaGenerator();

	    // スキーマ定義からカラムを生成
	    Configuration.Table table = conf.getTable("schema");
	    // table(SCHEMA) to schema(TableSchemaGenerator)
	    for (int ii = 0; ii < table.getRowCount(); ii++) {
	    	generator.addStringColumn( table.getValue(ii, column_md).toString());
	    }
	    
	    // スキーマ定義からカラムを生成（挿入結果）
	    if ("column_label".equals(column_md)) {
	        // ロケール設定を取得して設定
	        // デフォルトロケールに
	        Locale loc = ThreadLocaleManager.get();
	        // The current thread locale is saved and swapped for the JVM default while the five
	        // label texts are fetched. The finally block restores it even if a lookup throws, so
	        // the thread's locale is unchanged afterwards.
	        try {
	            ThreadLocaleManager.set(Locale.getDefault());
	    
	            generator.addStringColumn( OperationConst.LAB_COLUMN_INSERT_RESULT_ID() );
	            // The column types are string, boolean, string, string and int; the label branch
	            // and the API branch keep this order and these types.
	            generator.addBooleanColumn( OperationConst.LAB_COLUMN_INSERT_RESULT_IS_SUCCESS() );
	            generator.addStringColumn( OperationConst.LAB_COLUMN_INSERT_RESULT_ERROR_STATUS_CODE());
	            generator.addStringColumn( OperationConst.LAB_COLUMN_INSERT_RESULT_ERROR_MESSAGE());
	            generator.addIntColumn( OperationConst.LAB_COLUMN_INSERT_RESULT_ROW_NUMBER());

	        } finally {
	            ThreadLocaleManager.set(loc);
	        }
	    } else {
	        // API-name mode uses fixed names for the same five columns: result id, success flag,
	        // error status code, error message and row number.
	        generator.addStringColumn("insert_result_id");
	        generator.addBooleanColumn("insert_result_is_success");
	        generator.addStringColumn("insert_result_error_status_code");
	        generator.addStringColumn("insert_result_error_message");
	        generator.addIntColumn("insert_result_row_number");
	        
	    }

	    // A single schema string is returned; with three schema rows it declares eight columns,
	    // the three input columns and then the five result columns.
	    return generator.generateXMLSchema();
	}
	
	/**
	 * 操作関係の定数
	 */
	private static final String PROP_ELEMENT_TYPE = "element_type";
}
