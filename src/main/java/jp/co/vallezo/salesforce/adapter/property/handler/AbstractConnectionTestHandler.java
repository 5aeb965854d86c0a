/*
 * Supplies the error-text hook for connection-test handlers: the constructor hands the property
 * file to the base handler, and getErrorMessage turns exceptions into messages, with Salesforce
 * API faults shown as their code and message.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.sforce.soap.partner.fault.ApiFault;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * プロパティ画面：流し込み接続テストボタンのハンドラを実装するための抽象クラス。
 */
public abstract class AbstractConnectionTestHandler
	extends AbstractBaseConnectionTestHandler {

	public AbstractConnectionTestHandler(PropertyFile pf) {
		super(pf);
	}
	
	/**
	 * Exceptionからエラーメッセージを取得する。
	 * @param e
	 * @return エラーメッセージ
	 */
	@Override
	protected String getErrorMessage(Exception e){
		String errMsg = "";
		// An ApiFault gives its exception code, then " : ", then its message; any other exception
		// gives getMessage(), which can be null.
		if(e instanceof ApiFault) {
			ApiFault af = (ApiFault)e;
			errMsg = af.getExceptionCode().toString() + " : " +  af.getExceptionMessage(); // エラーメッセージ
		} else {
			errMsg = e.getMessage();
		}
		return errMsg;
	}
}
