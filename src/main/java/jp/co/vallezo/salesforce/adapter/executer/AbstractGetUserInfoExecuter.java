/*
 * Builds an XML report of the current user's and organization's details, as returned by the sforce
 * connection's getUserInfo call. init creates the builder. exec calls getUserInfo, copies each
 * property of the result into its own field, then writes those fields out as XML. post places the
 * finished document in resultMap under "RESULT" and logs success. The fields only carry values
 * from the fetch step to output, so init must run before exec, and exec before post.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.xml.XmlBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.GetUserInfoResult;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;

import org.xml.sax.SAXException;

public abstract class AbstractGetUserInfoExecuter extends AbstractExecuter {

	/** xmlBuilder */
	private XmlBuilder xmlBuilder = null;

	/** 出力結果 GetUserInfoResult */
	private GetUserInfoResult getUserInfoResult = null;
	/**
	 * The two booleans and sessionSecondsValid default to false and 0, and the strings default to
	 * null, until callGetUserInfo overwrites all nineteen.
	 */
	private boolean accessibilityMode;
	private String currencySymbol = null;
	private String organizationId = null;
	private boolean organizationMultiCurrency;
	private String organizationName = null;
	private String orgDefaultCurrencyIsoCode = null;
	private String profileId = null;
	private String roleId = null;
	private int sessionSecondsValid;
	private String userDefaultCurrencyIsoCode = null;
	private String userEmail = null;
	private String userFullName = null;
	private String userId = null;
	private String userLanguage = null;
	private String userLocale = null;
	private String userName = null;
	private String userTimeZone = null;
	private String userType = null;
	private String userUiSkin = null;

	/**
	 * [Constructer] コンストラクタ
	 *
	 * @param config
	 * @param context
	 * @param resource
	 * @throws Exception
	 */
	public AbstractGetUserInfoExecuter(OperationConfiguration config,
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

		// output reads only the fields that this call fills, so the two steps cannot swap places.
		this.callGetUserInfo();

		this.output();
	}

	/**
	 * [post] 後処理メソッド
	 *
	 * @throws Exception
	 */
	@Override
	protected void post() throws Exception {

		// post relies on exec having already closed the document; the builder's result is stored
		// as is.
		this.resultMap.put("RESULT", this.xmlBuilder.getResult());

		this.logWriter.write("info.success", new String[] { OperationConst.META_GET_USER_INFO_LABEL() });
	}

	/**
	 * [callGetUserInfo] ユーザーの情報を取得 （WSC対応SOAP-API）
	 *
	 * @throws Exception
	 */
	private void callGetUserInfo() throws Exception {

		// One SOAP call returns every value. The nineteen assignments below copy them, so output
		// can convert each one by its own type.
		this.getUserInfoResult = this.sforce.getUserInfo();

		// ユーザーの情報を取得
		this.accessibilityMode = this.getUserInfoResult.getAccessibilityMode();
		this.currencySymbol = this.getUserInfoResult.getCurrencySymbol();
		this.organizationId = this.getUserInfoResult.getOrganizationId();
		this.organizationMultiCurrency = this.getUserInfoResult.getOrganizationMultiCurrency();
		this.organizationName = this.getUserInfoResult.getOrganizationName();
		this.orgDefaultCurrencyIsoCode = this.getUserInfoResult.getOrgDefaultCurrencyIsoCode();
		this.profileId = this.getUserInfoResult.getProfileId();
		this.roleId = this.getUserInfoResult.getRoleId();
		this.sessionSecondsValid = this.getUserInfoResult.getSessionSecondsValid();
		this.userDefaultCurrencyIsoCode = this.getUserInfoResult.getUserDefaultCurrencyIsoCode();
		this.userEmail = this.getUserInfoResult.getUserEmail();
		this.userFullName = this.getUserInfoResult.getUserFullName();
		this.userId = this.getUserInfoResult.getUserId();
		this.userLanguage = this.getUserInfoResult.getUserLanguage();
		this.userLocale = this.getUserInfoResult.getUserLocale();
		this.userName = this.getUserInfoResult.getUserName();
		this.userTimeZone = this.getUserInfoResult.getUserTimeZone();
		this.userType = this.getUserInfoResult.getUserType();
		this.userUiSkin = this.getUserInfoResult.getUserUiSkin();
	}

	/**
	 * [output] ユーザー情報の出力
	 *
	 * @throws Exception
	 */
	private void output() throws Exception {

		this.logWriter.write("debug.start.document", null);

		this.xmlBuilder.startDocument();

		// A single Result root holds one GetUserInfoResult element, whose children follow the same
		// order as the fields.
		this.xmlBuilder.startElement("Result");

		// GetUserInfoの反映
		this.logWriter.write("debug.output.for", new String[]{"GetUserInfoResult"});
		this.xmlBuilder.startElement("GetUserInfoResult");

		// Each child name is the snake_case form of its field. The first argument picks the
		// conversion: "boolean" for the two flags, "int" for sessionSecondsValid, and "string" for
		// the other sixteen.
		this.addChildElement("accessibility_mode", WscUtil.convertFieldTypeForXmlModel("boolean", this.accessibilityMode));
		this.addChildElement("currency_symbol", WscUtil.convertFieldTypeForXmlModel("string", this.currencySymbol));
		this.addChildElement("organization_id", WscUtil.convertFieldTypeForXmlModel("string", this.organizationId));
		this.addChildElement("organization_multi_currency", WscUtil.convertFieldTypeForXmlModel("boolean", this.organizationMultiCurrency));
		this.addChildElement("organization_name", WscUtil.convertFieldTypeForXmlModel("string", this.organizationName));
		this.addChildElement("org_default_currency_iso_code", WscUtil.convertFieldTypeForXmlModel("string", this.orgDefaultCurrencyIsoCode));
		this.addChildElement("profile_id", WscUtil.convertFieldTypeForXmlModel("string", this.profileId));
		this.addChildElement("role_id", WscUtil.convertFieldTypeForXmlModel("string", this.roleId));
		// This is the only numeric child; the session length in seconds goes through the "int"
		// conversion.
		this.addChildElement("session_seconds_valid", WscUtil.convertFieldTypeForXmlModel("int", this.sessionSecondsValid));
		this.addChildElement("user_default_currency_iso_code", WscUtil.convertFieldTypeForXmlModel("string", this.userDefaultCurrencyIsoCode));
		this.addChildElement("user_email", WscUtil.convertFieldTypeForXmlModel("string", this.userEmail));
		this.addChildElement("user_full_name", WscUtil.convertFieldTypeForXmlModel("string", this.userFullName));
		this.addChildElement("user_id", WscUtil.convertFieldTypeForXmlModel("string", this.userId));
		this.addChildElement("user_language", WscUtil.convertFieldTypeForXmlModel("string", this.userLanguage));
		this.addChildElement("user_locale", WscUtil.convertFieldTypeForXmlModel("string", this.userLocale));
		this.addChildElement("user_name", WscUtil.convertFieldTypeForXmlModel("string", this.userName));
		this.addChildElement("user_time_zone", WscUtil.convertFieldTypeForXmlModel("string", this.userTimeZone));
		this.addChildElement("user_type", WscUtil.convertFieldTypeForXmlModel("string", this.userType));
		this.addChildElement("user_ui_skin", WscUtil.convertFieldTypeForXmlModel("string", this.userUiSkin));

		// Elements close in the reverse order of opening, GetUserInfoResult before Result, and
		// only then does the document end.
		this.xmlBuilder.endElement("GetUserInfoResult");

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

		// The column and value are logged before anything is written. The value then goes through
		// cdata inside an element named after column, so each field becomes one child element.
		this.logWriter.write("debug.row", new String[]{ column, value });
		this.xmlBuilder.startElement(column);
		this.xmlBuilder.cdata(value);
		this.xmlBuilder.endElement(column);
	}
}
