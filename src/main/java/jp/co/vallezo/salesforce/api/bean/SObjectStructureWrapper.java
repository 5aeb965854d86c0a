/*
 * Serializable SObjectStructure subtype whose putFields overload files each field wrapper under
 * its upper-cased name through the inherited keyed putFields.
 */
package jp.co.vallezo.salesforce.api.bean;

/**
 * JSONシリアライズ(flexjson)用のSObjectStructureです。
 *
 */
public class SObjectStructureWrapper extends SObjectStructure {

	private static final long serialVersionUID = 1L;

	public SObjectStructureWrapper() {
	}

	/**
	 * 項目を追加します (キー: 大文字のAPI名)。
	 *
	 * @param field 項目
	 */
	public void putFields(FieldStructureWrapper field) {
		putFields(field.getName().toUpperCase(), field);
	}
}
