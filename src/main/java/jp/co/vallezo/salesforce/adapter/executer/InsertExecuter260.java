/*
 * Insert executer that binds sforce to an SforceManager260, disables the interrupt check and
 * tallies SaveResult arrays into insert and error counts with one warning per error.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.SaveResult;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

/**
 * Salesforceのoperation Insert 処理
 *
 */

public class InsertExecuter260 extends AbstractInsertExecuter {

    public InsertExecuter260(OperationConfiguration configuration, OperationContext context, Resource resource) throws Exception {
        super(configuration, context,  resource);
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(resource);
    }

	@Override
	protected void checkInterrupted() {}

    @Override
    protected void outputLogFromSaveResult(SaveResult[] srArray) {
        // The counts differ in unit: a success adds one insert, but a failure adds one error per
        // entry in getErrors; results [ok, fail with 2 errors] give +1 insert, +2 errors and two
        // warnings with index 1, and a failure with no errors adds nothing.
        for (int i = 0; i < srArray.length; i++) {
            if (srArray[i].isSuccess()) {
                addInsertCount();
            } else {
                for (int j = 0; j < srArray[i].getErrors().length; j++) {

                    addErrorCount();

                    com.sforce.soap.partner.Error error = srArray[i].getErrors()[j];
                    String[] arg = {String.valueOf(read_count), String.valueOf(batch_size), String.valueOf(i), error.getStatusCode().toString(), error.getMessage()};
                    logWriter.write("warn.api.fault.insert", arg);
                }
            }
        }
    }

}
