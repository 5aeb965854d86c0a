/*
 * Connects the inherited password-setting executer to the 43.0 manager, which is stored in sforce
 * once super completes.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager430;

public class SetPasswordExecuter430 extends AbstractSetPasswordExecuter {

  /**
   * The listed I/O and reflection exceptions are not caught here and reach whoever constructs this
   * executer.
   */
  public SetPasswordExecuter430(OperationConfiguration operationConfiguration,
      OperationContext operationContext, Resource resource) throws IOException, SecurityException, IllegalArgumentException,
      NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    super(operationConfiguration, operationContext, resource);
    // A manager of any other type fails this cast with the unchecked ClassCastException, which is
    // not among the declared exceptions.
    this.sforce =(SforceManager430)AdapterUtil.getSforceManager(resource);
  }

}
