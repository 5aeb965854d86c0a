/*
 * Base class for the adapter's data operations. execute looks up the resource named in the
 * operation configuration, stores it in the resource field, and then delegates to the subclass's
 * executerInvoke. Failures are turned into OperationException, whose result map carries
 * operation_api_exception_code, operation_error_message and operation_error_trace. Subclasses call
 * their executers by reflection, so executer errors arrive wrapped in InvocationTargetException
 * and are unwrapped here first. The resource field is assigned before executerInvoke runs, which
 * is why subclasses can pass it on to their executers.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.PlugInException;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.fault.ApiFault;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterResourceSetupException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public abstract class SalesforceAdapterBaseOperation implements Operation {

    protected OperationConfiguration configuration;
    protected OperationContext context;
    /**
     * Holds the resource looked up by the most recent execute call, and is null before the first
     * call.
     */
    protected Resource resource;

    public SalesforceAdapterBaseOperation(OperationConfiguration cfg, OperationContext ctx) {
        this.configuration = cfg;
        this.context = ctx;
    }

    public Map execute(Map input) throws Exception {

        Map result = new HashMap();

        try {
            // The "resource" configuration value must be present, since toString is called on it.
            // Any failure during this lookup, including the not-found exception, is mapped by the
            // last catch block.
            String resName = configuration.getValue("resource").toString();
            resource = context.getResource(resName);
            if (resource == null) {
                AdapterUtil.throwResourceNotFoundException(resName);
            }

            /* executor for the each operation type */
            result = executerInvoke(input);

        } catch (InvocationTargetException ex) {
            // Rethrowing the cause lets an OperationException raised inside the executer pass
            // through unchanged. A cause that is not an Exception, such as an Error, makes the
            // wrapper itself be rethrown.
            Throwable cause = ex.getCause();
            try {
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                } else {
                    throw ex;
                }

            } catch (OperationException oex) {
                throw oex;
            } catch (Exception e) {
                // Only an exception that has an Exception cause is reduced to its root cause and
                // mapped. Any other executer exception propagates raw, without the error keys,
                // because an exception thrown inside this catch is not seen by the sibling catch
                // blocks below.
                if (e.getCause() instanceof Exception) {
                    Exception re = (Exception) AdapterUtil.getRootCause(e);
                    // A Salesforce ApiFault supplies its exception code name and API message. Any
                    // other root cause gets an empty code and its plain message.
                    if (re instanceof ApiFault) {
                        ApiFault ae = (ApiFault) re;
                        result.put("operation_api_exception_code", ae.getExceptionCode().name());
                        result.put("operation_error_message", ae.getExceptionMessage());
                        result.put("operation_error_trace", CommonUtil.getStackTrace(ae));
                        throw new OperationException(ae, result);
                    } else {
                        result.put("operation_api_exception_code", "");
                        result.put("operation_error_message", re.getMessage());
                        result.put("operation_error_trace", CommonUtil.getStackTrace(re));
                        throw new OperationException(re, result);
                    }
                } else {
                    throw e;
                }
            }
        } catch (PlugInException e) {

            // A resource setup failure is reported with the setup exception's own result map and
            // inner cause, not with this method's map. Any other PlugInException is rethrown as it
            // is.
            if (e.getCause() instanceof SalesforceAdapterResourceSetupException) {
                SalesforceAdapterResourceSetupException sex = (SalesforceAdapterResourceSetupException) e.getCause();
                Exception exception = (Exception) sex.getCause();
                Map sexMap = sex.getResult();
                throw new OperationException(exception, sexMap);
            } else {
                throw e;
            }
        } catch (Exception e) {

            // Every remaining exception, including the not-found one from the lookup, is reduced
            // to its root cause and mapped in the same way as above.
            Exception re = (Exception) AdapterUtil.getRootCause(e);
            if (re instanceof ApiFault) {
                ApiFault ae = (ApiFault) re;
                result.put("operation_api_exception_code", ae.getExceptionCode().name());
                result.put("operation_error_message", ae.getExceptionMessage());
                result.put("operation_error_trace", CommonUtil.getStackTrace(ae));
                throw new OperationException(ae, result);
            } else {
                result.put("operation_api_exception_code", "");
                result.put("operation_error_message", re.getMessage());
                result.put("operation_error_trace", CommonUtil.getStackTrace(re));
                throw new OperationException(re, result);
            }
        }

        // On success the map returned by the executer is passed back to the platform unchanged.
        return result;
    }

    /**
     * Holds no resources of its own, so there is nothing to release.
     */
    public void destroy() throws Exception {
    }

    protected abstract Map executerInvoke(Map input) throws Exception;
}
