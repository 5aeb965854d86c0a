// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a file path field.
package com.appresso.ds.common.spi.constraint;

public class FileInputFillin extends PropertyConstraint {

    private String[] fileExtensions;
    private String fileDescription;
    private int fileSelectionMode;

    public FileInputFillin() {
    }

    public String[] getFileExtensions() {
        return fileExtensions;
    }

    public void setFileExtensions(String[] fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public int getFileSelectionMode() {
        return fileSelectionMode;
    }

    public void setFileSelectionMode(int fileSelectionMode) {
        this.fileSelectionMode = fileSelectionMode;
    }
}
