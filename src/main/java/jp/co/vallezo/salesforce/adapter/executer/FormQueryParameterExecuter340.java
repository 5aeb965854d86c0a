/*
 * Builds the query string for the first search parameter through
 * AbstractFormQueryParameterExecuter, using the 3.4.0 manager taken from the same resource that is
 * passed to the parent.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

/**
 * 3.4.0用
 * searchメソッドの1番目のパラメータのクエリ文字列を作成するクラスです。
 */
public class FormQueryParameterExecuter340 extends AbstractFormQueryParameterExecuter{

	public FormQueryParameterExecuter340(
	            OperationConfiguration conf,
	            OperationContext context,
	            Resource resource ) throws Exception {
		super(conf, context, resource);
		// Assigned after super returns, so code in the parent constructor still sees the field's
		// earlier value.
		this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}
}
