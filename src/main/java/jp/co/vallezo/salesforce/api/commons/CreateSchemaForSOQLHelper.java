/*
 * Works out a schema for a SOQL query by running it and inspecting the returned records, not by
 * parsing the query text. getSchemaParameter pages through every result with queryMore and walks
 * each record's XML tree. An AnalysisQueryResult collects the base object, every object name seen,
 * and the fields seen on the base object and under each child subquery. Once the ISforceManager
 * has fetched metadata for all those objects, each seen field becomes a row of field name, child
 * relation name or "", and data type. Dotted parent lookups such as a.b.c are resolved by
 * following relationship names through that metadata.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * SOQLの実行結果からスキーマパラメータを作成するユーティリティ
 */
public class CreateSchemaForSOQLHelper {

	/**
	 * Runs the queries and queryMore calls and supplies object metadata; AnalysisQueryResult reads
	 * the map this manager holds after getSObjectStructures.
	 */
	private ISforceManager sforce;

	/**
	 * 取得したレコードのｘｍｌエレメント・名前
	 */
	private final String NODE_NAME_TYPE = "type";
	/**
	 * Id nodes are skipped only when their value is null, while "type" nodes are skipped whatever
	 * their value (see isExcludedNodeForSchema).
	 */
	private final String NODE_NAME_ID = "Id";

	/**
	 * 指定された参照項目の区切り文字
	 */
	private final String REF_DELIMITER_CHAR = ".";
	/**
	 * 集計結果の対象名
	 */
	private final String AGGREGATE_RESULT_NAME = "AggregateResult"; 

	public CreateSchemaForSOQLHelper(ISforceManager sforce) {
		this.sforce = sforce;
	}

	/**
	 * 指定されたSOQLから実行結果を解析してJSONスキーマパラメータ文字列を返す。<br>
	 * 参照項目の解析がかなり頻繁に行われるので結果に含まれるレコード数を多くせず取得回数を増やすなどし、負荷を軽減すること！<br>
	 * TODO エラーをどうするか･･･<br>
	 * @param soql 解析したいSOQL
	 * @param isQueryAll true:SOQLを{@link ISforceManager#doQueryAll(String, int)}で実行する、false:{@link ISforceManager#doQuery(String, int)} で実行する
	 * @param recordLimit 一度にリクエストする取得レコード数
	 * @return JSONスキーマパラメータ文字列
	 * @throws Exception
	 */
	public String[][] getSchemaParameter(String soql, boolean isQueryAll, int recordLimit) throws Exception{
		QueryResult queryResult = doQuery(soql, isQueryAll, recordLimit);
		// An empty result returns an array with no rows, and no metadata is fetched; the 3 only
		// fixes the row type.
		if(queryResult.getSize() == 0){
			return new String[0][3];
		}
		IAnalysisQueryResult analysisQueryResult = analyzeQueryResult(queryResult);
		return createSchemaParameter(analysisQueryResult);
	}

	/**
	 * SOQLを実行する。<br>
	 * TODO エラーをどうするか･･･<br>
	 * @param soql 解析したいSOQL
	 * @param isQueryAll true:SOQLを{@link ISforceManager#doQueryAll(String, int)}で実行する、false:{@link ISforceManager#doQuery(String, int)} で実行する
	 * @param recordLimit 一度にリクエストする取得レコード数
	 * @return SOQLの実行結果
	 * @throws Exception
	 */
	private QueryResult doQuery(String soql, boolean isQueryAll, int recordLimit) throws Exception {
		QueryResult queryResult;
		if(isQueryAll){
			queryResult = sforce.doQueryAll(soql, recordLimit);
		}else{
			queryResult = sforce.doQuery(soql, recordLimit);
		}
		return queryResult;
	}

	/**
	 * 指定されたSOQLの実行結果を解析する関数
	 * @param queryResult
	 * @return 解析結果
	 * @throws Exception
	 */
	private IAnalysisQueryResult analyzeQueryResult(
			QueryResult queryResult) throws Exception {
		assert queryResult.getSize() >  0;
		IAnalysisQueryResult analysisQueryResult = new AnalysisQueryResult();
		// The base object name comes from the type child of the first record; later records are
		// not checked against it.
		String soBaseName = getObjectName(queryResult.getRecords()[0]);
		analysisQueryResult.setBaseObjectName(soBaseName);
		
		boolean queryMoreFlg = true;
		while(queryMoreFlg){
			SObject[] sobjects = queryResult.getRecords();
			// Top-level records are analyzed with a null parent, so their fields go into the base
			// field set.
			for (SObject record : sobjects) {
				analyzeXmlObjectAsSObject(record, null, analysisQueryResult);
			}
			
			// Pages until the server reports done; each new page replaces queryResult, and its
			// records are analyzed the same way.
			if(queryResult.isDone()){
				queryMoreFlg = false;
			}else{
				queryResult = this.sforce.queryMore(queryResult.getQueryLocator());
			}
		}
		return analysisQueryResult;
	}
	

	/**
	 * SOQLが実行されたSObject名と参照項目、結果に含まれていた項目から最終的に出力するもの [[項目名,子リレーション名,型],[項目名+子リレーション名,項目型],...] を返す
	 * @param analysisQueryResult SOQLが実行されたSObject名と参照項目、結果に含まれていた項目が格納されている
	 * @return
	 * @throws Exception SObjectの情報を取得した際のエラー
	 */
	private String[][] createSchemaParameter(IAnalysisQueryResult analysisQueryResult) throws Exception{
		// This call fetches metadata for every object name collected during analysis, so it has to
		// follow analyzeQueryResult. Lookups in the map below use upper-cased object names.
		Map<String, SObjectStructure> sobjectStructureList = analysisQueryResult.getSObjectStructureMap();
		List<String> lineList;
		List<String[]> newPairList = new LinkedList<String[]>();
		
		if(sobjectStructureList != null){
			String[] baseFields = analysisQueryResult.getAppearedBaseFields();
			for (String baseField : baseFields) {
				//基準オブジェクの単純項目の場合リレーション名が""なので先頭要素は空の""、１つめが項目名にする
				String dataType = getFieldDataType(analysisQueryResult.getBaseObjectName(), baseField, sobjectStructureList);
				// A field missing from the metadata gives null and its row is dropped. A dotted
				// lookup that breaks on a relationship name gives "" and the row is kept.
				if(dataType != null){
					lineList = new LinkedList<String>();
					lineList.add(baseField);
					lineList.add("");
					lineList.add(dataType);
					
					newPairList.add(lineList.toArray(new String[lineList.size()]));
				}
			}
			
			String[] relationNames = analysisQueryResult.getAppearedChildRelations();
			// Child rows follow all base rows, with relations in the order their first field was
			// seen and fields in first-seen order. For example, base fields Name and Owner.Name
			// plus a Contacts subquery with LastName give [Name, "", type of Name], [Owner.Name,
			// "", type of Owner.Name] and [LastName, Contacts, type of LastName].
			for (String relationName : relationNames) { // 子オブジェクト数分
				String childObjectName = analysisQueryResult.getChildObjectName(relationName);
				String[] fieldNames = analysisQueryResult.getAppearedChildFields(relationName);
				for (String fieldName : fieldNames) {
					String dataType = getFieldDataType(childObjectName, fieldName, sobjectStructureList);
					if(dataType != null){
						lineList = new LinkedList<String>();
						lineList.add(fieldName);
						lineList.add(relationName);
						lineList.add(dataType);
						
						newPairList.add(lineList.toArray(new String[lineList.size()]));
					}
				}
			}
		}
		
		// Every row is a three-element array built above and fills the result as-is.
		return newPairList.toArray(new String[newPairList.size()][3]);
	}
	
	/**
	 * 指定されたSObjectに存在するフィールドのデータ型を取得して返す。
	 * SOQLにリレーション記述された項目名はデータ型取得できないので""を返す
	 * 指定されたフィールドがsobjectStructureListに含まれていない場合システム内部的あるいは保守パッケージなどでSOQLで取得は可能だが直接の取得は不可能な場合null
	 * @param sobjectName 問い合わせ対象SObject名
	 * @param fieldName 問い合わせフィールド
	 * @param sobjectStructureList{@link #sforce}に{@link AbstractSforceManager#getSObjectStructures(String...))}でSObject情報を設定して{@link IAnalysisQueryResult#getSObjectStructureMap()}で取得したもの
	 * @return SObjectの項目のデータ型
	 */
	private String getFieldDataType(String sobjectName, String fieldName, Map<String, SObjectStructure> sobjectStructureList) {
		// Object names are matched case-insensitively by upper-casing before the lookup.
		SObjectStructure sobjectStructure = sobjectStructureList.get(sobjectName.toUpperCase());
		//集計結果の場合は項目情報が空なので参照項目の処理で作成したFieldStructureにデータ型ないため""をセット
		if(AGGREGATE_RESULT_NAME.equals(sobjectStructure.getObjectName())){
			return "";
		}
		FieldStructure fieldStructure = null;
		// A dotted name such as Owner.Name comes from nested lookup elements and needs a walk
		// through parent objects. A plain name is looked up upper-cased on this object.
		if(fieldName.contains(REF_DELIMITER_CHAR)){
			fieldStructure = getParentLayeredFieldStructure(sobjectStructure, fieldName, sobjectStructureList);
		}else{
			fieldStructure = (FieldStructure) sobjectStructure.getField(fieldName.toUpperCase());
		}
		// null tells the caller the field is not in the metadata, and that row is left out.
		return fieldStructure != null ? fieldStructure.getDataType() : null;
	}
	
	/**
	 * 指定されたSObjectに存在する参照項目のフィールド情報を取得して返す
	 * <pre>
	 * {@code
	 *  指定されたフィールドを取得する為に子から親を手繰ってフィールドを探すのでパフォーマンスのことを考慮して使用する
	 * }
	 * </pre>
	 * @param sobjectStructure 
	 * @param fieldNames 項目名(item1.item2....)
	 * @param sobjectStructureList{@link #sforce}に{@link AbstractSforceManager#getSObjectStructures(String...))}でSObject情報を設定して{@link IAnalysisQueryResult#getSObjectStructureMap()}で取得したもの
	 * @return SObjectの項目（参照項目）
	 */
	private FieldStructure getParentLayeredFieldStructure(SObjectStructure sobjectStructure, String fieldNames, Map<String, SObjectStructure> sobjectStructureList) {
		FieldStructure fieldStructure = null;
		SObjectStructure targetSObjectStructure = sobjectStructure;
		// Example: Owner.Manager.Name splits into Owner, Manager and Name. Owner and Manager are
		// followed as relationship names, and Name is looked up on the last object reached.
		String[] objs = fieldNames.split("\\" + REF_DELIMITER_CHAR);
		assert objs.length > 1;
		
		// Only the segments before the last are relationship names. The loop stops early when a
		// parent object has no metadata in the map.
		for(int i=0; i<objs.length - 1; i++){
			String parentName = getParentObjectName(targetSObjectStructure, objs[i]);
			if(parentName == null){
				//取得できないので項目既存のようにデータ型を""で返すためダミー項目を作成して返す
				FieldStructure dumyFieldStructure = new FieldStructure();
				dumyFieldStructure.setDataType("");
				return dumyFieldStructure;
			}
			targetSObjectStructure = sobjectStructureList.get(parentName.toUpperCase());
			if(targetSObjectStructure == null){
				break;
			}
		}
		// A walk that ended on an object without metadata returns null and the row is dropped,
		// unlike an unknown relationship, which yields the "" placeholder above.
		if(targetSObjectStructure != null){
			fieldStructure = targetSObjectStructure.getField(objs[objs.length - 1].toUpperCase());
		}
		
		return fieldStructure;
	}
	
	/**
	 * 指定されたSObjectの親リレーションSObjectを取得して返す
	 * 注意！SFDCはレコード毎にリレーションは設定されるので本来は存在したとしてもNullになるケースがある
	 * @param sobjectStructure
	 * @param relationshipName リレーション名(FiedlStructure#getRelationshipName())
	 * @return 親リレーションSObject
	 */
	private String getParentObjectName(SObjectStructure sobjectStructure, String relationshipName) {
		String parentSObjectName = null;
		// Relationship names are compared case-sensitively with the XML element names. The first
		// matching field ends the search, and a match whose referenceTos is null or has more than
		// one entry gives null.
		for (FieldStructure field : sobjectStructure.getFields().values()) {
			if(!relationshipName.equals(field.getRelationshipName())){
				continue;
			}
			//FiedlStructure#getRelationshipName()で重複がなければ参照先項目も複数にはならない
			if(field.getReferenceTos() != null && field.getReferenceTos().length == 1){
				parentSObjectName = field.getReferenceTos()[0];
			}
			break;
		}
		return parentSObjectName;
	}
	
	/**
	 * 引数で指定されたXmlObjectのSObject名を{@link #NODE_NAME_TYPE}のXmlObjectから取得して返す。
	 * @param sobject　SObject 
	 * @return SObject名
	 */
	private String getObjectName(XmlObject sobject){
		String objName = null;
		// Takes the value of the first "type" child and returns null when the element has none.
		if(((XmlObject)sobject).evaluate(this.NODE_NAME_TYPE).hasNext()){
			objName = ((XmlObject)((XmlObject)sobject).evaluate(this.NODE_NAME_TYPE).next()).getValue().toString();
		}
		return objName;
	}
	
	/**
	 * XmlObject を SObject として 解析してSObjectのフィールド情報と、子リレーション情報を解析して格納するオブジェクトに格納する
	 * @param xmlObject 
	 * @param parentObjectName 指定された場合はフィールド格納オブジェクトに親名称をつけて格納する。nullの場合は親はいない（基準）SObjectとして格納する
	 * @param analysisQueryResult 解析したデータを格納する場所
	 * @throws Exception 
	 */
	private void analyzeXmlObjectAsSObject(XmlObject xmlObject, String parentObjectName, IAnalysisQueryResult analysisQueryResult) throws Exception{
		// Each child element of the record is either a subquery result or a field, and a field may
		// be a nested parent lookup.
		Iterator<XmlObject> childSObject = xmlObject.getChildren();
		while (childSObject.hasNext()) {
			XmlObject item = (XmlObject) childSObject.next();
			// An element counts as a subquery only when its size is above zero, so an empty
			// subquery falls through to the field branch. Subqueries inside child records, where
			// the parent name is non-empty, are skipped, so only one level of child relation is
			// reported.
			if(hasChildRelationRecord(item)){
				//親から処理することで子から処理されたフィールドを無視する
				if(CommonUtil.isNullOrEmptyString(parentObjectName)){
					//子リレーションを解析
					analyzeXmlObjectAsChildRelation(item, analysisQueryResult);
				}
			}else{
				analyzeXmlObjectAsField(item, parentObjectName, analysisQueryResult);
			}
		}
	}
	
	/**
	 * 子リレーションレコードが含まれているかを返す。
	 * @param relationRecord 子から親のリレーションレコード
	 * @return true:存在する
	 */
	private boolean hasChildRelationRecord(XmlObject relationRecord){
		// Builds a ChildXmlObjectBean only to read the size child; a size that is not numeric
		// throws from its constructor.
		ChildXmlObjectBean child = new ChildXmlObjectBean(relationRecord);
		if(child.getSize() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * XmlObjectをフィールド情報として解析してフィールド格納オブジェクトに格納する
	 * 参照項目には値ががないので結果内容から解析できない。必然的に（データ型の取得が参照SObjectの参照項目である可能性があるので）SObjectのメタ情報を取得して判別する
	 * @param xmlObject 
	 * @param objectName 親リレーション名。nullの場合は基準SObjectとして格納する。
	 * @param analysisQueryResult 解析したデータを格納する場所
	 */
	private void analyzeXmlObjectAsField(XmlObject xmlObject, String objectName, IAnalysisQueryResult analysisQueryResult){
		if(isExcludedNodeForSchema(xmlObject)){
			return;
		}
		String fieldName = getNodeName(xmlObject);
		// An element with children is a parent lookup and is flattened into dotted names. For
		// example, Owner holding Name and Manager with Name gives Owner.Name and
		// Owner.Manager.Name, each added under objectName, with duplicates ignored by the sets.
		if(xmlObject.hasChildren()){
		    Set<String> fieldNameSet = getParentLayeredFieldSet(xmlObject, fieldName, analysisQueryResult);
		    Iterator<String> it = fieldNameSet.iterator();
		    while(it.hasNext()){
				analysisQueryResult.addAppearedFieldName(it.next(), objectName);
		    }
		}else{
			analysisQueryResult.addAppearedFieldName(fieldName, objectName);
		}
	}
	
	/**
	 * 参照項目は{parent}.{childe}の記述で取得されるがこのままだと２階層目以上の情報が取れないのでXmlObject#getChildren()で取得された情報を解析して 
	 * 親から最終子までを含めた項目名で返す。
	 * SOQLで以下の項目パターンすべて（これはテストSOQL階層あるいは対象が違うだけ）が含まれていると各レコードに取得される結果を見るとこょのようになった
	 * <pre>
	 * {@code
	 * xxxx.xxxx.xxxx
	 * yyyy.yyyy.yyyy.yyyy.yyyy.yyyy
	 * aaaa.aaaa.bbbb.bbbb.wwww.wwww
	 * zzzz.zzzz.zzzz.xxxx.xxxx.xxxx.yyyy.yyyy.yyyy.aaaa.aaaa.bbbb.bbbb.wwww.wwww
	 * zzzz.zzzz.zzzz.xxxx.yyyy.yyyy.yyyy.aaaa.bbbb.bbbb.wwww.wwww
	 * zzzz.xxxx.xxxx.cccc.cccc.dddd.dddd.zzzz.zzzz.eeee.eeee
	 * ................
	 * それと同じ形でないと×なようである。
	 * }
	 * </pre>
	 * @param parent
	 * @param parentNodeName　ルート得るレコードと仮定して最終が子項目・xxxxxxxなら　.xxxx　を連結して　.xxxx.xxxx...と伸びていく。
	 * @param analysisQueryResult 該当レコードのSObject名を追加するので
	 */
	private Set<String> getParentLayeredFieldSet(XmlObject parent, String parentNodeName, IAnalysisQueryResult analysisQueryResult){
		Set<String> fullFieldNameSetList = new LinkedHashSet<String>(); //いろんな問い合わせ結果を保存したいので順番を保持する
		// Each nested object's name is recorded so its metadata is fetched;
		// getParentLayeredFieldStructure needs that metadata to resolve dotted names.
		analysisQueryResult.addAppearedObjectName(getObjectName(parent));
		Iterator<XmlObject> fieldIte = parent.getChildren();
		while (fieldIte.hasNext()) {
			XmlObject field = (XmlObject) fieldIte.next();
			if(isExcludedNodeForSchema(field)){
				continue;
			}
			// Each child name is appended to the path so far, so recursion yields the full path
			// from the top lookup down to each leaf.
			String fullFieldName = parentNodeName.concat(REF_DELIMITER_CHAR).concat(getNodeName(field));
			if(field.hasChildren()){
				//再帰処理で最終子までの項目名が返る
				fullFieldNameSetList.addAll(getParentLayeredFieldSet(field, fullFieldName, analysisQueryResult));
			}else{
				//子なし＝単純項目はそのまま
				fullFieldNameSetList.add(fullFieldName);
			}
		}
		return fullFieldNameSetList;
	}
	
	/**
	 * 子レベルの参照項目XmlObjectをオブジェクトとして解析してSObject名とSObjectのフィールド情報を解析して格納する
	 * @param parent 
	 * @param analysisQueryResult 解析したデータを格納する場所
	 * @throws Exception 
	 */
	private void analyzeXmlObjectAsChildRelation(XmlObject parent, IAnalysisQueryResult analysisQueryResult) throws Exception{
		// Reached only for elements whose size is above zero, so the first page is expected to
		// hold at least one child record.
		ChildXmlObjectBean childXmlObjectBean = new ChildXmlObjectBean(parent);
		assert childXmlObjectBean.getChildRecoreds().length > 0;
		//子リレーションの参照SObject名が入っている
		String objectName = getObjectName(childXmlObjectBean.getChildRecoreds()[0]);
		analysisQueryResult.addAppearedObjectName(objectName);
		
		//子から親に向けて問い合わせたときの親から子リレーション名
		String relationName  = getNodeName(parent);
		// If the relation name is already mapped, the first object name seen is kept.
		analysisQueryResult.addAppearedChildRelation(relationName, objectName);
		
		ChildXmlObjectBean childBean = childXmlObjectBean;
		boolean queryMore = true;
		// The first page of child records comes from the parent record, and later pages come from
		// queryMore with the previous page's locator, wrapped in a new bean. Each child record is
		// analyzed with the relation name as parent, so its fields are grouped under that
		// relation.
		while (queryMore) {
			XmlObject[] childSObjectList = childBean.getChildRecoreds();
			for (XmlObject sobj : childSObjectList) {
				analyzeXmlObjectAsSObject(sobj, relationName, analysisQueryResult);
			}
			if(childBean.isDone()){
				queryMore =  false;
			}else{
				QueryResult qr = this.sforce.queryMore(childBean.getQueryLocator());
				childBean = new ChildXmlObjectBean(qr);
			}
		}
	}
	
	/**
	 * スキーマの対象から除外するノードかを返す
	 * @param node
	 * @return 　true: 除外 
	 */
	private boolean isExcludedNodeForSchema(XmlObject node){
		// nodeName is null when the element's namespace is not a urn:sobject one, and that case is
		// treated like an empty name.
		String nodeName = getNodeName(node);
		Object nodeVal = node.getValue();
		if(CommonUtil.isNullOrEmptyString(nodeName)){
			return true;
		}else if(this.NODE_NAME_TYPE.equals(nodeName)){
			return true;
		}else if(this.NODE_NAME_ID.equals(nodeName) && nodeVal == null){
			//項目参照を取得したときに参照先の関連レコードがnullの場合値nullでIdが戻ってとるき用これがないとその先の木が作られない
			return true;
		}
		return false;
	}
	
	/**
	 * Returns "" when the element has no QName; otherwise returns the name with its namespace part
	 * removed, which can be null.
	 */
	private String getNodeName(XmlObject xmlObject){
		String fieldName = "";
		QName qname = xmlObject.getName();
		if (qname != null) {
			fieldName = removeUrnPart(qname.toString());
		}
		return fieldName;
	}
	
	/**
	 * 名前から{urn:sobject...}の部分を除去して返す。含まれていない場合はnull
	 * @param fieldName
	 * @return
	 */
	private String removeUrnPart(String fieldName){
		String ret = null;
		// QName.toString gives {namespace}localPart, so {urn:sobject...}Name becomes Name. A name
		// in any other namespace, or in none, returns null rather than the raw name.
		Pattern pattern = Pattern.compile("\\{urn:sobject.*\\}");
		if(pattern.matcher(fieldName).find()){
			ret = fieldName.replaceAll("\\{urn:sobject.*\\}", "");
		}
		return ret;
	}

	/**
	 * SOQL実行結果解析情報のインターフェース
	 */
	private interface IAnalysisQueryResult {
		/**
		 * SOQLの基準SObjectを設定する。
		 * @param objectName 基準SObject
		 */
		void setBaseObjectName(String objectName);
		/**
		 * 結果の項目に含まれるオブジェクト情報をセットする。
		 * ここでセットしたSObject情報は{@link #getSObjectStructureMap()}において情報を取得できる
		 * @param objectName 基準SObject
		 */
		void addAppearedObjectName(String objectName);
		/**
		 * 子リレーションを追加する。
		 * @param relationshipName 親からの子リレーション名
		 * @param sobjectName リレーション先SObject名
		 */
		void addAppearedChildRelation(String relationshipName, String sobjectName);
		/**
		 * 項目を追加する。
		 * @param fieldName 項目名
		 * @param relationshipName 項目がある親リレーション名(nullの場合は基準SObjectの項目となる)
		 */
		void addAppearedFieldName(String fieldName, String relationshipName);
		/**
		 * 基準SObjectを取得する。
		 * @return 基準SObject名(未設定の場合はnull)
		 */
		String getBaseObjectName();
		/**
		 * 解析されたSObjectのメタ情報を取得する。
		 * @return 出現したSObject名をキーとするSObjectのメタ情報
		 * @throws Exception SObjectのメタ情報 取得処理でエラーが発生した場合
		 */
		Map<String, SObjectStructure> getSObjectStructureMap() throws Exception;
		/**
		 * 指定された子リレーションのSObject名を取得する。
		 * @param relationshipName 子リレーション名
		 * @return 子リレーションのSObject名
		 */
		String getChildObjectName(String relationshipName);
		/**
		 * 出現した基準SObjectの項目一覧を取得する。
		 * @return 出現した基準SObjectの項目一覧
		 */
		String[] getAppearedBaseFields();
		/**
		 * 出現した子リレーションの一覧を取得する。
		 * @return 出現した子リレーションの一覧
		 */
		String[] getAppearedChildRelations();
		/**
		 * 指定した子リレーションの項目一覧を取得する。
		 * @param relationshipName 子リレーション名
		 * @return 指定した子リレーションの項目一覧
		 */
		String[] getAppearedChildFields(String relationshipName);
	}
	
	/**
	 * SOQL実行結果解析クラス
	 */
	private class AnalysisQueryResult implements IAnalysisQueryResult{
		/**
		 * SOQLの基準SObject
		 */
		private String baseObjectName = null;
		/**
		 * SOQL問い合わせで出現したすべてのSObject名
		 */
		private Set<String> allObjectNameSet = new HashSet<String>();
		/**
		 * SOQL問い合わせに含まれる子リレーションとそのSObject名
		 */
		private Map<String, String> childRelationMap = new HashMap<String, String>();
		/**
		 * 基準SObjectに含まれていた項目
		 */
		private Set<String> baseFieldSet = new LinkedHashSet<String>();
		/**
		 * 子リレーションに含まれていた項目
		 */
		private Map<String, Set<String>> childFieldSetMap = new LinkedHashMap<String, Set<String>>();
		
		/**
		 * Also adds the base name to the set of object names, so its metadata is fetched with the
		 * rest.
		 */
		@Override
		public void setBaseObjectName(String objectName) {
			this.baseObjectName = objectName;
			addAppearedObjectName(objectName);
		}
		
		@Override
		public void addAppearedObjectName(String objectName) {
			if(objectName != null){
				this.allObjectNameSet.add(objectName);
			}
		}
		
		@Override
		public void addAppearedChildRelation(String relationshipName, String objectName) {
			// The first object name seen for a relation wins, and null arguments are ignored.
			if(relationshipName != null && objectName != null && !childRelationMap.containsKey(relationshipName)){
				childRelationMap.put(relationshipName, objectName);
			}
		}
		
		@Override
		public void addAppearedFieldName(String fieldName, String relationshipName) {
			// A null relationship marks a base field; otherwise fields are grouped per relation in
			// insertion order, and the sets drop duplicates.
			if(fieldName != null){
				if(relationshipName == null){
					baseFieldSet.add(fieldName);
				}else{
					if(childFieldSetMap.containsKey(relationshipName)){
						childFieldSetMap.get(relationshipName).add(fieldName);
					}else{
						Set<String> fieldNameSet = new LinkedHashSet<String>();
						fieldNameSet.add(fieldName);
						childFieldSetMap.put(relationshipName, fieldNameSet);
					}
				}
			}
		}
		
		@Override
		public String getBaseObjectName() {
			return this.baseObjectName;
		}
		
		@Override
		public Map<String, SObjectStructure> getSObjectStructureMap() throws Exception {
			// Asks the manager to load metadata for every collected name, then returns the
			// manager's map, which getFieldDataType reads.
			sforce.getSObjectStructures(allObjectNameSet.toArray(new String[allObjectNameSet.size()]));
			return sforce.getSObjectsMap();
		}
		
		@Override
		public String getChildObjectName(String relationshipName) {
			return this.childRelationMap.get(relationshipName);
		}
		
		@Override
		public String[] getAppearedBaseFields() {
			return this.baseFieldSet.toArray(new String[this.baseFieldSet.size()]);
		}
		
		@Override
		public String[] getAppearedChildRelations() {
			// Relations are listed from the field map, so a relation whose records produced no
			// fields is absent here even though childRelationMap holds it.
			return this.childFieldSetMap.keySet().toArray(new String[childFieldSetMap.size()]);
		}
		
		@Override
		public String[] getAppearedChildFields(String relationshipName) {
			// Expects a relation name taken from getAppearedChildRelations; an unknown name gives
			// a null set and a NullPointerException.
			Set<String> fieldSet = this.childFieldSetMap.get(relationshipName);
			return fieldSet.toArray(new String[fieldSet.size()]);
		}
		
	}
}
