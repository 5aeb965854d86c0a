/*
 * Builds an XML report of the Salesforce server's current time and its API request usage. init
 * creates the builder. exec fetches the timestamp and the limit entries through the sforce
 * connection inherited from the base class, then writes them out. post places the finished
 * document in resultMap under "RESULT" and logs success. The fields carry the fetched values from
 * the fetch steps to output, so init must run before exec, and exec before post.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.xml.XmlBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.LimitInfo;

import java.util.Calendar;
import java.util.Date;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;

import org.xml.sax.SAXException;

public abstract class AbstractGetServerInfoExecuter extends AbstractExecuter {

	/** xmlBuilder */
	private XmlBuilder xmlBuilder = null;

	/** 出力結果 GetServerTimestampResult */
	private GetServerTimestampResult getServerTimestampResult = null;
	/**
	 * Server time as a Date, taken from the Calendar that the timestamp call returns; output
	 * writes it with the "datetime" conversion.
	 */
	private Date timestamp = null;

	/** 出力結果 LimitInfo */
	// LimitInfo の type = "API REQUESTS"
	private final String limitInfoTypeAPIREQUESTS = "API REQUESTS";
	/**
	 * These three keep 0, 0 and null unless an entry of type "API REQUESTS" is found, and output
	 * writes them as they are in that case.
	 */
	private int limitInfoCurrent = 0;
	private int limitInfoLimit = 0;
	private String limitInfoType = null;

	/**
	 * [Constructer] コンストラクタ
	 *
	 * @param config
	 * @param context
	 * @param resource
	 * @throws Exception
	 */
	public AbstractGetServerInfoExecuter(OperationConfiguration config,
			OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
	}

	/**
	 * [init] 初期化メソッド
	 *
	 * @throws Exception
	 */
	@Override
	protected void init() throws Exception {

		this.xmlBuilder = DataBuilderFactory.newXmlBuilder();
	}

	/**
	 * [exec] 実行メソッド
	 *
	 * @throws Exception
	 */
	@Override
	protected void exec() throws Exception {

		// Both fetches must finish before output, because output reads only the fields these two
		// calls fill.
		this.callGetServerTimestamp();

		this.callGetLimitInfoHeader();

		this.output();
	}

	/**
	 * [post] 後処理メソッド
	 *
	 * @throws Exception
	 */
	@Override
	protected void post() throws Exception {

		// The result is taken only after output has closed the document during exec, so this step
		// depends on exec having completed.
		this.resultMap.put("RESULT", this.xmlBuilder.getResult());

		this.logWriter.write("info.success", new String[] { OperationConst.META_GET_SERVER_INFO_LABEL() });
	}

	/**
	 * [callGetServerTimestamp] サーバーのタイムスタンプを取得 （WSC対応SOAP-API）
	 *
	 * @throws Exception
	 */
	private void callGetServerTimestamp() throws Exception {

		this.getServerTimestampResult = this.sforce.getServerTimestamp();

		// サーバーのタイムスタンプの取得
		Calendar calendar = this.getServerTimestampResult.getTimestamp();
		this.timestamp = calendar.getTime();
	}

	/**
	 * [callGetLimitInfoHeader] API使用回数の制限情報を取得 （WSC対応SOAP-API）
	 *
	 * @throws Exception
	 */
	private void callGetLimitInfoHeader() throws Exception {

		// Only the first entry whose type equals "API REQUESTS" is kept. The break skips any later
		// duplicate, and entries of other types are ignored.
		LimitInfo[] limitInfos = this.sforce.getLimitInfoHeader();
		for (LimitInfo limitInfo : limitInfos) {

			// API回数を取得
			if (limitInfoTypeAPIREQUESTS.equals(limitInfo.getType())) {
				this.limitInfoCurrent = limitInfo.getCurrent();
				this.limitInfoLimit = limitInfo.getLimit();
				this.limitInfoType = limitInfo.getType();
				break;
			}
		}
	}

	/**
	 * [output] サーバー情報の出力
	 *
	 * @throws Exception
	 */
	private void output() throws Exception {

		this.logWriter.write("debug.start.document", null);

		this.xmlBuilder.startDocument();

		// A single Result root holds two sections in a fixed order: GetServerTimestampResult with
		// one timestamp child, then LimitInfo with current, limit and type children.
		this.xmlBuilder.startElement("Result");

		this.logWriter.write("debug.output.for", new String[]{"GetServerTimestampResult"});

		// GetServerTimestampの反映
		this.xmlBuilder.startElement("GetServerTimestampResult");

		this.addChildElement("timestamp", WscUtil.convertFieldTypeForXmlModel("datetime", this.timestamp));

		this.xmlBuilder.endElement("GetServerTimestampResult");

		this.logWriter.write("debug.output.for", new String[]{"LimitInfo"});

		// LimitInfoの反映
		this.xmlBuilder.startElement("LimitInfo");

		// The two counts use the "int" conversion and the type uses "string", so the three
		// children match the field types they come from.
		addChildElement("limit_info_current", WscUtil.convertFieldTypeForXmlModel("int", this.limitInfoCurrent));
		addChildElement("limit_info_limit", WscUtil.convertFieldTypeForXmlModel("int", this.limitInfoLimit));
		addChildElement("limit_info_type", WscUtil.convertFieldTypeForXmlModel("string", this.limitInfoType));

		this.xmlBuilder.endElement("LimitInfo");

		this.xmlBuilder.endElement("Result");

		this.xmlBuilder.endDocument();

		this.logWriter.write("debug.end.document", null);
	}

	/**
	 * [addChildElement] XML要素の追加
	 *
	 * @param column
	 * @param value
	 * @throws SAXException
	 */
	private void addChildElement(String column, String value) throws SAXException {

		// Each value is logged with its element name first, then written through cdata inside an
		// element named after column.
		this.logWriter.write("debug.row", new String[]{ column, value });
		this.xmlBuilder.startElement(column);
		this.xmlBuilder.cdata(value);
		this.xmlBuilder.endElement(column);
	}
}
