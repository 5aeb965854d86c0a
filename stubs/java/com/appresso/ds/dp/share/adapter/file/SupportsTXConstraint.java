// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the transaction option of an operation (key supports_tx).
package com.appresso.ds.dp.share.adapter.file;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfigurator;

public class SupportsTXConstraint {

    public static void addSupportsTXParameter(OperationConfigurator configurator) {
        CheckBox checkBox = new CheckBox();
        checkBox.setLabel("Transaction");
        checkBox.setChecked(false);
        configurator.addSimpleParameter(new SimpleParameter("supports_tx", checkBox));
    }
}
