/*
 * ResetPassword executer that forwards construction to the superclass and binds sforce to the
 * resource's SforceManager260.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

/**
 * Salesforceのoperation ResetPassword 処理
 *
 */

public class ResetPasswordExecuter260 extends AbstractResetPasswordExecuter {

    /**
     * Declares specific checked exceptions rather than Exception, so the superclass constructor
     * and AdapterUtil.getSforceManager may throw only these checked types or unchecked ones.
     */
    public ResetPasswordExecuter260(OperationConfiguration config,
            OperationContext context, Resource res)
        throws IOException, SecurityException, IllegalArgumentException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        super(config, context, res);
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(res);
    }

}
