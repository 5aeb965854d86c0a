/*
 * Version-specific Salesforce manager that leaves re-login to the shared base logic and turns a
 * global describe result into a sorted map of object type names.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.w2j.DescribeGlobalResult;
import com.sforce.soap.partner.w2j.LoginResult;

import java.util.Map;
import java.util.TreeMap;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

public class SforceManager140 extends AbstractSforceManager {

	public SforceManager140(ResourceProperty _resourceProperty, LogWriter logWriter) {
		super(_resourceProperty, logWriter);
	}

	/**
	 * Delegates entirely to doReLogin, so any exception from it propagates unchanged.
	 */
	protected LoginResult reLogin() throws Exception{
		return super.doReLogin();
	}

	/**
	 * Keys are the type names and every value is null; the TreeMap sorts names and drops
	 * duplicates, so types Contact, Account give keys Account, Contact, and no types give an empty
	 * map.
	 */
	protected Map<String, String> getSObjectNames(DescribeGlobalResult describeGlobalResult){
        Map<String, String> map = new TreeMap<String, String>();
        for (String type : describeGlobalResult.getTypes()){
            map.put(type, null);
        }
        return map;
	}
}
