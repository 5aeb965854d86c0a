/*
 * Loads the salesforce_log_message resource bundle once through a lazily created shared instance;
 * the private constructor stores the bundle in a static field, so callers reach it through
 * getInstance.
 */
package jp.co.vallezo.salesforce.adapter.logging;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

public class LogMessageProperties extends Properties {
	private static LogMessageProperties props = null;
	private static final String BUNDLE_NAME = "salesforce_log_message";
	private static ResourceBundle RESOURCE_BUNDLE = null;
	
	
	
	public static LogMessageProperties getInstance() throws IOException{
		// Builds the instance on the first call only; later calls return that same object.
		if (props == null) {
			props = new LogMessageProperties();
		}
		return props;
	}
	private LogMessageProperties() throws IOException{
		// ResourceBundle.getBundle throws MissingResourceException here when no bundle with this
		// base name is found.
		RESOURCE_BUNDLE  = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public ResourceBundle getBundleResourceBundle() {
		  try {
			  return RESOURCE_BUNDLE;
		      
		    } catch (final MissingResourceException e) {
		      throw new SalesforceAdapterIllegalArgumentException(e.getMessage());
		    }
	  }
	
}
