/*
 * Reads the settings for writing a base64 field's content out to files from an operation
 * configuration, then checks them against a query's field list. A subclass passes the
 * configuration to the constructor and calls setFileOutputParameters to fill and validate the
 * fields. It may then call checkParamterForExecSoql, which reads dataField, fileName,
 * fileNameAppendChar and fileExtention as the first call left them. Both methods act only when
 * "base64_field_output_form" is "file_output"; otherwise the strings stay null and the flags stay
 * false. Each failed check throws SalesforceAdapterIllegalArgumentException, with a message naming
 * the setting at fault.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

public abstract class AbstractFileOutputProperty {

    /**
     * Source of every setting that both methods read; it is fixed by the constructor.
     */
    private OperationConfiguration config;

    /**
     * Set true only by setFileOutputParameters when file output mode is chosen; the field is never
     * reset to false.
     */
    private boolean isFileOutput = false;

    /**
     * These are filled only in file output mode; appendSeparator and appendPosition stay null
     * unless the append mode is "select_field" or "direct_enter".
     */
    private String directory;
    private String dataField;
    private String specifyFileName;
    private String fileName;
    private String specifyFileNameAppend;
    private String appendSeparator;
    private String appendPosition;

    /**
     * Each holds either a field name or literal text, depending on the matching specify* mode
     * value.
     */
    private String fileNameAppendChar;
    private String specifyFileExtention;
    private String fileExtention;

    /**
     * The flags mirror the chosen modes: the isSelect* flags are set for "select_field", and the
     * isSpecify* flags for either "select_field" or "direct_enter".
     */
    private boolean isSelectFileName = false;
    private boolean isSpecifyFileNameAppend = false;
    private boolean isSelectFileNameAppendChar = false;
    private boolean isSpecifyFileExtention = false;
    private boolean isSelectFileExtention = false;

    public AbstractFileOutputProperty(OperationConfiguration config) {

        this.config = config;
    }

    /**
     * Must run before checkParamterForExecSoql. It reads directory, data field, file name, append
     * text and extension in that order, and throws at the first required value that is empty.
     */
    protected void setFileOutputParameters() {

        if ("file_output".equals(config.getValue("base64_field_output_form").toString())) {
            isFileOutput = true;

            directory = config.getValue("directory").toString();
            if ((directory == null) || "".equals(directory)) {
                throw new SalesforceAdapterIllegalArgumentException(
                        CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_DIRECTORY() }));
            }

            dataField = config.getValue("data_field").toString();
            if ((dataField == null) || "".equals(dataField)) {
                throw new SalesforceAdapterIllegalArgumentException(
                        CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_DATA_FIELD() }));
            }

            // A file name is always required. "select_field" reads a field name from
            // "file_name_select", and any other mode reads typed text from "file_name_enter"; an
            // empty value in either case reports LAB_FILE_NAME_SELECT.
            specifyFileName = config.getValue("specify_file_name").toString();
            if ("select_field".equals(specifyFileName)) {
                fileName = config.getValue("file_name_select").toString();
                isSelectFileName = true;
            } else {
                fileName = config.getValue("file_name_enter").toString();
            }
            if ((fileName == null) || "".equals(fileName)) {
                throw new SalesforceAdapterIllegalArgumentException(
                        CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_FILE_NAME_SELECT() }));
            }

            // Only "select_field" and "direct_enter" read the append text, separator and position;
            // any other mode value leaves all three null.
            specifyFileNameAppend = config.getValue("specify_file_name_append").toString();
            if ("select_field".equals(specifyFileNameAppend)) {
                fileNameAppendChar = config.getValue("append_char_select").toString();
                isSpecifyFileNameAppend = true;
                isSelectFileNameAppendChar = true;
                appendSeparator = config.getValue("append_separator").toString();
                appendPosition = config.getValue("specify_append_position").toString();
            } else if ("direct_enter".equals(specifyFileNameAppend)) {
                fileNameAppendChar = config.getValue("append_char_enter").toString();
                isSpecifyFileNameAppend = true;
                appendSeparator = config.getValue("append_separator").toString();
                appendPosition = config.getValue("specify_append_position").toString();
            }
            // Append text is required in every mode except "not_append". For example, an unlisted
            // mode value "x" leaves fileNameAppendChar null and fails here.
            if (!"not_append".equals(specifyFileNameAppend) && CommonUtil.isNullOrEmptyString(fileNameAppendChar)) {
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
                        new String[] { OperationConst.LAB_FILE_APPEND_CHAR_SELECT() }));
            }

            // "include_file_name" is the only mode that needs no extension. For example,
            // "direct_enter" with an empty "file_extention_enter" throws at the check below.
            specifyFileExtention = config.getValue("specify_file_extention").toString();
            if ("select_field".equals(specifyFileExtention)) {
                fileExtention = config.getValue("file_extention_select").toString();
                isSpecifyFileExtention = true;
                isSelectFileExtention = true;
            } else if ("direct_enter".equals(specifyFileExtention)) {
                fileExtention = config.getValue("file_extention_enter").toString();
                isSpecifyFileExtention = true;
            }
            if (!"include_file_name".equals(specifyFileExtention) && ((fileExtention == null) || "".equals(fileExtention))) {
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
                        new String[] { OperationConst.LAB_FILE_EXTENTION_SELECT() }));
            }
        }
    }

    /**
     * Works on parallel arrays indexed together, so fieldTypes and fieldValues must be at least as
     * long as fieldNames. A name counts as present only when it equals the setting exactly,
     * contains no dot, and its value entry at the same index is null or empty.
     */
    protected void checkParamterForExecSoql(String[] fieldNames, String[] fieldTypes, String[] fieldValues) {

        if ("file_output".equals(config.getValue("base64_field_output_form").toString())) {
            // Stays null when no entry matches; the first matching index wins.
            Integer position = null;
            for (int i = 0; fieldNames.length > i; i++) {
                if (dataField.equals(fieldNames[i]) && (dataField.indexOf(".") == -1) && CommonUtil.isNullOrEmptyString(fieldValues[i])) {
                    position = i;
                    break;
                }
            }
            if (position == null) {
                throw new SalesforceAdapterIllegalArgumentException(
                        CommonUtil.getCreateMessage(OperationConst.MSG_FIELD_NOT_IN_SCHEMA(), new String[] { OperationConst.LAB_DATA_FIELD(), dataField }));
            }
            // Example: with names {"Id","Body"}, types {"id","base64"}, empty values and dataField
            // "Body", the loop sets position to 1 and the type check passes.
            if (!"base64".equals(fieldTypes[position])) {
                throw new SalesforceAdapterIllegalArgumentException(
                        CommonUtil.getCreateMessage(OperationConst.MSG_FIELD_NOT_BASE64(), new String[] { OperationConst.LAB_DATA_FIELD(), dataField }));
            }
            // The three checks that follow run only for settings in "select_field" mode, because
            // only those settings name schema fields.
            if ("select_field".equals(specifyFileName)) {
                boolean isInSchema = false;
                for (int i = 0; fieldNames.length > i; i++) {
                    if (fileName.equals(fieldNames[i]) && (fileName.indexOf(".") == -1) && CommonUtil.isNullOrEmptyString(fieldValues[i])) {
                        isInSchema = true;
                        break;
                    }
                }
                if (!isInSchema) {
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_FIELD_NOT_IN_SCHEMA(),
                            new String[] { OperationConst.LAB_FILE_NAME_SELECT(), fileName }));
                }
            }
            if ("select_field".equals(specifyFileNameAppend)) {
                boolean isInSchema = false;
                for (int i = 0; fieldNames.length > i; i++) {
                    if (fileNameAppendChar.equals(fieldNames[i]) && (fileNameAppendChar.indexOf(".") == -1)
                            && CommonUtil.isNullOrEmptyString(fieldValues[i])) {
                        isInSchema = true;
                        break;
                    }
                }
                if (!isInSchema) {
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_FIELD_NOT_IN_SCHEMA(),
                            new String[] { OperationConst.LAB_FILE_APPEND_CHAR_SELECT(), fileNameAppendChar }));
                }
            }
            if ("select_field".equals(specifyFileExtention)) {
                boolean isInSchema = false;
                for (int i = 0; fieldNames.length > i; i++) {
                    if (fileExtention.equals(fieldNames[i]) && (fileExtention.indexOf(".") == -1) && CommonUtil.isNullOrEmptyString(fieldValues[i])) {
                        isInSchema = true;
                        break;
                    }
                }
                if (!isInSchema) {
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_FIELD_NOT_IN_SCHEMA(),
                            new String[] { OperationConst.LAB_FILE_EXTENTION_SELECT(), fileExtention }));
                }
            }
        }
    }

    /**
     * Each getter returns the state left by the last setFileOutputParameters call; before that
     * call, the strings are null and the flags false.
     */
    public OperationConfiguration getConfig() {

        return config;
    }

    public boolean isFileOutput() {

        return isFileOutput;
    }

    public String getDirectory() {

        return directory;
    }

    public String getDataField() {

        return dataField;
    }

    public String getSpecifyFileName() {

        return specifyFileName;
    }

    public String getFileName() {

        return fileName;
    }

    public String getSpecifyFileNameAppend() {

        return specifyFileNameAppend;
    }

    public String getAppendSeparator() {

        return appendSeparator;
    }

    public String getAppendPosition() {

        return appendPosition;
    }

    public String getFileNameAppendChar() {

        return fileNameAppendChar;
    }

    public String getSpecifyFileExtention() {

        return specifyFileExtention;
    }

    public String getFileExtention() {

        return fileExtention;
    }

    public boolean isSelectFileName() {

        return isSelectFileName;
    }

    public boolean isSpecifyFileNameAppend() {

        return isSpecifyFileNameAppend;
    }

    public boolean isSelectFileNameAppendChar() {

        return isSelectFileNameAppendChar;
    }

    public boolean isSpecifyFileExtention() {

        return isSpecifyFileExtention;
    }

    public boolean isSelectFileExtention() {

        return isSelectFileExtention;
    }

}
