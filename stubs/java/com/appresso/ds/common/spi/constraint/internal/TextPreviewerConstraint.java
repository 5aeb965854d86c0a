// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a text file preview button.
package com.appresso.ds.common.spi.constraint.internal;

import com.appresso.ds.common.spi.constraint.ActionConstraint;

public class TextPreviewerConstraint extends ActionConstraint {

    private String filePath;
    private String currentCharset;

    public TextPreviewerConstraint() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCurrentCharset() {
        return currentCharset;
    }

    public void setCurrentCharset(String charset) {
        this.currentCharset = charset;
    }
}
