package jp.co.vallezo.salesforce.adapter.executer;

import java.util.Map;

/**
 * SalesforceアダプタのIExecuterインタフェースです。
 *
 */
public interface IExecuter {

	/**
	 * IExecuterの実行メソッドです。
	 * @param parameters パラメータ
	 * @return 復帰値
	 * @exception Exception 処理例外発生時
	 */
	abstract Map<String, Object> execute(Map<String, Object> parameters) throws Exception;
}
