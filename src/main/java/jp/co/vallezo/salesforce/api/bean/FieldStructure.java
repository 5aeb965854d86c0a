/*
 * Serializable bean holding one field's definition: names, type, size figures, referenced objects
 * and capability flags. SObjectStructure stores these in its fields map, and FieldStructureWrapper
 * extends it without adding anything. A new instance has null strings, zero numbers and false
 * flags, so a zero size cannot be told apart from a value that was never set. The setters store
 * values exactly as given, with no conversion or checks.
 */
package jp.co.vallezo.salesforce.api.bean;

import java.io.Serializable;

/**
 * Salesforceの項目の定義情報(describeSObjectsのField)を保持するクラスです。
 *
 */
public class FieldStructure implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances keep the same class version when the class changes
	 * in compatible ways.
	 */
	private static final long serialVersionUID = 1L;

	/** API名 */
	private String name;
	/** ラベル */
	private String label;
	/** データ型 (FieldType名から"_"を除いたもの) */
	private String dataType;
	/** バイト長 */
	private int byteLength;
	/** 桁数 */
	private int digits;
	/** 長さ */
	private int length;
	/** 精度 */
	private int precision;
	/** 小数点以下桁数 */
	private int scale;
	/** 参照先オブジェクト名 */
	private String[] referenceTos;
	/** リレーション名 */
	private String relationshipName;
	/** 自動採番 */
	private boolean fieldIsAutoNumber;
	/** 作成可能 */
	private boolean fieldIsCreateable;
	/** カスタム項目 */
	private boolean fieldIsCustom;
	/** 作成時デフォルト値あり */
	private boolean fieldIsDefaultedOnCreate;
	/** 外部ID */
	private boolean fieldIsExternalId;
	/** 検索条件に使用可能 */
	private boolean fieldIsFilterable;
	/** null許容 */
	private boolean fieldIsNillable;
	/** 制限付き選択リスト */
	private boolean fieldIsRestrictedPicklist;
	/** 更新可能 */
	private boolean fieldIsUpdateable;

	/**
	 * Leaves every field at its Java default.
	 */
	public FieldStructure() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDataType() {
		return dataType;
	}

	/**
	 * Stored as given; no underscores are removed here, so callers must pass the already stripped
	 * type name.
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getByteLength() {
		return byteLength;
	}

	public void setByteLength(int byteLength) {
		this.byteLength = byteLength;
	}

	public int getDigits() {
		return digits;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes to its elements show in this object.
	 */
	public String[] getReferenceTos() {
		return referenceTos;
	}

	/**
	 * Keeps the caller's array by reference; later changes to it by the caller also change this
	 * field.
	 */
	public void setReferenceTos(String[] referenceTos) {
		this.referenceTos = referenceTos;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	/**
	 * The flag getters and setters only read and write their own fields; none of them affects
	 * another.
	 */
	public boolean isFieldIsAutoNumber() {
		return fieldIsAutoNumber;
	}

	public void setFieldIsAutoNumber(boolean fieldIsAutoNumber) {
		this.fieldIsAutoNumber = fieldIsAutoNumber;
	}

	public boolean isFieldIsCreateable() {
		return fieldIsCreateable;
	}

	public void setFieldIsCreateable(boolean fieldIsCreateable) {
		this.fieldIsCreateable = fieldIsCreateable;
	}

	public boolean isFieldIsCustom() {
		return fieldIsCustom;
	}

	public void setFieldIsCustom(boolean fieldIsCustom) {
		this.fieldIsCustom = fieldIsCustom;
	}

	public boolean isFieldIsDefaultedOnCreate() {
		return fieldIsDefaultedOnCreate;
	}

	public void setFieldIsDefaultedOnCreate(boolean fieldIsDefaultedOnCreate) {
		this.fieldIsDefaultedOnCreate = fieldIsDefaultedOnCreate;
	}

	public boolean isFieldIsExternalId() {
		return fieldIsExternalId;
	}

	public void setFieldIsExternalId(boolean fieldIsExternalId) {
		this.fieldIsExternalId = fieldIsExternalId;
	}

	public boolean isFieldIsFilterable() {
		return fieldIsFilterable;
	}

	public void setFieldIsFilterable(boolean fieldIsFilterable) {
		this.fieldIsFilterable = fieldIsFilterable;
	}

	public boolean isFieldIsNillable() {
		return fieldIsNillable;
	}

	public void setFieldIsNillable(boolean fieldIsNillable) {
		this.fieldIsNillable = fieldIsNillable;
	}

	public boolean isFieldIsRestrictedPicklist() {
		return fieldIsRestrictedPicklist;
	}

	public void setFieldIsRestrictedPicklist(boolean fieldIsRestrictedPicklist) {
		this.fieldIsRestrictedPicklist = fieldIsRestrictedPicklist;
	}

	public boolean isFieldIsUpdateable() {
		return fieldIsUpdateable;
	}

	public void setFieldIsUpdateable(boolean fieldIsUpdateable) {
		this.fieldIsUpdateable = fieldIsUpdateable;
	}
}
