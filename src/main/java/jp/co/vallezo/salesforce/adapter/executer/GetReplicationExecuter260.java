/*
 * Replication executer that turns getUpdated and getDeleted results into id maps and, in post,
 * stores the result and count and writes end and success logs; sforce is bound to an
 * SforceManager260 after superclass construction.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.DeletedRecord;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetUpdatedResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

public class GetReplicationExecuter260 extends AbstractGetReplicationExecuter {

    public GetReplicationExecuter260(OperationConfiguration config, OperationContext context,
            Resource res) throws Exception {
        super(config, context, res);
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(res);
    }

    protected void post() throws Exception {
        // Replaced on each call, so entries from an earlier post are dropped.
        resultMap = new HashMap<String, Object>();
        resultMap.put("RESULT", builder.getResult());
        resultMap.put("count", count);
        String[] args = { property.getTableName(),
                        OperationConst.META_GET_REPLICATION_LABEL() };
        logWriter.write("finfo.end.operation", args);

        // count is logged as text, e.g. 42 becomes "42" next to the replication label.
        String[] str = { String.valueOf(count),
                        OperationConst.META_GET_REPLICATION_LABEL() };
        logWriter.write("info.success.query", str);
    }

    @Override
    protected Map<String, Object> getGetUpdatedResultMap() throws Exception {
        GetUpdatedResult ret = getUpdated();

        String[] ids = null;

        // A null result leaves ids null, yet the "ids" key is still put, so callers see a present
        // key with a null value.
        if (ret != null) ids = ret.getIds();

        Map<String, Object> retMap = new HashMap<String, Object>();
        retMap.put("ids", ids);
        return retMap;
    }

    @Override
    protected Map<String, Object> getDeletedResultMap() throws Exception {
        GetDeletedResult ret = getDeleted();

        // When the record array is null the returned map has no "ids" or "deleted_date" key; an
        // empty array instead yields both keys holding empty arrays.
        if (ret.getDeletedRecords() != null) {
            List<String> idList = new ArrayList<String>();
            List<Calendar> deletedDateList = new ArrayList<Calendar>();

            // Filled in step, so index i of both arrays is one record: A (d1) and B (d2) give ids
            // {A, B} and dates {d1, d2}.
            for (DeletedRecord record : ret.getDeletedRecords()) {
                idList.add(record.getId());
                deletedDateList.add(record.getDeletedDate());
            }

            String[] ids = idList.toArray(new String[0]);
            Calendar[] deletedDates = deletedDateList.toArray(new Calendar[0]);

            Map<String, Object> retMap = new HashMap<String, Object>();
            retMap.put("ids", ids);
            retMap.put("deleted_date", deletedDates);
            return retMap;
        } else {
            return new HashMap<String, Object>();
        }
    }

	@Override
	protected void checkInterrupted() {}
}
