/*
 * Holds the paging state of a child-relationship query result: the done flag, query locator,
 * records and size. These come either from a raw XmlObject element of a parent record or from a
 * QueryResult returned by queryMore. Both constructors accept null and then keep the defaults: not
 * done, no locator, null records, size 0. CreateSchemaForSOQLHelper treats a size above zero as
 * the sign of a subquery element, then pages with isDone, getQueryLocator and getChildRecoreds.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.QueryResult;
import com.sforce.ws.bind.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Salesforce 子レベル問い合わせ結果XmlObject変換用のBean
 */
public class ChildXmlObjectBean {

	private boolean done = false;

	private String queryLocator = null;

	private XmlObject[] childRecoreds = null;

	private int size = 0;

	/**
	 * Each value is read as text from the child element of the same name; an absent element leaves
	 * its default in place.
	 */
	public ChildXmlObjectBean(XmlObject xmlObject) {
		if(xmlObject != null){
			setXmlObjectDone(xmlObject);
			setXmlObjectQueryLocator(xmlObject);
			setXmlObjectChildRecoreds(xmlObject);
			setXmlObjectSize(xmlObject);
		}
	}

	public ChildXmlObjectBean(QueryResult queryResult) {
		if(queryResult != null){
			this.done = queryResult.getDone();
			this.queryLocator = queryResult.getQueryLocator();
			this.childRecoreds = queryResult.getRecords();
			this.size = queryResult.getSize();
		}
	}

	private void setXmlObjectDone(XmlObject xmlObject){
		Object doneObj = xmlObject.getField("done");
		if(doneObj != null){
			this.done = Boolean.parseBoolean(doneObj.toString());
		}
	}

	private void setXmlObjectQueryLocator(XmlObject xmlObject){
		Object locatorObj = xmlObject.getField("queryLocator");
		if(locatorObj != null){
			this.queryLocator = locatorObj.toString();
		}
	}

	/**
	 * Collects every "records" child in order. If getChildren returns null the array stays null,
	 * while an empty iterator gives an empty array.
	 */
	@SuppressWarnings("unchecked")
	private void setXmlObjectChildRecoreds(XmlObject xmlObject){
		Iterator<XmlObject> recordsIte = xmlObject.getChildren("records");
		if (recordsIte != null) {
			List<XmlObject> childRecoredsArrayList = new ArrayList<XmlObject>();
			while (recordsIte.hasNext()) {
				childRecoredsArrayList.add(recordsIte.next());
			}
			this.childRecoreds = childRecoredsArrayList.toArray(new XmlObject[0]);
		}
	}

	/**
	 * The size text must parse as an int, otherwise Integer.parseInt throws NumberFormatException
	 * out of the constructor.
	 */
	private void setXmlObjectSize(XmlObject xmlObject){
		Object sizeObj = xmlObject.getField("size");
		if(sizeObj != null){
			this.size = Integer.parseInt(sizeObj.toString());
		}
	}

	// 以下ゲッター

	public boolean isDone() {
		return done;
	}

	public String getQueryLocator() {
		return queryLocator;
	}

	public XmlObject[] getChildRecoreds() {
		return childRecoreds;
	}

	public int getSize() {
		return size;
	}
}
