// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the large-data option of an operation (key large_data).
package com.appresso.ds.xmlfw;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

public class XmlFrameworkConstraints {

    public static final String KEY_LARGE_DATA = "large_data";

    public static void addTableDataParameter(OperationConfigurator configurator) {
        CheckBox checkBox = new CheckBox();
        checkBox.setLabel("Large data");
        checkBox.setChecked(false);
        configurator.addSimpleParameter(new SimpleParameter(KEY_LARGE_DATA, checkBox));
    }

    public static boolean isLargeDataSelected(OperationConfiguration configuration, OperationContext context) {
        Configuration.Value value = configuration.getValue(KEY_LARGE_DATA);
        return value != null && value.toBoolean();
    }
}
