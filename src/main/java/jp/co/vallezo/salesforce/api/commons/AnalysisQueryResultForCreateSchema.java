/*
 * Walks a Salesforce partner-API query result, including every queryMore page and the pages of
 * nested child-relationship subqueries, and turns the field elements it finds into a schema table
 * whose rows hold field path, relationship name and data type. analysisSchema runs first and fills
 * the shared collections: object type names, top-level field paths, child field paths keyed by
 * relationship name, and the object type recorded for each relationship or path. createSchema then
 * loads object structures from the Resource through AdapterUtil and resolves each path's data type
 * by following relationship names through those structures. getSchema calls the two in that order,
 * and none of the collections is cleared between calls.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class AnalysisQueryResultForCreateSchema {

    private ISforceManager sforce;
    private QueryResult queryResult;
    private Resource resource;

    /**
     * Matches a braced namespace prefix on element names; the greedy ".*" removes everything up to
     * the last "}", so "{urn:sobject.x}Name" becomes "Name".
     */
    private final String FIELD_NAME_REGEX = "\\{urn:sobject.*\\}";
    private final String FIELD_NAME_TYPE_VALUE = "type";
    private final String FIELD_NAME_ID_VALUE = "Id";
    /**
     * Separator used to join relationship and field names into paths such as "Owner.Name".
     */
    private final String FIELD_NAME_COMMA_VALUE = ".";

    /**
     * Escaped because String.split takes a regex, and a bare "." would match every character and
     * leave no segments.
     */
    private String spritPeriod = "\\.";

    // SObjectStructure
    private Map<String, SObjectStructure> sObjectMap = null;

    // SObjectの型名リスト
    private ArrayList<String> sObjectList = new ArrayList<String>();

    // 親オブジェクトのみスキーマ名リスト
    private LinkedList<String> parentSchemaNameLinkList = new LinkedList<String>();

    // 子オブジェクトスキーマ名
    private Map<String, LinkedList<String>> childMap = new HashMap<String, LinkedList<String>>();

    /**
     * Maps a relationship name or dotted path to the sObject type taken from its "type" element;
     * the first type stored for a key is kept.
     */
    private Map<String, String> childsObjectMap = new HashMap<String, String>();

    // フィールド名とデータタイプ
    private LinkedList<String[]> schemaLinkList = new LinkedList<String[]>();

    // スキーマリスト
    private String[][] schema = null;

    // 親オブジェクト名
    private String parentObjectName = null;

    /**
     * queryResult is replaced by each later page while analysisSchema runs.
     */
    public AnalysisQueryResultForCreateSchema(Resource resource, ISforceManager sforce, QueryResult queryResult) {
        this.resource = resource;
        this.sforce = sforce;
        this.queryResult = queryResult;
    }

    /**
     * Each row returned is {field path, relationship name or "" for top-level fields, data type}.
     */
    public String[][] getSchema() throws Exception {

        // QueryResult解析を行う
        analysisSchema();

        // スキーマ作成
        createSchema();

        return schema;
    }

    /**
     * QueryResultを解析する
     * 
     * @throws Exception
     */
    private void analysisSchema() throws Exception {
        boolean queryMore = true;

        while (queryMore) {

            if (this.queryResult.getRecords() != null) {

                for (SObject sObject : this.queryResult.getRecords()) {

                    // 親オブジェクト名が取得できていない場合
                    if (this.parentObjectName == null) {
                        // The first record's "type" element names the object whose fields become
                        // the top-level rows; later records do not change it.
                        XmlObject obs = (XmlObject) sObject.evaluate(FIELD_NAME_TYPE_VALUE).next();
                        this.parentObjectName = obs.getValue().toString();
                    }

                    // type処理
                    this.addSObjectRerationChildSObject(sObject, null);

                    // 親子パラメータを設定
                    this.analysision(sObject.getChildren(), null);
                }
            }

            // While isDone is false the server holds more records; queryMore with the locator
            // fetches the next batch, which replaces queryResult for the next pass.
            if (queryResult.isDone()) {
                queryMore = false;
            } else {
                queryResult = sforce.queryMore(queryResult.getQueryLocator());
            }
        }
    }

    /**
     * フィールド名を取得する
     * 
     * @param iter
     * @param parent
     * @throws Exception
     */
    private void analysision(Iterator<XmlObject> iter, String parent) throws Exception {

        // Elements whose ChildXmlObjectBean reports records are subquery results; the rest are
        // fields, possibly with nested reference elements, handed to addSchemaNameList. Only a
        // null parent enters the subquery branch, so subqueries found inside child records are not
        // descended into.
        while (iter.hasNext()) {
            XmlObject xmlObject = iter.next();
            String parentvalue = parent;

            // type処理
            this.addSObjectRerationChildSObject(xmlObject, parentvalue);

            ChildXmlObjectBean childXmlObject = new ChildXmlObjectBean(xmlObject);

            // オブジェクトが子オブジェクトを保持しているか
            if (childXmlObject.getSize() > 0) {

                if (parentvalue == null) {
                    // オブジェクト名をセット サイズが0でない場合
                    String objectName = getValueForRegex(xmlObject.getName().toString());

                    // 子レコードを全件取得するまでループする
                    Boolean next = true;
                    QueryResult childQueryResult = null;
                    while (next) {
                        analysisionChild(childXmlObject.getChildRecoreds(), objectName);

                        // Each further page of child records is fetched with its own locator and
                        // wrapped again so the same loop reads its records.
                        if (childXmlObject.isDone()) {
                            next = false;
                            childXmlObject = null;
                        } else {
                            childQueryResult = sforce.queryMore(childXmlObject.getQueryLocator());
                            childXmlObject = new ChildXmlObjectBean(childQueryResult);
                        }
                    }
                }
            } else if (childXmlObject.getSize() == 0) {
                // オブジェクトに子レコードを持っていない

                // スキーマリストに追加
                this.addSchemaNameList(xmlObject, parentvalue);
            }
        }
    }

    /**
     * 子レコードフィールド名を取得する
     * 
     * @param childObjects
     * @param parentAttribute
     * @throws Exception
     */
    private void analysisionChild(XmlObject[] childObjects, String parentAttribute) throws Exception {

        // Each child record's type is stored against the relationship name, and its fields are
        // analysed with that name as parent, so they land in childMap under it.
        for (XmlObject childObject : childObjects) {

            // type処理
            this.addSObjectRerationChildSObject(childObject, parentAttribute);

            // 子レコードを設定
            analysision(childObject.getChildren(), parentAttribute);
        }
    }

    /**
     * フィールド名リスト：オブジェクト型名のマップ(重複防止の为)
     * 
     * @param iter
     * @param preStr
     * @return
     */
    private Map<LinkedList<String>, String> analysisionStratified(Iterator<XmlObject> iter, String preStr) {

        // Paths gathered from all elements at this level, first-seen order, no duplicates.
        LinkedList<String> columnLinkList = new LinkedList<String>();

        // オブジェクト型名
        String dataType = null;

        LinkedList<String> rootcolumnLinkList = null;

        // 処理後格納OBJ
        Map<LinkedList<String>, String> returnMap = new HashMap<LinkedList<String>, String>();

        // dataType is overwritten for each element, so the returned value comes from the last
        // element, and it is null unless that element has its own "type" child.
        while (iter.hasNext()) {
            XmlObject xmlObject = iter.next();

            // type処理
            dataType = this.addSObjectRerationChildSObject(xmlObject, null);

            if (xmlObject.getChildren() != null) {

                String xmlObjectName = xmlObject.getName().toString();

                // Idのプロパティにnullが返された場合以降の処理を行わない
                if (isNullId(xmlObject)) {
                    continue;
                }

                // With preStr "Owner" and element "{urn:sobject.x}Manager" this gives
                // "Owner.Manager".
                String columnName = preStr.concat(FIELD_NAME_COMMA_VALUE).concat(getValueForRegex(xmlObjectName));

                // ここに再帰処理を行う
                Map<LinkedList<String>, String> childMap = analysisionStratified(xmlObject.getChildren(), columnName);
                Iterator<LinkedList<String>> mapIter = childMap.keySet().iterator();

                // Deeper paths replace the element's own path, so a nested reference yields
                // "Owner.Manager.Name" rather than "Owner.Manager"; a leaf yields its own path
                // unless its local name is "type".
                if (childMap.size() != 0) {

                    while (mapIter.hasNext()) {
                        rootcolumnLinkList = mapIter.next();

                        for (String strValue : rootcolumnLinkList) {
                            if (!columnLinkList.contains(strValue)) {
                                columnLinkList.add(strValue);
                            }
                        }
                    }
                } else {
                    if (!getValueForRegex(xmlObjectName).equals(FIELD_NAME_TYPE_VALUE)) {
                        if (!columnLinkList.contains(columnName)) {
                            columnLinkList.add(columnName);
                        }
                    }
                }
            }
        }

        if (columnLinkList.size() != 0) {
            // The result holds one entry (all paths mapped to the last type seen) or is empty when
            // no path was found.
            returnMap.put(columnLinkList, dataType);
        }

        return returnMap;
    }

    /**
     * Returns the value of the element's "type" child, or null when it has none. Distinct type
     * names are collected in sObjectList so createSchema can load their structures, and a
     * non-empty parent key is mapped to its first type.
     */
    private String addSObjectRerationChildSObject(XmlObject xmlObject, String parentvalue) {

        String dataType = null;

        // フィールド名が"type"の場合
        if (xmlObject.evaluate(FIELD_NAME_TYPE_VALUE).hasNext()) {

            dataType = ((XmlObject) xmlObject.evaluate(FIELD_NAME_TYPE_VALUE).next()).getValue().toString();

            // sObject名リストに存在しない場合
            if (!this.sObjectList.contains(dataType)) {
                this.sObjectList.add(dataType);
            }

            // 子のオブジェクトリストに存在しない場合
            if (!this.childsObjectMap.containsKey(parentvalue)
                    && !CommonUtil.isNullOrEmptyString(parentvalue)) {
                this.childsObjectMap.put(parentvalue, dataType);
            }
        }

        return dataType;
    }

    /**
     * フィールド名をスキーマリストに追加
     * 
     * @param xmlObject
     * @param parentvalue
     */
    private void addSchemaNameList(XmlObject xmlObject, String parentvalue) {

        // スキーマ名リスト
        LinkedList<String> schemaNameList = new LinkedList<String>();

        // ルートのフィールド名
        LinkedList<String> columnLinkList = null;
        Map<LinkedList<String>, String> returnmap = null;

        // Null when the element name carries no braced prefix.
        String objectName = getValueForRegex(xmlObject.getName().toString());

        // フィールド名が設定されている場合
        if (objectName != null) {

            // フィールド名分岐処理を行う
            returnmap = analysisionStratified(xmlObject.getChildren(), objectName);
            // 要素がある場合
        }

        // A field with nested elements contributes its dotted paths; a plain field contributes
        // only its local name.
        if (returnmap.size() != 0) {

            Set keySet = returnmap.keySet();

            String dataType = returnmap.get(keySet);
            Iterator iter = keySet.iterator();

            if (keySet.size() != 0) {
                while (iter.hasNext()) {
                    columnLinkList = (LinkedList<String>) iter.next();

                    for (String strValue : columnLinkList) {
                        schemaNameList.add(strValue);

                        // 子のオブジェクトリストに存在しない場合
                        if (!this.childsObjectMap.containsKey(strValue) && !CommonUtil.isNullOrEmptyString(dataType)) {
                            this.childsObjectMap.put(strValue, dataType);
                        }
                    }
                }
            }

        } else {

            if (objectName != null) {
                schemaNameList.add(objectName);
            }
        }

        if (schemaNameList.size() > 0) {

            // 各要素をメンバーに対して取得
            for (String schemaName : schemaNameList) {

                // isNullId checks the outer element, so an "Id" field whose value is null adds no
                // row.
                if (schemaName.equals(FIELD_NAME_TYPE_VALUE) || this.isNullId(xmlObject)) {
                    continue;
                }
                LinkedList<String> nameList = null;

                // 親
                if (CommonUtil.isNullOrEmptyString(parentvalue)) {

                    if (!this.parentSchemaNameLinkList.contains(schemaName)) {
                        this.parentSchemaNameLinkList.add(schemaName);
                    }
                } else if (!this.childMap.containsKey(parentvalue)) {

                    nameList = new LinkedList<String>();
                    nameList.add(schemaName);
                    this.childMap.put(parentvalue, nameList);
                } else {
                    // 子
                    nameList = this.childMap.get(parentvalue);
                    if (!nameList.contains(schemaName)) {
                        nameList.add(schemaName);
                        this.childMap.put(parentvalue, nameList);
                    }
                }
            }
        }
    }

    /**
     * Returns the name with the prefix removed, or null when the name has no "{urn:sobject...}"
     * part; the pattern is compiled on every call.
     */
    private String getValueForRegex(String fieldName) {

        String schemaName = null;

        Pattern p = Pattern.compile(FIELD_NAME_REGEX);
        Matcher m = p.matcher(fieldName);

        if (m.find()) {
            schemaName = fieldName.replaceAll(FIELD_NAME_REGEX, "");
        }

        return schemaName;
    }

    /**
     * True only for an element whose local name is exactly "Id" and whose value is null.
     */
    private Boolean isNullId(XmlObject xmlObject) {

        Boolean isNull = false;

        if (this.getValueForRegex(xmlObject.getName().toString()).equals(FIELD_NAME_ID_VALUE)) {
            // オブジェクトがnullの場合
            if (xmlObject.getValue() == null) {
                isNull = true;
            }
        }

        return isNull;
    }

    /**
     * スキーマを作成する
     * 
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private void createSchema() throws SecurityException, IllegalArgumentException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        // SObject情報を取得する
        AdapterUtil.getSObjectStructuresFromResource(this.resource, this.sObjectList.toArray(new String[] {}));
        // The first call loads structures for the collected type names into the resource; the
        // second reads them back as a map that is looked up below with uppercased type names.
        this.sObjectMap = AdapterUtil.getSObjectsMapFromResource(this.resource);

        String fieldDataType;

        // With no structure map the parent and child loops are skipped and the schema is an empty
        // array.
        if (this.sObjectMap != null) {

            // スキーマリンクリストに追加
            for (String parentName : this.parentSchemaNameLinkList) {

                // 親スキーマのデータ型を取得する
                fieldDataType = this.getFieldDataTypeValue(parentName, this.parentObjectName);

                // Top-level rows whose type cannot be resolved are dropped, whereas child rows
                // below are kept with an empty type.
                if (fieldDataType != null) {
                    this.schemaLinkList.add(new String[] { parentName, "", fieldDataType });
                }
            }

            // 子のオブジェクト名
            String tempChildObject = null;

            // The object looked up for each relationship is the child type recorded for that
            // relationship name; rows follow HashMap order across relationships and list order
            // within one.
            for (String parentName : this.childMap.keySet().toArray(new String[] {})) {

                tempChildObject = this.childsObjectMap.get(parentName);

                for (String childName : this.childMap.get(parentName)) {
                    fieldDataType = this.getFieldDataTypeValue(childName, tempChildObject);
                    if (fieldDataType != null) {
                        this.schemaLinkList.add(new String[] { childName, parentName, fieldDataType });

                    } else {
                        this.schemaLinkList.add(new String[] { childName, parentName, "" });
                    }
                }
            }
        }

        // The rows are copied by reference from the list into the returned array.
        this.schema = new String[this.schemaLinkList.size()][3];

        int i = 0;

        for (String[] temp : this.schemaLinkList) {
            this.schema[i] = temp;
            i++;
        }
    }

    /**
     * スキーマ名に対応するフィールドのデータ型を取得する
     * 
     * @param schemaName
     * @param tempChildObject
     * @return
     */
    private String getFieldDataTypeValue(String schemaName, String tempChildObject) {

        // フィールドデータタイプ
        String fieldDataType = null;

        String objectName = tempChildObject;
        // Splits a path into segments, e.g. "Owner.Name" into "Owner" and "Name".
        String[] tempSchemaName = schemaName.split(this.spritPeriod);

        // オブジェクト情報
        SObjectStructure sObjectStructure = this.sObjectMap.get(objectName.toUpperCase());

        SObjectStructure sObjectStructureTemp = null;
        // For a dotted path each segment is first matched against the relationship names of
        // reference fields on the current object. A field referencing exactly one loaded type
        // moves the walk into that type; otherwise the segment is looked up as a field and its
        // type ends the walk. For Account, "Owner.Name" moves via Owner into the structure of its
        // single target, then returns that object's NAME type. If every segment is a relationship,
        // the result stays null.
        if (tempSchemaName.length > 1) {
            for (String s : tempSchemaName) {

                if (sObjectStructure != null) {
                    // スキーマオブジェクトがオブジェクトのプロパティにある場合
                    Boolean isObject = false;

                    // ここでsobjectStructureを精査しオブジェクトのフィールドを取得する
                    for (Entry<String, FieldStructure> hashFieldStrcture : sObjectStructure.getFields().entrySet()) {

                        FieldStructure fieldStructure = hashFieldStrcture.getValue();

                        if (fieldStructure.getReferenceTos() == null || !s.equals(fieldStructure.getRelationshipName())) {
                            continue;
                        }

                        if (fieldStructure.getReferenceTos().length != 1) {
                            // A relationship with several target types cannot be followed, so ""
                            // is returned at once.
                            return "";
                        } else {
                            String name = fieldStructure.getReferenceTos()[0];

                            sObjectStructureTemp = this.sObjectMap.get(name.toUpperCase());
                            if (sObjectStructureTemp != null) {
                                isObject = true;
                                break;
                            }
                        }
                    }

                    if (isObject) {
                        // 取得できたオブジェクト情報を設定
                        sObjectStructure = sObjectStructureTemp;
                    } else {

                        // フィールド情報を取得
                        FieldStructure fieldStructure = (FieldStructure) sObjectStructure.getField(s.toUpperCase());
                        if (fieldStructure != null) {
                            // フィールドタイプを取得する
                            fieldDataType = fieldStructure.getDataType();
                        } else {
                            // An unknown field name gives null, which the callers treat as
                            // unresolved.
                            fieldDataType = null;
                        }
                        break;
                    }
                }
            }
        } else {

            FieldStructure fieldStructure = null;

            // フィールド数が1より大きい場合
            if (sObjectStructure.getFields().size() > 1) {

                // 末尾の要素を取得
                if (tempSchemaName[tempSchemaName.length - 1] != null) {
                    fieldStructure = (FieldStructure) sObjectStructure.getField(tempSchemaName[(tempSchemaName.length - 1)].toUpperCase());
                }

                sObjectStructure.getField(tempSchemaName[(tempSchemaName.length - 1)].toUpperCase());
                if (fieldStructure != null) {
                    fieldDataType = fieldStructure.getDataType();
                }
            } else {
                fieldDataType = "";
            }
        }

        return fieldDataType;
    }
}
