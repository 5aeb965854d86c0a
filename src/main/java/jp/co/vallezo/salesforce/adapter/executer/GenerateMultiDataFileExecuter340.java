/*
 * Wraps AbstractGenerateMultiDataFileExcecuter for the 3.4.0 API. Unlike most sibling classes it
 * also takes a FileConnection, which goes straight to the parent, while the manager still comes
 * from the resource alone.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

public class GenerateMultiDataFileExecuter340 extends AbstractGenerateMultiDataFileExcecuter{

	
	public GenerateMultiDataFileExecuter340(OperationConfiguration conf,
            OperationContext context,
            Resource resource,
            FileConnection connection) throws Exception {

		super(conf, context, resource, connection);
		// Only the resource decides which manager is used; the file connection plays no part in
		// this lookup.
		this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}

}
