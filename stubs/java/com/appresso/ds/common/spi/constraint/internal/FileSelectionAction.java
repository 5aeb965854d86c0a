// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a file selection button.
package com.appresso.ds.common.spi.constraint.internal;

import com.appresso.ds.common.spi.constraint.ActionConstraint;

public class FileSelectionAction extends ActionConstraint {

    private String[] extensions;
    private String description;

    public FileSelectionAction() {
    }

    public void setExtensions(String[] extensions) {
        this.extensions = extensions;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
