/*
 * Extends TableParameter with one mutable string, the selected table name, exposed through a plain
 * getter and setter. Nothing here sets it, so it stays null until setSelectedTableName is called.
 */
package jp.co.vallezo.salesforce.adapter.extention;

import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.param.TableParameter;

/**
 * 選択中のテーブル名を保持するTableParameterです。
 *
 */
public class TableExtentionParameter extends TableParameter {

	/** スキーマの行が属するテーブル名 */
	private String selectedTableName;

	/**
	 * コンストラクタ
	 *
	 * @param key パラメータのキー
	 * @param constraint TableConstraint
	 */
	public TableExtentionParameter(String key, TableConstraint constraint) {
		super(key, constraint);
	}

	public String getSelectedTableName() {
		return selectedTableName;
	}

	public void setSelectedTableName(String selectedTableName) {
		this.selectedTableName = selectedTableName;
	}
}
