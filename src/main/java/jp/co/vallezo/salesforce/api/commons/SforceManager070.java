/*
 * Builds the sObject name map from a describe-global response as a TreeMap, so names come out
 * sorted and duplicate names collapse into one entry. Each name maps to null, so only the keys
 * carry data.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;

import java.util.Map;
import java.util.TreeMap;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

public class SforceManager070 extends AbstractSforceManager {

	public SforceManager070(ResourceProperty property, LogWriter logger) {
		super(property,logger);
	}


	@Override
	protected Map<String, String> getSObjectNames(DescribeGlobalResult response) {
		Map<String, String> names = new TreeMap<String, String>(); 
		for (DescribeGlobalSObjectResult sObjectResult : response.getSobjects()) {
			names.put(sObjectResult.getName(), null);
		}

		return names;
	}

}
