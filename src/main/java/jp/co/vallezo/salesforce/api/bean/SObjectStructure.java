/*
 * Serializable holder for one object's description: name, label, field count, capability flags and
 * three TreeMaps. The fields map is keyed by upper-case API name, and the two child-relationship
 * maps share keys of the form "child(relationship)". getField upper-cases its argument, but
 * putFields stores the key exactly as given. The maps are returned live, not copied, so callers
 * who change them change this object; TreeMap iteration follows the sorted key order.
 */
package jp.co.vallezo.salesforce.api.bean;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Salesforceのオブジェクトの定義情報(describeSObjectsの結果)を保持するクラスです。
 *
 */
public class SObjectStructure implements Serializable {

	private static final long serialVersionUID = 1L;

	/** オブジェクトAPI名 */
	private String objectName;
	/** オブジェクトラベル */
	private String objactLabel;
	/** 項目数 */
	private int numberOfFields;
	private boolean activateable;
	private boolean createable;
	private boolean custom;
	private boolean deleteable;
	private boolean queryable;
	private boolean replicateable;
	private boolean retrieveable;
	private boolean searchable;
	private boolean undeleteable;
	private boolean updateable;
	/** 項目 (キー: 大文字のAPI名) */
	private TreeMap<String, FieldStructure> fields = new TreeMap<String, FieldStructure>();
	/** 子リレーション名 (キー: "子オブジェクト名(リレーション名)") */
	private Map<String, String> childRelationshipNames = new TreeMap<String, String>();
	/** 子リレーションのオブジェクト名 (キー: "子オブジェクト名(リレーション名)") */
	private Map<String, String> childRelationshipObjectNames = new TreeMap<String, String>();

	public SObjectStructure() {
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjactLabel() {
		return objactLabel;
	}

	public void setObjactLabel(String objactLabel) {
		this.objactLabel = objactLabel;
	}

	public int getNumberOfFields() {
		return numberOfFields;
	}

	public void setNumberOfFields(int numberOfFields) {
		this.numberOfFields = numberOfFields;
	}

	public boolean isActivateable() {
		return activateable;
	}

	public void setActivateable(boolean activateable) {
		this.activateable = activateable;
	}

	public boolean isCreateable() {
		return createable;
	}

	public void setCreateable(boolean createable) {
		this.createable = createable;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	public boolean isQueryable() {
		return queryable;
	}

	public void setQueryable(boolean queryable) {
		this.queryable = queryable;
	}

	public boolean isReplicateable() {
		return replicateable;
	}

	public void setReplicateable(boolean replicateable) {
		this.replicateable = replicateable;
	}

	public boolean isRetrieveable() {
		return retrieveable;
	}

	public void setRetrieveable(boolean retrieveable) {
		this.retrieveable = retrieveable;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public boolean isUndeleteable() {
		return undeleteable;
	}

	public void setUndeleteable(boolean undeleteable) {
		this.undeleteable = undeleteable;
	}

	public boolean isUpdateable() {
		return updateable;
	}

	public void setUpdateable(boolean updateable) {
		this.updateable = updateable;
	}

	/**
	 * Returns the live map, so puts and removes made through it change this object.
	 */
	public TreeMap<String, FieldStructure> getFields() {
		return fields;
	}

	/**
	 * 項目を返却します。
	 *
	 * @param apiName API名 (大文字小文字を区別しない)
	 * @return 項目 (存在しない場合null)
	 */
	public FieldStructure getField(String apiName) {
		// A null name returns null instead of throwing; "Name" looks up "NAME".
		return apiName == null ? null : fields.get(apiName.toUpperCase());
	}

	/**
	 * The key is not upper-cased here, so putFields("Name", f) followed by getField("Name") looks
	 * up "NAME" and returns null.
	 */
	public void putFields(String key, FieldStructure field) {
		fields.put(key, field);
	}

	public Map<String, String> getChildRelationshipNames() {
		return childRelationshipNames;
	}

	public Map<String, String> getChildRelationshipObjectNames() {
		return childRelationshipObjectNames;
	}

	/**
	 * Returns null when no child relationship uses that key.
	 */
	public String getChildRelationshipObjectName(String key) {
		return childRelationshipObjectNames.get(key);
	}

	/**
	 * Use the same key as putChildRelationshipObjectName so the two maps stay paired.
	 */
	public void putChildRelationshipName(String key, String relationshipName) {
		childRelationshipNames.put(key, relationshipName);
	}

	public void putChildRelationshipObjectName(String key, String childObjectName) {
		childRelationshipObjectNames.put(key, childObjectName);
	}
}
