/*
 * Writes base64 content from a Salesforce record to a file through the `FileManager` obtained from
 * the operation context. `outputFileFromBase64` takes a base file name, either fixed or read from
 * a record field. It can add prefix or suffix text joined by a separator and can append an
 * extension. It then replaces unusable characters, prepends the directory, logs the path and
 * writes the decoded file. The private helpers each resolve one name part from either a fixed
 * property value or a field of the record.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.sobject.SObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.property.bean.AbstractFileOutputProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public abstract class AbstractFileOutputExecuter extends AbstractExecuter {
	protected FileManager fileManager;
	
	public AbstractFileOutputExecuter(
			OperationConfiguration config,
			OperationContext context, Resource resource) throws Exception {
		super(config,context,resource);
		// Fetched once at construction and reused for every file written by this instance.
		this.fileManager = (FileManager) context.getProxy(FileManager.class); 
	}
	
	/**
	 * 戻り値：出力パス
	 * @return String 
	 * @param Object base64Text
	 * @param SObject sObject
	 * @param AbstractFileOutputProperty property
	 * @throws GeneralSecurityException, IOException, SQLException 
	 */
	protected String outputFileFromBase64(Object base64Text,SObject sObject,AbstractFileOutputProperty property) throws GeneralSecurityException, IOException, SQLException {
		String outputPath = "";
		// Null or empty content writes nothing and returns an empty path.
		if(!(base64Text == null) && !(base64Text.toString().length() == 0)) {
			String fileName = getFileName(property,sObject);
			// An empty resolved file name also skips writing and returns an empty path.
			if(!(CommonUtil.isNullOrEmptyString(fileName))){
				StringBuilder sb = new StringBuilder("");
				if (property.isSpecifyFileNameAppend()){
					if (property.getAppendPosition().equals("prefix")){
						sb.append(getFileNamePrefix(property,sObject));
						sb.append(fileName);
					} else if (property.getAppendPosition().equals("suffix")){
						String suffixStr = getFileNameSuffix(property,sObject);
						// The suffix goes before the last dot. Example: "report.pdf" with
						// separator "_" and text "v2" gives "report_v2.pdf", while "README" gives
						// "README_v2".
						int pointIndex = fileName.lastIndexOf(".");
						if (pointIndex == -1 || pointIndex == fileName.length()){
							sb.append(fileName);
							sb.append(suffixStr);
						} else {
							sb.append(fileName.substring(0,pointIndex));
							sb.append(suffixStr);
							sb.append(".");
							sb.append(fileName.substring(pointIndex+1,fileName.length()));
						}
					}
				} else {
					sb.append(fileName);
				}
				if (property.isSpecifyFileExtention()){
					String extention = getExtention(property,sObject);
					if (!CommonUtil.isNullOrEmptyString(extention)){
						// A dot is added only when the extension has none, and the extension is
						// lowercased. Example: "PDF" becomes ".pdf" and ".PDF" becomes ".pdf".
						if (extention.indexOf(".") == -1){
							sb.append(".");
						}
						sb.append(extention.toLowerCase());
					}
				}
				// Character replacement with "_" applies only to the built file name; the
				// directory is joined with "/" unchanged.
				outputPath = property.getDirectory() + "/" + AdapterUtil.replaceNoUseFileSystemCharacter(sb.toString(), "_");
				final String[] substitute = new String[] { outputPath };
				logWriter.write("info.start.output.file",substitute);
				AdapterUtil.outputFileFromBase64(fileManager,outputPath, base64Text.toString());
			}
		}
		return outputPath;
	}

	/**
	 * 戻り値：ファイル名
	 * @return String 
	 * @param AbstractFileOutputProperty property
	 * @param SObject sObject
	 */
	private String getFileName(AbstractFileOutputProperty property,SObject sObject){
		String fileName = "";
		if (property.isSelectFileName()) {
			// Uses the property value as a field name on the record; a null field value leaves the
			// name empty.
			Object selectFileName = sObject.getField(property.getFileName());
			if (selectFileName != null) {
				fileName = selectFileName.toString();
			}
		} else {
			fileName = property.getFileName();
		}
		return fileName;
	}
	
	/**
	 * 戻り値：ファイル名の Prefix
	 * @return String 
	 * @param AbstractFileOutputProperty property
	 * @param SObject sObject
	 */
	private String getFileNamePrefix(AbstractFileOutputProperty property,SObject sObject){
		String fileNameAppendStr = "";
		if (property.isSelectFileNameAppendChar()) {
			Object selectFileNamePrefix = sObject.getField(property.getFileNameAppendChar());
			if (selectFileNamePrefix != null) {
				fileNameAppendStr = selectFileNamePrefix.toString();
			}
		} else {
			fileNameAppendStr = property.getFileNameAppendChar();
		}
		// Prefix text comes first and the separator last. Example: "001" with separator "_" gives
		// "001_".
		return fileNameAppendStr + property.getAppendSeparator();
	}
	
	/**
	 * 戻り値：ファイル名の Suffix
	 * @return String 
	 * @param AbstractFileOutputProperty property
	 * @param SObject sObject
	 */
	private String getFileNameSuffix(AbstractFileOutputProperty property,SObject sObject){
		String fileNameAppendStr = "";
		if (property.isSelectFileNameAppendChar()) {
			Object selectFileNameSuffix = sObject.getField(property.getFileNameAppendChar());
			if (selectFileNameSuffix != null) {
				fileNameAppendStr = selectFileNameSuffix.toString();
			}
		} else {
			fileNameAppendStr = property.getFileNameAppendChar();
		}
		// Suffix text puts the separator first. Example: "_001".
		return property.getAppendSeparator() + fileNameAppendStr;
	}

	/**
	 * 戻り値：ファイル拡張子
	 * @return String 
	 * @param AbstractFileOutputProperty property
	 * @param SObject sObject
	 */
	private String getExtention(AbstractFileOutputProperty property,SObject sObject){
		String extention = "";
		// Gives an empty extension unless extension output is enabled; the value comes from a
		// record field or from the fixed property.
		if (property.isSpecifyFileExtention()){
			if (property.isSelectFileExtention()){
				Object selectExtention = sObject.getField(property.getFileExtention());
				if (selectExtention != null) {
					extention = selectExtention.toString();
				}
			} else {
				extention = property.getFileExtention();
			}
		}
		return extention;
	}
}
