/*
 * Builds a SOQL query from the configured columns, an optional function per column, a WHERE clause
 * and an extra trailing condition. It runs the query against Salesforce, pages through the results
 * with queryMore, and writes each record as one row into a TableDataBuilder. The three phases must
 * run in order: init fills schema, functions, builder and soql; exec streams rows and raises
 * count; post puts count and the builder's result into resultMap. Aggregate columns are read by
 * positional aliases expr0, expr1 and so on. Other columns are read by name, and a dotted
 * relationship name is split into object and field.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.GetC2PRelationshipQueryProperty;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;

/**
 * Salesforceオブジェクト照会処理用 抽象Executerクラスです。
 * 子孫リレーションシップ問い合わせ処理とaverage(),count()等の集計関数を使ったカスタム問い合わせの両方をサポートします。
 * このクラスはSalesforceコネクションの制御、SOQLの生成、TableDataBuilderによAPI取得結果のテーブル形式への変換、
 * 呼び出し元への返却を行います。<br>
 */
public abstract class AbstractGetC2PRelationshipQueryExecuter extends
    AbstractFileOutputExecuter {

  /** 引数を格納する汎用Mapのラッパークラス */
  protected GetC2PRelationshipQueryProperty property;

  /** 出力情報を組み立てるBuilder */
  protected TableDataBuilder builder = null;

  /** SOQL文 */
  protected String soql = null;

  /**
   * Function name for each column, indexed in parallel with schema; an empty string marks a plain
   * field.
   */
  private String[] functions;

  /** SOQLの結果のカウント */
  protected int count = 0;

  /**
   * Prefix of the positional alias Salesforce gives an unaliased aggregate expression; the n-th
   * aggregate column of a record is read as this prefix plus n.
   */
  private final String FUNC_ALIAS = "expr";

  /** WSC オブジェクトタイプ:type */
  private final String OBJECT_TYPE = "type";
  /** WSC オブジェクトタイプ:AggregateResult */
  private final String OBJECT_TYPE_AGGREGATERESULT = "AggregateResult";

  /**
   * Compared against the lowercased function name; these two functions do not aggregate, so their
   * columns are read by field name instead of by an expr alias.
   */
  private final String FUNC_TOLABEL = "tolabel";
  private final String FUNC_CONVERT_CURRENCY = "convertcurrency";

  /**
   * コンストラクタ
   *
   * @param config
   * @param context
   * @param resource
   * @throws Exception
   */
  public AbstractGetC2PRelationshipQueryExecuter(OperationConfiguration config, OperationContext context,
      Resource resource) throws Exception {

    super(config, context, resource);
  }

  /**
   * 初期化を行います。<br>
   * <br>
   */
  @Override
  protected void init() throws Exception {
    // 入力情報の設定
    property = new GetC2PRelationshipQueryProperty(config, context, resource);
    // These inherited fields and functions must be set before makeSOQL runs at the end of init,
    // because makeSOQL reads this.schema and exec reads all of them.
    this.tableName = property.getTableName();
    this.schema = property.getApiName();
    this.label = property.getLabelName();
    this.dataType = property.getDataType();
    this.functions = property.getFunction();

    // 開始ログ出力
    logWriter.write("finfo.start.operation", new String[] { tableName,
        OperationConst.META_GET_C2P_RELATIONSHIP_QUERY_LABEL() });

    // パラメータ制約事項ログ出力
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_TABLE(), tableName });
    logWriter.write("debug.constraint", new String[] {
        OperationConst.LAB_BATCH_SIZE(),
        String.valueOf(property.getBatchSize()) });
    logWriter.write("debug.constraint", new String[] {
        OperationConst.LAB_ELEMENT_TYPE(),
        logOutputDisplayName(property.getElementType(),
            OperationConst.MAP_ELEMENT_TYPE(),
            OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) });
    logWriter.write("debug.constraint", new String[] {
        OperationConst.LAB_QUERY_ALL_GET(),
        String.valueOf(property.isQueryAllGet()) });
    // Logs each column as (index:label,apiName), for example (0:Name,Account.Name); label and
    // schema are expected to have the same length.
    for (int i = 0; i < property.getLabelName().length; i++) {
      String columnName =
          "(" + i + ":" + label[i] + "," + schema[i] + ")";

      logWriter.write("debug.constraint", new String[] {
          OperationConst.LAB_SCHEMA(),
          columnName });
    }

    int[] columnsType = new int[schema.length];
    // カラム種別設定
    for (int i = 0; i < columnsType.length; i++) {
      // A column with any non-empty function gets type 9, which the inline comment gives as
      // string; this matches convertFieldTypeForFunction, which always returns a String or null.
      if (!"".equals(property.getFunction()[i])) {
        // function時はTableDataBuilder側はstring(種別9)で応答する。
        columnsType[i] = 9;
      } else {
        // A plain column takes its table type from its declared Salesforce data type.
        columnsType[i] = WscUtil.getTableDataTypeFromSalesforceDataType(dataType[i]);
      }
    }

    // 出力情報の設定
    this.builder =
        DataBuilderFactory.newTableDataBuilder(columnsType, property.isLargeData());

    // SOQLの作成。
    soql =
        makeSOQL(getSQLWhereColumnNames(property.getSql()), getEditSQLAddCondition(property.getSqlAddCondition()), property.getFunction());
  }

  /**
   * 実行処理を行います。 リクエストに従ってSalesforceにSOQLを投げて結果を受け取ります。 SalesforceAPIの結果をTableDataBuilderを使って
   * TableData形式のXMLへ書き込みます。<br>
   * <br>
   */
  @Override
  protected void exec() throws Exception {

    QueryResult queryResult = null;
    // Loop flag; it stays true until a page reports isDone after its records are written.
    boolean done = true;

    // 開始ログ出力
    logWriter.write("debug.start.document", null);
    logWriter.write("finest.execute.query", new String[] { soql });

    // ドキュメント要素の出力開始タグを出力
    builder.startConstruction();

    // 問い合わせ実行
    queryResult = doGetData();

    while (done) {
      // Runs before each page, so a cancel is noticed between queryMore calls rather than in the
      // middle of a page.
      checkInterrupted();
      // 結果の出力が存在する場合
      if (queryResult.getRecords() != null) {
        for (SObject sObject : queryResult.getRecords()) {
          // Counts only the aggregate columns of this record and restarts at zero for each record.
          // For columns [Name, COUNT(Id), MAX(Amount)], COUNT is read as expr0 and MAX as expr1.
          int fieldIndex = 0;

          // 件数カウント
          addCount();

          // レコード開始
          builder.startRow();

          for (int i = 0; i < schema.length; i++) {
            String fieldName = schema[i];
            Object value = null;
            // 集約関数判定
            if (isAggregateFunction(functions[i])) {
              value = sObject.getField(FUNC_ALIAS + fieldIndex);
              fieldIndex++;
            } else {
              // リレーション項目の場合、[オブジェクト名].[項目名]に分割して取得
              if (fieldName.indexOf(".") > 0) {
                // Splits a relationship name on the dot, so Account.Name gives object Account and
                // field Name; any segment after the second is ignored.
                String objectName = fieldName.split("\\.")[0];
                String nestedFieldName = fieldName.split("\\.")[1];
                // The type field tells a grouped AggregateResult apart from a normal record; an
                // aggregate row returns relationship columns flat, under the field name alone.
                if (sObject.getField(OBJECT_TYPE).equals(
                    OBJECT_TYPE_AGGREGATERESULT)) {
                  // AggregateResultの場合は項目名のみで値を取得する。
                  value = sObject.getField(nestedFieldName);
                } else {
                  // OBJECT_NAMEでフィールドが取得できる。OBJECT_NAMEはXmlObject型。
                  // sObject.getField(objectName)の値がnullかどうかのチェックを行う。
                  value = sObject.getField(objectName);
                  // An empty relationship, such as an unset lookup, yields a null column value
                  // instead of a cast or lookup on null.
                  if (value != null) {
                    value = ((XmlObject) value).getField(nestedFieldName);
                  } else {
                    value = null;
                  }
                }
              } else {
                // Non-relationship field, read directly by its API name.
                value = sObject.getField(fieldName);
              }
            }

            // 値の型を変換
            value = convertFieldType(value, i);

            // Logs the value after conversion, with count serving as the row number.
            logWriter.write(
                "debug.value",
                new String[] { String.valueOf(count), String.valueOf(i),
                    value != null ? value.toString() : null });

            // ファイル出力対象の場合、ファイル出力設定
            if (property.isFileOutput() && property.getDataField().equals(fieldName)) {
              // For the configured data field only, the column value is replaced by the result of
              // outputFileFromBase64, which also receives the whole record.
              value = outputFileFromBase64(value, sObject, property);
            }

            // カラム情報を書き込み
            builder.column(value);
          }

          // レコード終了
          builder.endRow();
        }
      }

      // 次レコードが存在する場合、情報取得
      if (queryResult.isDone()) {
        // The last page has been written, so the loop ends after this pass.
        queryResult = null;
        done = false;
      } else {
        logWriter.write("finest.progress.message",
          new String[] { String.valueOf(count), OperationConst.META_GET_C2P_RELATIONSHIP_QUERY_LABEL() });

        // Fetches the next batch through the locator of the current page; the loop then writes it
        // the same way.
        queryResult = sforce.queryMore(queryResult.getQueryLocator());
      }
    }

    // ドキュメント要素の出力終了タグを出力
    builder.endConstruction();

    // 終了ログ出力
    logWriter.write("debug.end.document", null);
  }

  /**
   * SOQL実行を行います。 queryAll指定されている場合はqueryAllで実行します。<br>
   * <br>
   * 
   * @return QueryResult SOQL実行結果
   * @throws Exception
   */
  protected QueryResult doGetData() throws RemoteException, Exception{
    // Both variants use the configured batch size; only the query method differs.
    if (property.isQueryAllGet()) {
      return sforce.doQueryAll(soql, property.getBatchSize());
    } else {
      return sforce.doQuery(soql, property.getBatchSize());
    }
  }

  /**
   * 後処理を行います。<br>
   * <br>
   */
  @Override
  protected void post() throws Exception {

    // 戻り値となるMapに取得結果、および取得件数を設定
    resultMap.put("count", count);
    // getResult is read after exec has called endConstruction, so post must follow exec.
    resultMap.put("RESULT", builder.getResult());

    // 終了ログ出力
    logWriter.write("finfo.end.operation", new String[] { property.getTableName(),
        OperationConst.META_GET_C2P_RELATIONSHIP_QUERY_LABEL() });

    // 成功メッセージ出力
    logWriter.write(
        "info.success.query",
        new String[] { String.valueOf(count),
            OperationConst.META_GET_C2P_RELATIONSHIP_QUERY_LABEL() });
  }

  /**
   * SQL条件を整形し、先頭に「WHERE 」がついていれば取り除きます。<br>
   * 
   * @param sql
   * @return
   */
  public String getSQLWhereColumnNames(String sql) {

    // A null or empty clause returns null, so makeSOQL adds no WHERE.
    if (sql == null || sql.equals("")) {
      return null;
    }

    // 改行をスペースに置換して前後のスペースをトリム
    String formatString = sql.replaceAll("\r\n", " ").trim();
    // スペースに置換後に空であれば終了
    if (formatString == null || formatString.equals("")) {
      // Only CRLF pairs become spaces; if trimming leaves nothing, the result is null.
      return null;
    }

    // WHERE文がついていれば削除
    String temp = "";
    // A text shorter than six characters cannot start with "WHERE ", so it is kept whole.
    if (formatString.length() >= 6) {
      // Upper-casing makes the check case-insensitive: "where Name = 'x'" gives "WHERE " and is
      // stripped.
      temp = formatString.toUpperCase().trim().substring(0, 6);
    } else {
      temp = formatString;
    }

    // SQLの先頭6文字と「WHERE (半角スペース)」が一致していた場合、その部分をカット
    if ("WHERE ".equals(temp)) {
      // substring(5) keeps the space after WHERE, so "WHERE Id='1'" becomes " Id='1'"; makeSOQL
      // adds its own " WHERE " in front of it.
      return formatString.substring(5, formatString.length());
    } else {
      return formatString;
    }
  }

  /**
   * SQL条件の整形を行います。<br>
   * 
   * @param sql
   * @return
   */
  public String getEditSQLAddCondition(String sql) {
    // A null, empty or whitespace-only condition returns null, and makeSOQL then appends nothing.
    if (sql == null || "".equals(sql)) {
      return null;
    }

    // 改行をスペースに置換して前後のスペースをトリム
    String formatString = sql.replaceAll("\r\n", " ").trim();
    // スペースに置換後に空であれば終了
    if (formatString == null || "".equals(formatString)) {
      return null;
    }
    // The leading space lets the condition be appended straight after the table name or WHERE
    // text: "ORDER BY Name" becomes " ORDER BY Name".
    return new String(
      " " + formatString);
  }

  /**
   * SELECT句、WHERE文からSOQLを作成します。<br>
   * 
   * @param whereFrom
   *          WHERE文
   * @param addCondition
   *          追加条件
   * @param function
   *          カラム毎の関数名
   * @return SOQL
   */
  public String makeSOQL(String whereFrom, String addCondition, String[] function) {

    StringBuilder temp = new StringBuilder();
    temp.append("SELECT ");

    // The separator is empty for the first column and " ," after it. Name plus SUM on Amount gives
    // "SELECT Name ,SUM(Amount)  FROM Opportunity".
    String delim = "";
    for (int i = 0; i < this.schema.length; i++) {
      if (i > 0)
        delim = " ,";

      // A null or empty function selects the bare field; any other value wraps the field as
      // function(field).
      if (!(function[i] == null || "".equals(function[i]))) {
        temp.append(delim + function[i] + "(" + this.schema[i] + ") ");
      } else {
        temp.append(delim + this.schema[i]);
      }
    }

    temp.append(" FROM ");
    temp.append(property.getTableName());

    // WHERE文の整形
    if (whereFrom == null || whereFrom.equals("")) {
      // Without a WHERE clause, the added condition follows the table name directly and the method
      // returns early.
      if (addCondition != null)
        temp.append(addCondition);

      return temp.toString();
    } else {
      temp.append(" WHERE ");
      temp.append(whereFrom);
    }

    if (addCondition != null)
      temp.append(addCondition);

    return temp.toString();
  }

  /**
   * 取得件数のカウンタをインクリメントします。<br>
   */
  public void addCount() {
    // count also serves as the row number in debug logs and progress messages, and post reports
    // it.
    count++;
  }

  /**
   * 渡されてた集約関数が、Getした値を集約する場合はtrue、集約しない場合はfalseを戻します。<br>
   *
   * @param function
   *          取得時に使う指定された集約関数名
   * @return 集約関数として集約する場合はtrue、集約しない場合はfalse
   */
  protected boolean isAggregateFunction(String function) {
    // Get時に集約関数を使わない場合、何もセットされないのでnullかEmptyを判定する。
    // 集約処理をする関数は、集約して1件を返すものと考える。
    // →現在は、ToLabel関数,convertCurrency関数が、集約関数指定でも集約されない
    if (CommonUtil.isNullOrEmptyString(function))
      return false;

    // Lowercasing lets ToLabel, TOLABEL and tolabel all match the constants.
    function = function.toLowerCase();

    if (FUNC_TOLABEL.equals(function) || FUNC_CONVERT_CURRENCY.equals(function)) {
      // 集約しない
      return false;
    }

    // Any other non-empty name counts as aggregating, including names not listed here.
    return true;
  }

  /**
   * FieldTypeからajaxdsでのFields型に合わせて変換する。
   * 
   * @param value
   *          変換するValueオブジェクト
   * @param colIndex
   *          対象カラムのインデックス
   * @return
   * @throws Exception
   */
  private Object convertFieldType(Object value, int colIndex) throws Exception {

    Object newValue = null;

    // 集約関数を利用していない通常の場合とFunction利用の場合で処理を分ける
    if (CommonUtil.isNullOrEmptyString(functions[colIndex])) {
      // A plain column is converted by its declared data type. A function column goes through the
      // function path, because its returned value type can differ from the field's type.
      newValue =
          WscUtil.convertFieldTypeForTableModel(dataType[colIndex], value);
    } else {
      // 集約系Function利用の場合
      newValue = convertFieldTypeForFunction(functions[colIndex], value);
    }

    return newValue;
  }

  /**
   * FieldTypeからajaxdsでのFields型に合わせて変換する。
   * 
   * Functionを利用した場合に集約は行わないが、返り値は集約項目となる。
   * そのため、他Getとは取得値の型が変わるので、ここで個別に変換を行う。
   * 
   * convertCurrency以外はFunctionの種類毎のチェックは行わず、値の型のみで変換する。
   * 
   * @param function
   * @param value
   * @return
   * @throws Exception
   */
  private String convertFieldTypeForFunction(String function, Object value)
      throws Exception {

    // Null stays null. A Double, a BigDecimal or any convertCurrency value is made a BigDecimal
    // and written with toPlainString, so no exponent notation appears.
    if (value == null)
      return null;

    // 変換前値からの単純な変換
    String newValue = null;

    // 数値チェック。double,BigDecimal型、convertCurrencyは、全てをBigDecimalとして扱う。
    if (value instanceof Double || value instanceof BigDecimal
        || FUNC_CONVERT_CURRENCY.equals(function.toLowerCase())) {
      // 型変換
      BigDecimal v = (BigDecimal) CommonUtil.convertBigDecimalType(value);

      // 指数表記を抑えたフォーマットに変換
      newValue = v.toPlainString();

    } else if (value instanceof Date) {

      // A Date is first normalized by the date conversion, whose last argument depends on
      // isVersionDeserializeDateInUTC.
      Date d =
          (Date) WscUtil
              .convertFieldTypeForTableModel("date", value, !isVersionDeserializeDateInUTC());

      // yyyy-MM-dd'T'HH:mm:ss.SSSZの形式に変換する
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
      // Formats with milliseconds and a numeric zone offset such as +0900, in the JVM default time
      // zone, since no zone is set on the formatter.
      newValue = sdf.format(d);

    } else if (value instanceof GregorianCalendar) {

      // A GregorianCalendar goes through the datetime conversion and is written in the same format
      // as a Date.
      Date d = (Date) WscUtil.convertFieldTypeForTableModel("datetime", value);

      // yyyy-MM-dd'T'HH:mm:ss.SSSZの形式に変換する
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
      newValue = sdf.format(d);

    } else {
      // Anything else, such as an Integer count or a String, is written with toString.
      newValue = value.toString();
    }
    return newValue;
  }
}
