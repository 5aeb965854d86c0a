/*
 * Builds a SELECT of the configured API names from the configured table with an optional WHERE
 * clause, runs it against Salesforce, and pages through the results with queryMore. Each field of
 * each record is converted by its declared data type and written as a row into a TableDataBuilder.
 * init must run first to set schema, dataType, builder and soql; exec then streams rows and raises
 * count; post publishes count and the built result in resultMap. Every column is read by its full
 * name, with no function or relationship splitting.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.GetDataProperty;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;

/**
 * Salesforceオブジェクト照会処理用 抽象Executerクラスです。
 * このクラスはSalesforceコネクションの制御、SOQLの生成、TableDataBuilderによAPI取得結果のテーブル形式への変換、
 * 呼び出し元への返却を行います。<br>
 */
public abstract class AbstractGetDataExecuter extends AbstractFileOutputExecuter {

  /** 引数を格納する汎用Mapのラッパークラス */
  private GetDataProperty property;

  /** 出力情報を組み立てるBuilder */
  private TableDataBuilder builder = null;

  /** SOQL文 */
  private String soql = null;

  /** SOQLの結果のカウント */
  private int count = 0;

  /**
   * コンストラクタ
   *
   * @param config
   * @param context
   * @param resource
   * @throws Exception
   */
  public AbstractGetDataExecuter(OperationConfiguration config, OperationContext context,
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
    property = new GetDataProperty(config, context, resource);
    // These inherited fields must be set before makeSOQL, which reads schema, and before exec,
    // which reads schema and dataType for every record.
    this.tableName = property.getTableName();
    this.schema = property.getApi_name();
    this.label = property.getLabel_name();
    this.dataType = property.getData_type();

    // 開始ログ出力
    logWriter.write("finfo.start.operation", new String[] { tableName,
        OperationConst.META_GET_DATA_LABEL() });

    // パラメータ制約事項ログ出力
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_TABLE(), tableName });
    logWriter.write("debug.constraint", new String[] {
        OperationConst.LAB_BATCH_SIZE(),
        String.valueOf(property.getBatch_size()) });
    logWriter.write("debug.constraint", new String[] {
        OperationConst.LAB_ELEMENT_TYPE(),
        logOutputDisplayName(property.getElement_type(),
            OperationConst.MAP_ELEMENT_TYPE(),
            OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) });
    logWriter.write("debug.constraint", new String[] {
        OperationConst.LAB_QUERY_ALL_GET(),
        String.valueOf(property.isQueryAllGet()) });
    // Logs each column as (index:label,apiName); label and schema are expected to have the same
    // length.
    for (int i = 0; i < label.length; i++) {
      String columnName =
          "(" + i + ":" + label[i] + "," + schema[i] + ")";

      logWriter.write("debug.constraint", new String[] {
          OperationConst.LAB_SCHEMA(),
          columnName });
    }

    // Column types come from dataType alone, so dataType must hold one entry for each schema
    // column.
    int[] columnsType = new int[dataType.length];
    // カラム種別設定
    for (int i = 0; i < columnsType.length; i++) {
      columnsType[i] = WscUtil.getTableDataTypeFromSalesforceDataType(dataType[i]);
    }

    // 出力情報の設定
    builder =
        DataBuilderFactory.newTableDataBuilder(columnsType, property.isLargeData());

    // SOQLの作成。
    soql = makeSOQL(getSQLWhereColumnNames(property.getSql()));

  }

  /**
   * 実行処理を行います。 リクエストに従ってSalesforceにSOQLを投げて結果を受け取ります。 SalesforceAPIの結果をTableDataBuilderを使って
   * TableData形式のXMLへ書き込みます。<br>
   * <br>
   */
  @Override
  protected void exec() throws Exception {

    QueryResult queryResult = null;
    boolean done = true;

    // 開始ログ出力
    logWriter.write("debug.start.document", null);
    logWriter.write("finest.execute.query", new String[] { soql });

    // ドキュメント要素の出力開始タグを出力
    builder.startConstruction();

    // 問い合わせ実行
    queryResult = doGetData();

    while (done) {
      // Runs before each page, so a cancel is noticed between queryMore calls.
      checkInterrupted();
      // 結果を確認、出力対象が存在する場合
      if (queryResult.getRecords() != null) {
        for (SObject sObject : queryResult.getRecords()) {

          // 件数のカウント
          addCount();

          // レコード開始
          builder.startRow();

          for (int i = 0; i < schema.length; i++) {
            String fieldName = schema[i];
            // getField takes the API name exactly as configured, and the raw value is converted by
            // the column's declared data type.
            Object value =
                WscUtil.convertFieldTypeForTableModel(dataType[i],
                  sObject.getField(fieldName));

            logWriter.write(
                "debug.value",
                new String[] { String.valueOf(count), String.valueOf(i),
                    value != null ? value.toString() : null });

            // ファイル出力対象の場合、ファイル出力設定
            if (property.isFileOutput() && property.getDataField().equals(fieldName)) {
              // For the configured data field only, the value is replaced by the result of
              // outputFileFromBase64.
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
        // The last page has been written, so the loop ends.
        queryResult = null;
        done = false;
      } else {

        logWriter.write("finest.progress.message",
            new String[] { String.valueOf(count), OperationConst.META_GET_DATA_LABEL() });

        // Fetches the next batch through the current locator; the loop then writes it the same
        // way.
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
  protected QueryResult doGetData() throws Exception {
    // The configured batch size is passed to both queryAll and query.
    if (property.isQueryAllGet()) {
      return sforce.doQueryAll(soql, property.getBatch_size());
    } else {
      return sforce.doQuery(soql, property.getBatch_size());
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
        OperationConst.META_GET_DATA_LABEL() });

    // 成功メッセージ出力
    logWriter.write(
        "info.success.query",
        new String[] { String.valueOf(count),
            OperationConst.META_GET_DATA_LABEL() });

  }

  /**
   * SQL条件を整形し、先頭に「WHERE 」がついていれば取り除きます。<br>
   * 
   * @param sql
   * @return
   */
  private String getSQLWhereColumnNames(String sql) {

    // A null or empty clause returns null, so makeSOQL adds no WHERE.
    if (sql == null || sql.equals("")) {
      return null;
    }

    // 改行をスペースに置換して前後のスペースをトリム
    String formatString = sql.replaceAll("\r\n", " ").trim();
    // スペースに置換後に空であれば終了
    if (formatString == null || formatString.equals("")) {
      return null;
    }

    // WHERE文がついていれば削除
    String temp = "";
    if (formatString.length() >= 6) {
      // Upper-casing makes the check case-insensitive; text under six characters is kept whole.
      temp = formatString.toUpperCase().trim().substring(0, 6);
    } else {
      temp = formatString;
    }

    // SQLの先頭6文字と「WHERE (半角スペース)」が一致していた場合、その部分をカット
    if ("WHERE ".equals(temp)) {
      // substring(5) keeps the space after WHERE: "where Id='1'" becomes " Id='1'".
      return formatString.substring(5, formatString.length());
    } else {
      return formatString;
    }
  }

  /**
   * SELECT句、WHERE文からSOQLを作成します。<br>
   * 
   * @param whereFrom
   *          WHERE文
   * @return SOQL
   */
  private String makeSOQL(String whereFrom) {

    StringBuffer temp = new StringBuffer();
    temp.append("SELECT ");

    // Every column but the last is followed by ", ", and the last is appended alone. For [Id,
    // Name] this gives "SELECT Id, Name FROM Account"; schema must hold at least one column.
    for (int i = 0; i < schema.length - 1; i++) {
      // 最後のカラム以外はカンマ区切り
      temp.append(schema[i] + ", ");
    }

    // 最後のカラムをセット
    temp.append(schema[schema.length - 1]);

    temp.append(" FROM ");
    temp.append(property.getTableName());

    // WHERE文の整形
    if (whereFrom == null || whereFrom.equals("")) {
      // Without a WHERE clause, the query ends at the table name.
      return temp.toString();
    } else {
      temp.append(" WHERE ");
      temp.append(whereFrom);
    }

    return temp.toString();
  }

  /**
   * 取得件数のカウンタをインクリメントします。<br>
   */
  private void addCount() {
    // count also serves as the row number in debug logs and progress messages.
    count++;
  }
}
