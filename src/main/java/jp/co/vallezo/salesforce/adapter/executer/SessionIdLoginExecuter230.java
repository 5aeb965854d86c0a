/*
 * Ties the inherited session-ID login logic to the SforceManager230 client that AdapterUtil
 * returns for the resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

/**
 * SessionIdLoginExecuter230クラス
 *
 */
public class SessionIdLoginExecuter230 extends AbstractSessionIdLoginExecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration オペレーションコンフィグオブジェクト
     * @param context OperationContext オペレーションコンテキストオブジェクト
     * @param resource
     * @throws IOException
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public SessionIdLoginExecuter230(OperationConfiguration config,
            OperationContext context,
            Resource resource)
                throws IOException,
                       SecurityException,
                       IllegalArgumentException,
                       NoSuchMethodException,
                       IllegalAccessException,
                       InvocationTargetException{

        // The throws list must keep covering every checked exception that this superclass
        // constructor and AdapterUtil.getSforceManager declare, or the class will not compile.
        // That is why it names these exceptions instead of Exception.
        super(config, context, resource);
        
        // Java runs the superclass constructor before this assignment, so any work it does sees
        // the earlier sforce. The cast throws ClassCastException on another manager type.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
    }
}
