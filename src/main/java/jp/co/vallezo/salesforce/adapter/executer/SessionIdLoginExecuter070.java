/*
 * Runs the session-ID login of AbstractSessionIdLoginExecuter through the 070 Salesforce manager
 * held by the resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager070;

public class SessionIdLoginExecuter070 extends AbstractSessionIdLoginExecuter {

	/**
	 * Lists specific checked exceptions instead of Exception, so callers must handle the I/O and
	 * reflection failures named here.
	 */
	public SessionIdLoginExecuter070(OperationConfiguration configuration, OperationContext context, Resource resource)
			throws IOException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		super(configuration, context, resource);
		// Assigned after super; the cast throws ClassCastException if the resource holds another
		// manager type.
		sforce = (SforceManager070)AdapterUtil.getSforceManager(resource);
	}

}
