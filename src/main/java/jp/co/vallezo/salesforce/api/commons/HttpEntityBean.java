/*
 * Carries the body of one REST call: JSON text, plus optionally a file read through a FileManager.
 * The body type follows from whether a file name is set, and the file stream is opened anew on
 * each getFileInputStream call.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.appresso.ds.common.kernel.modules.FileManager;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * RestAPIをHttpEntityを使用し実行する際のデータクラス
 * 値はコンストラクタで設定するので実行毎に生成すること
 */
public class HttpEntityBean {
	
	public enum Type{
		Json,
		MultiPart
	}
	
	private String content = null;
	
	private FileManager fileManager = null;
	
	private String fileName = null;
	
	public HttpEntityBean(String content, FileManager fileManager, String fileName) {
		this.content = content;
		this.fileManager = fileManager;
		this.fileName = fileName;
	}
	
	/**
	 * A null file name means a plain JSON body; any non-null name, even an empty one, selects
	 * multipart.
	 */
	public Type getType(){
		return this.fileName == null ? Type.Json : Type.MultiPart; 
	}

	public String getContent() {
		return this.content;
	}

	public FileManager getFileManager() {
		return this.fileManager;
	}

	public InputStream getFileInputStream() throws Exception{
		try {
			return new BufferedInputStream(this.fileManager.getInputStream(this.fileName));
		} catch (Exception e) {
			// Any failure opening the file is replaced by FileInputException, which carries no
			// message or cause.
			throw new FileInputException();
		}
	}

	public String getfileName() {
		return this.fileName;
	}
	
	public class FileInputException extends Exception{
		public FileInputException(){
			super();
		}
	}
}
