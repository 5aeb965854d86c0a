/*
 * Registers the send_email operation with the host by supplying its name, palette metadata,
 * configurator, I/O definition and runtime operation. createOperationIO turns the element_type
 * setting into a token. That token decides whether the input columns are named by the values or by
 * the keys of OperationConst.MAP_COLUMN_SENDEMAIL. Unlike reset_password, it declares an XML input
 * but no XML record output, only count, session, message and error outputs.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.locale.ThreadLocaleManager;
import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.SendEmailConstraints;

/**
 * SalesforceAdapterSendEmailOperation のファクトリ
 */
public class SalesforceAdapterSendEmailOperationFactory implements OperationFactory {

	public SalesforceAdapterSendEmailOperationFactory () {}

	/**
	 * Operation名の定義
	 */
	public String getOperationName () {
		// This matches the base name set in getOperationMetaData.
		return "send_email";
	}

	/**
	 * operationパレットに表示される定義
	 */
	public OperationMetaData getOperationMetaData (OperationContext ctx) throws Exception {
		OperationMetaData md = new OperationMetaData(this, ctx);

        // パネルの左ツリーに出るラベル
		md.setLabel(OperationConst.META_SEND_EMAIL_LABEL());

        // 本オペレーションの識別名です
		md.setBaseName("send_email");

		// 画面で設定されたタイトルテキストが設定されていない場合に本パスのProperties情報が表示されます。
		md.setDescription("");

		// 出力定義の編集可否を指定します。可変I/O対応のみtrue
		md.setEditSchemaSupported(false);

		return md;
	}

	/**
	 * コンソールパネル内のConfigurator
	 * 
	 * @see com.appresso.ds.dp.spi.OperationFactory#createOperationConfigurator
	 *      (com.appresso.ds.dp.spi.OperationConfiguration,
	 *      com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator (OperationConfiguration conf, OperationContext ctx) throws Exception {
		return new SendEmailConstraints(conf, ctx).getOperationConfigurator();
	}

	/**
	 * 入出力定義
	 */
	public OperationIO createOperationIO (OperationConfiguration configuration, OperationContext ctx) throws Exception {
		// The definition is built fresh on each call from the current configuration, so changing
		// element_type changes the input schema the next time this runs.
		OperationIO io = new OperationIO();

		// エレメントタイプ(ラベル or API)＊XMLスキーマ定義を行う際に影響します。
		String elemType = this.getElementType(configuration);

		// アダプター汎用OperationIOコンストレインを利用し入力の定義を行います。
		// ＊XMLスキーマ定義を行う際に影響します。
		XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
		// Only an input schema is set here, and no XML output is declared, so results are reported
		// through the scalar outputs below alone.
		xmlInput.setSchema(createInputXmlSchema(elemType));
		io.addInput(xmlInput);


		// アダプター汎用アトミック情報取得のためのOperationIO定義を行います。
		IntegerOutput outputReadCount = new IntegerOutput("read_count");
        // The middle count is named send_count, while read_count and error_count use the same
        // names as the reset_password counts.
        IntegerOutput outputResetCount = new IntegerOutput("send_count");
		IntegerOutput outputErrorCount = new IntegerOutput("error_count");
		io.addOutput(outputReadCount);
        io.addOutput(outputResetCount);
        io.addOutput(outputErrorCount);

		// セッション取得のためのOperationIO定義を行います。
		StringOutput outputServerUrl = new StringOutput("server_url");
		StringOutput outputSessionId = new StringOutput("session_id");
		io.addOutput(outputServerUrl);
		io.addOutput(outputSessionId);

		// アダプター汎用経過/結果情報取得のためのOperationIO定義を行います。
		StringOutput outputCategory = IOConstraint.createMessageCategoryConstraint();
		StringOutput outputCode = IOConstraint.createMessageCodeConstraint();
		StringOutput outputLevel = IOConstraint.createMessageLevelConstraint();
		io.addOutput(outputCategory);
		io.addOutput(outputCode);
		io.addOutput(outputLevel);

		// オペレーション独自の結果を取得するためのOperationIO定義を行います。
		StringOutput outputApiExceptionCode = new StringOutput("operation_api_exception_code");
		StringOutput outputErrorMessage = new StringOutput("operation_error_message");
		StringOutput outputErrorTrace = new StringOutput("operation_error_trace");
		io.addOutput(outputApiExceptionCode);
		io.addOutput(outputErrorMessage);
		io.addOutput(outputErrorTrace);

		return io;
	}

	/**
	 * 構成定義よりelement_typeを取得します。
	 * @param conf コンフィギュレーション定義
	 * @return
	 */
    private String getElementType(OperationConfiguration conf) {
        // element_type must be set, because toString is called on its value directly; "API" and
        // "ラベル" map to tokens and any other string passes through unchanged.
        String elemType = conf.getValue("element_type").toString();
        if("API".equals(elemType)) {
            elemType = "ELEMENT_TYPE_API";
        } else if("ラベル".equals(elemType)){
        	elemType = "ELEMENT_TYPE_LABEL";
        }
        return elemType;
    }

    /**
     * XMLスキーマを構築します。<br/>
     * エレメントタイプがLABELの場合既定のロケールにて上書きし処理終了後に元に戻しています。
     *
     * @param elemType element_typeの設定値
     * @return
     */
	private String createInputXmlSchema(String elemType){

		TableSchemaGenerator tableSchema = new TableSchemaGenerator();


        // In label mode the map's values become the column names; any other token, including an
        // unmapped element_type, uses the map's keys instead.
        if("ELEMENT_TYPE_LABEL".equals(elemType)){

            // The caller's locale is saved so the finally block can restore it even when adding a
            // column throws.
            Locale locale = ThreadLocaleManager.get();
            try {
                ThreadLocaleManager.set(java.util.Locale.getDefault());

                // The column order follows the iteration order of the map's values collection.
                for(String colname:(Collection<String>) OperationConst.MAP_COLUMN_SENDEMAIL().values()) {
                	tableSchema.addStringColumn(colname);
                }

            } finally {
                ThreadLocaleManager.set(locale);
            }
        } else {
            // Here the keys serve as the column names, so they are the fixed names used when
            // element_type is API.
            for(String colname:(Set<String>) OperationConst.MAP_COLUMN_SENDEMAIL().keySet()) {
                tableSchema.addStringColumn(colname);
            }
        }
		return tableSchema.generateXMLSchema();
	}

	/**
	 * オペレーションの本体処理
	 */
	public Operation createOperation (OperationConfiguration conf, OperationContext ctx) throws Exception {
		// A new operation object is returned on each call, and the factory itself holds no state.
		return new SalesforceAdapterSendEmailOperation(conf, ctx);
	}
}
