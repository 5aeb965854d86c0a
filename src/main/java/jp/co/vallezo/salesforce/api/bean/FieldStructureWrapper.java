/*
 * Subclass of FieldStructure that adds no fields or behaviour, giving the same data a separate
 * type.
 */
package jp.co.vallezo.salesforce.api.bean;

/**
 * JSONシリアライズ(flexjson)用のFieldStructureです。
 *
 */
public class FieldStructureWrapper extends FieldStructure {

	private static final long serialVersionUID = 1L;

	public FieldStructureWrapper() {
	}
}
