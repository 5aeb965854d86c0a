/*
 * Provides resetPassword for the 3.4.0 API on top of AbstractResetPasswordExecuter. Unlike most
 * sibling classes, the constructor lists specific exceptions instead of Exception. Of these,
 * SecurityException and IllegalArgumentException are unchecked, so callers only have to handle
 * IOException, NoSuchMethodException, IllegalAccessException and InvocationTargetException.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

/**
 * Salesforceアダプタで提供するresetPassword()をExecuteMethodインタフェースを
 * 実装して動作します。
 */
public class ResetPasswordExecuter340 extends AbstractResetPasswordExecuter {

	/**
	 * @param conf
	 * @param context
	 * @param resource
	 * @throws IOException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public ResetPasswordExecuter340(OperationConfiguration conf,
            OperationContext context,
            Resource resource) throws IOException,
			SecurityException, IllegalArgumentException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		// The parent constructor runs first, and any checked exception it throws must be one of
		// those declared above.
		super(conf, context, resource);
        // A ClassCastException from this cast is unchecked, which is why it needs no place in the
        // throws clause.
        this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}

}
