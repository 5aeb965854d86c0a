// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a file path field.
package com.appresso.ds.common.spi.constraint;

public class FileInputFillin extends PropertyConstraint {

    private String[] fileExtensions;
    private String fileDescription;
    private int fileSelectionMode;

    public FileInputFillin() {
    }

    public void setFileExtensions(String[] fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public void setFileSelectionMode(int fileSelectionMode) {
        this.fileSelectionMode = fileSelectionMode;
    }
}
