// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the standard input/output declarations.
package com.appresso.ds.dp.share.adapter.common;

import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;

public class IOConstraint {

    /** The table input; its value arrives in Operation.execute under "main_data". */
    public static XMLInput createXmlInputConstraint() {
        return new XMLInput("main_data");
    }

    public static StringOutput createMessageCategoryConstraint() {
        return new StringOutput("message_category");
    }

    public static StringOutput createMessageCodeConstraint() {
        return new StringOutput("message_code");
    }

    public static StringOutput createMessageLevelConstraint() {
        return new StringOutput("message_level");
    }
}
