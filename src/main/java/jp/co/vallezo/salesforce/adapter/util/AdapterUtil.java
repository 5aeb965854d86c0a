/*
 * Builds the settings-dialog data for an adapter that works with SObject metadata. The metadata is
 * a map from upper-cased object names to SObjectStructure. The setup methods resolve the chosen
 * resource by name and fetch that map from it by reflection. They store the map and the selected
 * object on a SalesforceConstraint, both as objects and as JSON, then rebuild the schema table
 * from its current column_api values and write it back through the configurator. The remaining
 * helpers turn the same metadata into string tables and combo-box Item arrays, call resource
 * methods by name, check batch sizes, strip name-space prefixes and write Base64 data to files.
 */
package jp.co.vallezo.salesforce.adapter.util;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.ResourceNotFoundException;
import com.appresso.ds.common.fw.util.Codec;
import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.Configuration.Table;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import flexjson.JSONSerializer;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.util.bean.RelationshipRowBean;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.FieldStructureWrapper;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructureWrapper;

/**
 * Holds only static methods and no fields, so calls share no state; everything a step needs
 * travels in its arguments or in the SalesforceConstraint it fills.
 */
public class AdapterUtil {

    /**
     * <pre>
     * Description はsalesforceConstraintに必要な情報をセットする。
     * Procedure   1. resourceからSObjectsMapを取得。 0以下の場合は以降に進まない。
     *             2. SalesforceConstraintにSObjectsMapをセット。
     *             3. SalesforceConstraintにSObjectsMapのシリアライズ文字列をセット。
     *             4. configurationからtableを取得。 0以下の場合は以降に進まない。
     *             5. tableからSObjectStructureを取得。 0以下の場合は以降に進まない。
     *             6. SalesforceConstraintにSObjectStructureをセット。
     *             7. SalesforceConstraintにSObjectStructureのシリアライズ文字列をセット。
     *             8. schemaテーブルからapi_nameを取得。 0以下の場合は以降に進まない。
     *             9. operationTypeに応じたスキーマ情報４を作成。
     *            10. configuratorのschemaテーブルに、スキーマ情報を設定する。
     *            11. salesforceConstraintにcurrent_api_fieldsをセットアップ。
     * Argument    configuration 設定ダイアログで設定したデータ。
     *             context オペレーションの実行に必要なバックエンドリソースと、ローカルリポジトリへのアクセスが定義されています。
     *             configurator オペレーションの編集時相関制約や遅延カテゴリディレクティブを設定できます。
     *             salesforceConstraint 設定先のSalesforceConstraint。
     *             operationType オペレーション種別。
     * Return      void
     * Exception   Exception
     * Incomplete  なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static void setupSalesforceConstraint(OperationConfiguration configuration, OperationContext context, OperationConfigurator configurator, SalesforceConstraint salesforceConstraint, String operationType) throws Exception {
        // resourceの取得
        String resourceName = configuration.getValue("resource").toString();
        // Each early return below leaves the constraint partly filled: setters that already ran
        // keep their values and the later steps are skipped. An empty resource name means no
        // resource was chosen.
        if (resourceName == null || resourceName.equals("")) {
            return;
        }
        // Any exception from the lookup is caught and treated like a missing resource, so a bad
        // name ends setup quietly instead of failing the dialog.
        Resource resource;
        try {
            resource = context.getResource(resourceName);
        } catch (Exception t) {
            resource = null;
        }
        // リソースがnullの場合には必要な項目が設定できないため、処理を終了する。
        if (resource == null) {
            return;
        }

        // ResourceからSObjectsMapを取得する。
        Map<String, SObjectStructure> sObjectsMap = getSObjectsMapFromResource(resource);
        // SObjectsMapがnullの場合には必要な項目が設定できないため、処理を終了する。
        if (sObjectsMap == null) {
            // Reflection failures while fetching the map still propagate to the caller; only a
            // null map ends setup quietly. From here the whole map is stored twice, once through
            // CommonUtil.convert and once as JSON.
            return;
        }

        // SObjectsMapを設定。
        salesforceConstraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
        // SObjectsMapのシリアライズ文字列を取得して設定。
        String sObjectsMapSerializeString = getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap);
        // The JSON comes from the wrapper conversion in convertSObjectsMap, so it carries
        // reference targets and child-relationship maps but no map keys.
        salesforceConstraint.setSObjectsMapSerializeString(sObjectsMapSerializeString);

        // テーブルの取得。
        String table = configuration.getValue("table").toString();
        // The "table" value names the object whose fields the schema describes; an empty value
        // stops setup after the object map is stored.
        if (table == null || table.equals("")) {
            return;
        }

        // SObjectStructureの取得。
        SObjectStructure structure = (SObjectStructure) sObjectsMap.get(table.toUpperCase());
        // SObjectStructureがnullの場合には必要な項目が設定できないため、処理を終了する。
        if (structure == null) {
            // Map keys are upper-case object names, so the name is upper-cased before the lookup.
            // An object missing from the map ends setup with only the map-level values set.
            return;
        }

        // SObjectStructureを設定。
        salesforceConstraint.setSObjectStructure(structure);
        // SObjectStructureのシリアライズ文字列を取得して設定。
        String sObjectStructureSerializeString = getSObjectStructureSerializeStringFromJSONSerializer(structure);
        // The single object is serialized with the same include paths as the map, so both JSON
        // strings have the same per-object shape.
        salesforceConstraint.setSObjectStructureSerializeString(sObjectStructureSerializeString);

        // スキーマ行の取得。
        Table schema = configuration.getTable("schema");
        // The schema table holds the user's current column selection; its rows, not the object's
        // field list, decide which fields the rebuilt table keeps.
        if (schema == null) {
            return;
        }

        // スキーマからapi_nameの取得。
        String[] api_fields = new String[schema.getRowCount()];
        // One entry per row in row order, and that order becomes the row order of the rebuilt
        // table. For example, rows with column_api "Id" and "Name" give {"Id","Name"}.
        for (int i = 0; i < schema.getRowCount(); i++)
            api_fields[i] = schema.getValue(i, "column_api").toString();

        // The current schema table is passed along so that update and upsert rows keep the key
        // flags the user already set.
        String[][] schemaTableData = null;

        // スキーマ情報4の作成。
        schemaTableData = createSchemaStructure(operationType, api_fields, structure, schema);

        // スキーマのテーブルを設定。
        TableParameter schemaParam = (TableParameter) configurator.getParameter("schema");
        // If the configurator has no schema parameter, neither the table nor current_api_fields is
        // written.
        if (schemaParam == null) {
            return;
        }
        // Replaces the dialog's schema rows with the rebuilt table; setCurrentApiFields afterwards
        // records the same list the rows were built from.
        schemaParam.setNewValues(schemaTableData);

        // api_fieldsを設定。
        salesforceConstraint.setCurrentApiFields(api_fields);
    }

    /**
     * <pre>
     * Description Operation種別に応じて（スキーマ情報４の）テーブルデータを返す。
     * Procedure  1. 引数のOperation種別に応じて該当のString２次元配列を事前に作成。
     *            2. 引数のSObjectStructureの取得/フィールドの件数を取得/フィールドMapのIteratorを取得。
     *            3. フィールド件数分Loop
     *               3.1. フィールドの取得。
     *               3.2. Operation種別に応じて２次元配列の各項目に値をセットしていく。
     *            4. 該当のString２次元配列を返す。
     * Argument   operationType : String :Operationの種別。
     *            in_SObjectStructure : SObjectStructure : SObjectの構造体。
     * Return     該当のString２次元配列を返す
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[][] createTableData(String operationType, SObjectStructure in_SObjectStructure) {
        // Column count depends on the operation type: put_update, put_upsert and
        // get_c2p_relationship_query get four columns, the other six accepted types get three.
        // Fewer types are accepted here than in createSchemaStructure.
        String[][] lsRet = null;
        // 引数のOperation種別に応じて該当の２次元配列を事前に作成。
        int rowSize = in_SObjectStructure.getFields().size();
        if (operationType.equals("get_data")) {
            lsRet = new String[rowSize][3];
        } else if (operationType.equals("get_replication")) {
            lsRet = new String[rowSize][3];
        } else if (operationType.equals("get_retrieve")) {
            lsRet = new String[rowSize][3];
        } else if (operationType.equals("put_insert")) {
            lsRet = new String[rowSize][3];
        } else if (operationType.equals("put_update")) {
            lsRet = new String[rowSize][4];
        } else if (operationType.equals("put_delete")) {
            lsRet = new String[rowSize][3];
        } else if (operationType.equals("put_upsert")) {
            lsRet = new String[rowSize][4];
        } else if (operationType.equals("get_p2c_relationship_query")) {
            lsRet = new String[rowSize][3];
        } else if (operationType.equals("get_c2p_relationship_query")) {
            lsRet = new String[rowSize][4];
        } else {
            // An unknown type throws before any row is built, so a caller never gets a half-filled
            // table.
            throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_OPERATION_TYPE(), new String[] { operationType }));
        }

        // 引数のSObjectStructureの取得。
        Map<String, FieldStructure> fields = in_SObjectStructure.getFields();
        Set<String> keys = fields.keySet();
        // フィールドのMapのIteratorを取得。
        Iterator<String> ite = keys.iterator();
        // フィールド件数分Loop
        for (int i = 0; i < rowSize; i++) {
            // フィールドの取得。
            FieldStructure colfs = (FieldStructure) fields.get(ite.next());
            // Operation種別に応じて各項目に値をセット。
            if (operationType.equals("get_data")) {
                lsRet[i][0] = colfs.getLabel();
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
            } else if (operationType.equals("get_replication")) {
                lsRet[i][0] = colfs.getLabel();
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
            } else if (operationType.equals("get_retrieve")) {
                lsRet[i][0] = colfs.getLabel();
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
            } else if (operationType.equals("put_insert")) {
                lsRet[i][0] = colfs.getLabel();
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
            } else if (operationType.equals("put_update")) {
                // A fresh update table starts with every key flag "false", so the user must tick
                // the key columns.
                lsRet[i][0] = "false";
                lsRet[i][1] = colfs.getLabel();
                lsRet[i][2] = colfs.getName();
                lsRet[i][3] = colfs.getDataType();
            } else if (operationType.equals("put_delete")) {
                lsRet[i][0] = colfs.getLabel();
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
            } else if (operationType.equals("put_upsert")) {
                // The flag is the field's external-ID setting as "true" or "false", so a new
                // upsert table preselects external-ID fields as keys. An external-ID field gives
                // {"true", label, name, type}.
                lsRet[i][0] = String.valueOf(colfs.isFieldIsExternalId());
                lsRet[i][1] = colfs.getLabel();
                lsRet[i][2] = colfs.getName();
                lsRet[i][3] = colfs.getDataType();
            } else if (operationType.equals("get_p2c_relationship_query")) {
                lsRet[i][0] = colfs.getLabel();
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
            } else if (operationType.equals("get_c2p_relationship_query")) {
                lsRet[i][0] = colfs.getLabel();
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
                // The fourth column starts empty; in the C2P path it holds the function or alias
                // entered for the column.
                lsRet[i][3] = "";
            }
        }

        // Rows hold label, name and data type, with update and upsert shifting them one column
        // right behind the key flag.
        return lsRet;
    }

    /**
     * <pre>
     * Description Operation種別に応じたスキーマ情報４を作成。
     * Procedure  1. 引数のOperation種別に応じて該当のString２次元配列を事前に作成。
     *            2. 引数のapiFieldsで定義した数分Loopする。
     *            3. フィールドを取得する。この時、フィールドがnullの場合には、スキップする。
     *            4. Operation種別とフィールドの項目に対応した内容でスキーマ構造体を生成する。
     *               4.1. 通常はフィールドのラベルと名前とデータ型の順で値をセット。
     *               4.2. put_update/put_upsertの場合はcolumn_key/column_external_keyの設定値を先頭にセット
     *            5. 対応した値で生成したスキーマを出力。
     * Argument  Operation種別, apiFields, SObjectStructure , Schema
     * Return    String[][]
     * Exception なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[][] createSchemaStructure(String operationType, String[] apiFields, SObjectStructure structure, Table schema) {
        // Rows follow apiFields order, not field-map order, and the table always has
        // apiFields.length rows.
        String[][] lsRet = null;
        // 引数のOperation種別に応じて該当の２次元配列を事前に作成。
        if (operationType.equals("get_data")) {
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("get_replication")) {
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("get_retrieve")) {
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("put_insert")) {
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("put_update")) {
            lsRet = new String[apiFields.length][4];
        } else if (operationType.equals("put_delete")) {
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("put_upsert")) {
            lsRet = new String[apiFields.length][4];
        } else if (operationType.equals("get_p2c_relationship_query")) {
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("get_c2p_relationship_query")) {
            lsRet = new String[apiFields.length][4];
        } else if (operationType.equals("generate_multi_data_file")) {
            // generate_multi_data_file, get_data_soql and file_upload use the common three-column
            // layout; form_query_parameter keeps only the field name in a single column.
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("form_query_parameter")) {
            lsRet = new String[apiFields.length][1];
        } else if (operationType.equals("get_data_soql")) {
            lsRet = new String[apiFields.length][3];
        } else if (operationType.equals("file_upload")) {
            lsRet = new String[apiFields.length][3];
        } else {
            // The message names the rejected type; nothing has been built yet when this throws.
            throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_OPERATION_TYPE(), new String[] { operationType }));
        }
        // 引数のapiFieldsで定義した数分Loopする。
        for (int i = 0; i < apiFields.length; i++) {
            // フィールドを取得する。この時、フィールドがnullの場合には、スキップする。
            FieldStructure colfs = structure.getField(apiFields[i].toUpperCase());
            // Names are upper-cased before getField. A selected name that the object no longer has
            // leaves that row's cells null instead of dropping the row, so row indexes stay
            // aligned with apiFields.
            if (colfs != null) {
                // Operation種別とフィールドの項目に対応した内容でスキーマ構造体を生成する。
                if (operationType.equals("get_data")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("get_replication")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("get_retrieve")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("put_insert")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("put_update")) {
                    // The key flag is copied from the current schema row whose column_api equals
                    // this field's name, so an edit keeps ticked keys. A field with no matching
                    // row gets "false".
                    lsRet[i][0] = getCurrentKeyValue("column_key", colfs.getName(), schema);
                    lsRet[i][1] = colfs.getLabel();
                    lsRet[i][2] = colfs.getName();
                    lsRet[i][3] = colfs.getDataType();
                } else if (operationType.equals("put_delete")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("put_upsert")) {
                    // Upsert keeps the user's external-key choice from column_external_key the
                    // same way update keeps column_key.
                    lsRet[i][0] = getCurrentKeyValue("column_external_key", colfs.getName(), schema);
                    lsRet[i][1] = colfs.getLabel();
                    lsRet[i][2] = colfs.getName();
                    lsRet[i][3] = colfs.getDataType();
                } else if (operationType.equals("get_p2c_relationship_query")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("get_c2p_relationship_query")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                    // The alias column is reset to empty here;
                    // setupC2PRelationshipQuerySalesforceConstraint uses
                    // createC2PRelationshipQuerySchemaStructure instead, which keeps the aliases.
                    lsRet[i][3] = "";
                } else if (operationType.equals("generate_multi_data_file")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("form_query_parameter")) {
                    // Only the name goes into the single column, because the form query parameter
                    // table lists field names without labels or types.
                    lsRet[i][0] = colfs.getName();
                } else if (operationType.equals("get_data_soql")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                } else if (operationType.equals("file_upload")) {
                    lsRet[i][0] = colfs.getLabel();
                    lsRet[i][1] = colfs.getName();
                    lsRet[i][2] = colfs.getDataType();
                }
            }
        }

        // Rows whose fields are gone stay null in every column.
        return lsRet;
    }

    /**
     * <pre>
     * Description 子ＳＯＢＪＥＣＴ参照のスキーマ情報を作成する。
     *             親ＳＯＢＪＥＣＴに対して、参照するＳＯＢＪＥＣＴ・フィールドのステータスを判断し、
     *             子ＳＯＢＪＥＣＴ参照可否ステータスがTRUEとなる参照フィールドに対してのみスキーマに出力する。
     * Procedure  1. 親ＳＯＢＪＥＣＴに対して、参照するフィールドの一覧を取得する。（UTIL：getReferenceFields）
     *            2. 1.で取得したフィールドリストの件数をサイズとして設定する。
     *            3. フィールドの一覧をIteratorで取得する。
     *            4. Loop回数は、2.で取得したサイズ分 (サイズ分 x 4項目)
     *               4.1. Iteratorから、フィールド情報を１件取得する。
     *               4.2. 取得できた場合、API名・関係名・参照先・外部キーをセットする。
     * Argument   operationType オペレーション種別
     *            structure 親オブジェクトの構造体
     *            fieldNameMap フィールド名Map
     *            sObjectsMap 対象SOBjectのMap
     *            externalKeyValues 項目API名ごとの参照先と外部キー
     * Return     String[][]
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[][] createRelationshipTableData(String operationType, SObjectStructure structure, Map<String, String> fieldNameMap, Map<String, SObjectStructure> sObjectsMap, Map<String, String[]> externalKeyValues) {
        // Four columns per row: field API name, relationship name, referenced object and external
        // key field.
        String[][] table_info = null;

        // 親ＳＯＢＪＥＣＴに対して、参照するフィールドの一覧を取得する。（UTIL：getReferenceFields）
        Map<String, FieldStructure> lReferenceFields = getReferenceFields(structure, operationType, fieldNameMap, sObjectsMap);

        if (lReferenceFields != null) {
            // フィールドの一覧の件数をサイズとして設定する。
            int size = lReferenceFields.size();
            // getReferenceFields returns a new map, so in practice this branch always runs and the
            // table has one row per qualifying lookup field.
            table_info = new String[size][4];

            // フィールドの一覧をIteratorで取得する。
            Set<String> keys = lReferenceFields.keySet();
            Iterator<String> keyIt = keys.iterator();

            // Loop回数は、取得したサイズ分 (サイズ分 x 4項目)
            for (int i = 0; i < size; i++) {
                // Iteratorから、フィールド情報を１件取得する。
                FieldStructure field = lReferenceFields.get(keyIt.next());
                // A null from get would leave an all-null row; the keys come from the same map, so
                // each row is filled.
                if (field != null) {
                    table_info[i][0] = field.getName();
                    table_info[i][1] = field.getRelationshipName();
                    // A saved choice for the field wins: element 0 is the referenced object and
                    // element 1 the external key. Otherwise a field pointing to exactly one object
                    // gets that object with an empty key, e.g. referenceTos {"Account"} gives
                    // {name, relationship, "Account", ""}. A field pointing to several objects
                    // gets two empty cells.
                    if (externalKeyValues.containsKey(field.getName())) {
                        table_info[i][2] = externalKeyValues.get(field.getName())[0];
                        table_info[i][3] = externalKeyValues.get(field.getName())[1];
                    } else if (field.getReferenceTos().length == 1) {
                        table_info[i][2] = field.getReferenceTos()[0];
                        table_info[i][3] = new String("");
                    } else {
                        table_info[i][2] = new String("");
                        table_info[i][3] = new String("");
                    }
                }
            }
        }
        // Row order follows the insertion order of getReferenceFields, which is the parent
        // object's field order.
        return table_info;
    }

    /**
     * <pre>
     * Description 親ＳＯＢＪＥＣＴに対して、参照するＳＯＢＪＥＣＴ・フィールドのステータスを判断し、子ＳＯＢＪＥＣＴ参照可否ステータスがTRUEとなる親ＳＯＢＪＥＣＴ参照フィールドの一覧を返す。
     * Procedure  1. フィールドの一覧を取得する。
     *            2. 1.で取得した件数をサイズとして設定する。
     *            3. フィールドの一覧をIteratorで取得する。
     *            4. Loop回数は、取得したサイズ分
     *               4.1. Iteratorから、フィールド情報を１件取得する。
     *               4.2. 該当フィールドからマスター参照の取得、データ分のLoopをおこなう。$(マスター参照の件数) 分
     *               　　 マスター参照先のオブジェクトから外部キー項目が１件以上あり、且つ、Operation種別の条件を満たす場合に一覧へ追加する。
     *
     * Argument   fieldNameMap フィールド名Map (key=フィールドAPI 値=フィールド名)
     * Return     Map<String, FieldStructure>
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static Map<String, FieldStructure> getReferenceFields(SObjectStructure structure, String operationType, Map<String, String> fieldNameMap, Map<String, SObjectStructure> sObjectsMap) {
        // フィールドの一覧を取得する。
        Set<String> keys = structure.getFields().keySet();
        // Keys come from the fields map but each field is fetched again through getField with the
        // upper-cased key; any key for which that returns null is skipped.
        Iterator<String> ite = keys.iterator();
        // 1.で取得した件数をサイズとして設定する。
        int size = structure.getFields().size();

        // A LinkedHashMap keeps the field order, which later fixes the row order of the
        // relationship table and the order of relationship object names.
        Map<String, FieldStructure> lReferenceFields = new LinkedHashMap<String, FieldStructure>();
        // Loop回数は、取得したサイズ分 ：フィールド分Loop
        for (int i = 0; i < size; i++) {
            // The loop count is taken from size(), so each next() call has a matching key while
            // the map is unchanged.
            String fsKey = ite.next();
            FieldStructure field = (FieldStructure) structure.getField(fsKey.toUpperCase());

            // フィールド名Mapに有効な値が無い項目は対象外とする。
            if (field == null || fieldNameMap.get(field.getName().toUpperCase()) == null || fieldNameMap.get(field.getName().toUpperCase()).equals("")) {
                // fieldNameMap is looked up by upper-cased field API name; a field with no entry
                // or an empty entry is not offered as a relationship.
                continue;
            }

            // Only lookup fields, those with at least one reference target, can qualify.
            if (field.getReferenceTos() != null && field.getReferenceTos().length >= 1) {
                // マスター参照の件数分
                for (String refCheck : field.getReferenceTos()) {
                    // マスター参照先のオブジェクトに外部キー項目が１件以上ある場合のみ対象とする。
                    SObjectStructure refStructure = sObjectsMap.get(refCheck.toUpperCase());
                    // Every reference target must be in sObjectsMap, because getExternalKeyFields
                    // reads the structure it is given without a null check.
                    Map<String, FieldStructure> refFields = getExternalKeyFields(refStructure);
                    int refFieldsSize = refFields.size();
                    // A target without external-ID fields could not be matched by key, so it does
                    // not qualify the field; the next target is tried.
                    if (refFieldsSize > 0) {
                        // external_keyを含む項目のみ
                        if (operationType.equals("put_insert")) {
                            // 作成不可の項目を除外。
                            if (field.isFieldIsCreateable()) {
                                // The break adds a field once, on the first target that qualifies,
                                // and leaves its other targets unchecked. Insert needs the field
                                // to be createable.
                                lReferenceFields.put(fsKey, field);
                                break;
                            }
                        } else if (operationType.equals("put_update")) {
                            // 更新・作成不可の項目を除外
                            if (field.isFieldIsUpdateable() || field.isFieldIsCreateable()) {
                                // Update accepts a field that is updateable or createable.
                                lReferenceFields.put(fsKey, field);
                                break;
                            }
                        } else if (operationType.equals("put_upsert")) {
                            // 更新・作成不可の項目を除外。
                            if (field.isFieldIsUpdateable() || field.isFieldIsCreateable()) {
                                lReferenceFields.put(fsKey, field);
                                break;
                            }
                        } else if (operationType.equals("generate_multi_data_file")) {
                            // The multi-data-file type adds the field with no permission check.
                            lReferenceFields.put(fsKey, field);
                            break;
                            // file_upload：更新系
                        } else if (operationType.equals("file_upload")) {
                            // 更新・作成不可の項目を除外
                            if (field.isFieldIsUpdateable() || field.isFieldIsCreateable()) {
                                // For any operation type not named in this chain nothing is added,
                                // so the result is an empty map.
                                lReferenceFields.put(fsKey, field);
                                break;
                            }
                        }

                    }
                }
            }
        }
        // The keys are the original keys of the fields map, not the upper-cased lookup keys.
        return lReferenceFields;
    }

    /**
     * Collects an object's external-ID fields in field-map order under their original keys.
     * Callers use the size to decide whether the object can be a lookup target. A null structure
     * throws at the first getFields call.
     */
    public static Map<String, FieldStructure> getExternalKeyFields(SObjectStructure refStructure) {
        Set<String> refkeys = refStructure.getFields().keySet();
        Iterator<String> refKeyKeyIte = refkeys.iterator();
        int refFieldsSize = refStructure.getFields().size();

        Map<String, FieldStructure> refFields = new LinkedHashMap<String, FieldStructure>();
        // Fields that getField cannot find under the upper-cased key are skipped, as in
        // getReferenceFields.
        for (int j = 0; j < refFieldsSize; j++) {
            String refFsKey = refKeyKeyIte.next();
            FieldStructure refField = refStructure.getField(refFsKey.toUpperCase());
            if (refField != null && refField.isFieldIsExternalId()) {
                refFields.put(refFsKey, refField);
            }
        }
        return refFields;
    }

    /**
     * <pre>
     * Description 関係オブジェクト名一覧を作成する。
     * Procedure   1. 参照フィールドの一覧を取得する。
     *             2. 1.で取得した件数をサイズとして設定する。
     *             3. フィールドの一覧をIteratorで取得する。
     *             4. Loop回数は、取得したサイズ分
     *                    1. Iteratorから、フィールド情報を１件取得する。
     *                    2. 該当フィールドのマスター参照先オブジェクト名を重複なく追加する。
     *             5. 追加したオブジェクト名を配列にして返す。
     *
     * Argument  structure 親オブジェクトの構造体
     *           fieldNameMap フィールド名Map (key=フィールド名 値=フィールドAPI)
     *           sObjectsMap 対象SOBjectのMap
     * Return    String[]
     * Exception なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[] createRelationshipObjectNames(SObjectStructure structure, String operationType, Map<String, String> fieldNameMap, Map<String, SObjectStructure> sObjectsMap) {
        // A LinkedHashMap used as an ordered set: each object name is kept once, in first-seen
        // order.
        Map<String, String> refObjects = new LinkedHashMap<String, String>();
        Map<String, FieldStructure> referenceFields = getReferenceFields(structure, operationType, fieldNameMap, sObjectsMap);

        // Once a field qualifies, all of its reference targets are listed, including targets
        // without external-ID fields. createRelationshipObjectNameItems filters those out later.
        int size = referenceFields.size();
        // フィールドの一覧をIteratorで取得する。
        Set<String> keys = referenceFields.keySet();
        Iterator<String> keyIt = keys.iterator();

        // Loop回数は、取得したサイズ分 ：フィールド分Loop
        for (int i = 0; i < size; i++) {
            // Iteratorから、フィールド情報を１件取得する。
            FieldStructure field = (FieldStructure) referenceFields.get(keyIt.next());
            if (field != null) {
                // マスター参照の件数分
                for (String refCheck : field.getReferenceTos()) {
                    // The map's value is always the name itself, so the test only decides whether
                    // the name was already seen.
                    if (refObjects.get(refCheck) == null || "".equals(refObjects.get(refCheck))) {
                        refObjects.put(refCheck, refCheck);
                    }
                }
            }
        }

        // For example, field A pointing to {"Account"} and field B pointing to
        // {"Account","Contact"} give {"Account","Contact"}.
        int relationSize = refObjects.size();
        Set<String> relationKeys = refObjects.keySet();
        Iterator<String> relationKeyIt = relationKeys.iterator();
        String[] relationshipNames = new String[relationSize];
        for (int i = 0; i < relationSize; i++) {
            relationshipNames[i] = relationKeyIt.next();
        }
        return relationshipNames;
    }

    /**
     * <pre>
     * Description 外部キーマッピング用の一覧を作成する。
     * Procedure   1. 関係オブジェクト名の件数分Loopする
     *                   1. 対象のオブジェクトストラクチャから、外部キーの一覧を取得する
     *                   2. "オブジェクト名.外部キー項目名"をMapに追加する。
     *             2. 先頭を空のItemとし、Mapの値を続けてArray化する。
     *             3. Arrayを返す。
     *
     * Argument  対象の関係オブジェクト名，対象の接続先オブジェクト構造体の　map
     * Return    Item[]
     * Exception なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static Item[] createRelationshipExternalKeyItems(String[] relationshipNames, Map<String, SObjectStructure> sObjectsMap) {
        // Keyed by the combined "object.field" text, so the same pair reached from two names
        // appears once.
        Map<String, Item> items = new LinkedHashMap<String, Item>();
        // relationship_objectの分だけループ
        for (String name : relationshipNames) {
            // Each name must be present in sObjectsMap; a missing one throws when getObjectName is
            // called.
            SObjectStructure tempStrucutre = (SObjectStructure) sObjectsMap.get(name.toUpperCase());
            String tempObjectName = tempStrucutre.getObjectName();
            Map<String, FieldStructure> tempField = getExternalKeyFields(tempStrucutre);
            // 外部キーの件数を取得
            int tempSize = tempField.size();
            Set<String> tempKeys = tempField.keySet();
            Iterator<String> tempKeyIt = tempKeys.iterator();
            for (int i = 0; i < tempSize; i++) {
                FieldStructure field = (FieldStructure) tempField.get(tempKeyIt.next());
                // The prefix is the structure's own object name, not the name that was passed in.
                // An external-ID field Code__c on object Account gives "Account.Code__c".
                String tempString1 = tempObjectName + "." + field.getName();
                items.put(tempString1, new Item(tempString1));
            }
        }
        // One extra slot: element 0 is an empty Item, so the combo box can show "no external key".
        Item[] returnItems = new Item[items.size() + 1];
        returnItems[0] = new Item("");
        Set<String> valueKeys = items.keySet();
        Iterator<String> ite = valueKeys.iterator();
        // Items follow the order in which the pairs were first added.
        for (int i = 0; i < items.size(); i++) {
            returnItems[i + 1] = items.get(ite.next());
        }
        return returnItems;
    }

    /**
     * <pre>
     * Description オブジェクト選択用の一覧を作成する。
     * Procedure
     *             1. 関係オブジェクト名の件数分Loopする
     *                   1. 対象のオブジェクトストラクチャから、外部キーのリストを生成　：　一つでもある場合のみ、選択できるようにする。
     *
     *             2. 上記の１で生成した配列の件数を元に、Itemの配列を作成
     *
     * Argument  関係オブジェクト名の配列，対象の接続先オブジェクト構造体の　map
     * Return    Item[]
     * Exception なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static Item[] createRelationshipObjectNameItems(String[] relationshipNames, Map<String, SObjectStructure> sObjectsMap) {
        // リレーション先を入れる。
        List<String> relations = new ArrayList<String>();

        // ループして取得、サイズ0のものは省く
        for (String name : relationshipNames) {
            // Objects without external-ID fields are left out, since nothing could be chosen as
            // their key. Each name must be in sObjectsMap, or getExternalKeyFields throws.
            Map<String, FieldStructure> tempField = getExternalKeyFields(sObjectsMap.get(name.toUpperCase()));
            if (tempField.size() > 0) {
                relations.add(name);
            }
        }
        // 数分だけループしてセット
        Item[] returnItems = new Item[relations.size()];
        // Items are created from the plain names, in the order of relationshipNames.
        for (int i = 0; relations.size() > i; i++) {
            returnItems[i] = new Item(relations.get(i));
        }

        return returnItems;
    }

    /**
     * <pre>
     *  Description: 親テーブル名取得
     *       処理概要：
     *           ① 対象オブジェクトのうち、子リレーションが１件以上存在するものを抽出する
     *           ② 抽出したオブジェクト名を配列で返す
     *
     * @param lTargetObjects 対象オブジェクト名
     * @param sObjectsMap 対象SOBjectのMap
     * @return 親テーブル名の配列
     */
    public static String[] createP2CRelationshipQueryParentTableNames(String[] lTargetObjects, Map<String, SObjectStructure> sObjectsMap) {
        // Keeps only the names whose object has at least one child relationship, i.e. those that
        // can be the parent in a parent-to-child query.
        ArrayList<String> tempArray = new ArrayList<String>();

        // 子リレーションが１件以上存在するオブジェクトを抽出する
        for (int i = 0; lTargetObjects.length > i; i++) {
            SObjectStructure tempSObjectStructure = (SObjectStructure) sObjectsMap.get(lTargetObjects[i].toUpperCase());
            // 取得できない場合は返さない
            if (tempSObjectStructure == null) {
                // Names missing from sObjectsMap are skipped instead of failing.
                continue;
            }
            Map<String, String> tempChildRelation = tempSObjectStructure.getChildRelationshipNames();
            if (tempChildRelation != null && tempChildRelation.size() > 0) {
                tempArray.add(lTargetObjects[i]);
            }
        }

        // The input spelling is returned, not the upper-cased lookup key.
        return tempArray.toArray(new String[0]);
    }

    /**
     * <pre>
     * Description retrieve用の入力スキーマ情報を作成する。
     * Procedure  1. 引数のSObjectStructureから ID項目のFieldStructureを取得する。
     *            2. 1の各項目に値をセット
     *            3. スキーマ構造体を返す。
     * Argument   in_SObjectStructure : SObjectStructure : SObjectの構造体。
     * Return     String[][] スキーマ情報。
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[][] createRetrieveInputSchemaData(SObjectStructure in_SObjectStructure) {
        // One row with label, name and type of the record ID field, the only input a retrieve
        // takes. The fields map must contain the exact key "ID", or colfs is null and the next
        // line throws.
        String[][] lsRet = new String[1][3];
        // 1.引数のSObjectStructureから ID項目のFieldStructureを取得する。
        FieldStructure colfs = (FieldStructure) in_SObjectStructure.getFields().get("ID");

        // 2.1の各項目に値をセット
        lsRet[0][0] = colfs.getLabel();
        lsRet[0][1] = colfs.getName();
        lsRet[0][2] = colfs.getDataType();

        // 3.スキーマ構造体を返す。
        return lsRet;
    }

    /**
     * <pre>
     * Description スキーマ選択項目において選択されたAPI名を分割し、String型配列にする
     * Procedure  1. カンマ区切りでトークンに分割する。
     *            2. トークンを順に配列へ格納する。
     *
     * Argument  選択されたAPI名（カンマ区切り）
     * Return    string[]
     * Exception なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[] parseSelectedApiFields(String in_selectedApiFields) {
        // StringTokenizer skips empty tokens and does not trim, so "Id,,Name" gives {"Id","Name"}
        // and "Id, Name" gives {"Id"," Name"}. An empty string gives an empty array, and a null
        // argument throws.
        StringTokenizer tokenzier = new StringTokenizer(in_selectedApiFields, ",");
        String[] lReturnValue = new String[tokenzier.countTokens()];
        int index = 0;
        while (tokenzier.hasMoreTokens()) {
            lReturnValue[index] = tokenzier.nextToken();
            index++;
        }
        return lReturnValue;
    }

    /**
     * <pre>
     * Description 現在の設定でのKEY値を取得する。
     * Procedure  1. スキーマ構造体の件数分Loopし、column_apiがName項目と一致する行を探す
     *            2. 一致した場合は指定カラムの値を返す。
     *            3. 見つからない場合は"false"を返す。
     * Argument  in_column：String カラム種別 (column_key/column_external_key)
     *           in_name：    String Name項目
     *           in_schema：  スキーマ構造体
     * Return    String
     * Exception なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    private static String getCurrentKeyValue(String in_column, String in_name, Table in_schema) {
        // The comparison is exact and case-sensitive against the field name from getName, and the
        // first matching row wins; its cell is returned as text, e.g. "true".
        for (int i = 0; i < in_schema.getRowCount(); i++) {
            if (in_schema.getValue(i, "column_api").toString().equals(in_name)) {
                return in_schema.getValue(i, in_column).toString();
            }
        }
        // API名が見つからなかった場合は、keyはfalse
        return "false";
    }

    /**
     * Returns each field's getName() in field-map order; those names, not the map keys, supply the
     * case and spelling.
     */
    public static String[] getSObjectApiFields(SObjectStructure sObject) {
        Map<String, FieldStructure> fields = sObject.getFields();
        String[] reuslt = new String[fields.size()];
        Iterator<String> fieldsIte = null;
        int index = 0;
        fieldsIte = fields.keySet().iterator();
        while (fieldsIte.hasNext()) {
            reuslt[index] = fields.get(fieldsIte.next()).getName();
            index++;
        }
        return reuslt;
    }

    /**
     * getMethod finds only public methods, inherited ones included. The target method's own
     * exceptions arrive wrapped in InvocationTargetException, and the cast to the map type is
     * unchecked.
     */
    public static Map<String, SObjectStructure> getSObjectsMapFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
        Method method = resource.getClass().getMethod("getSObjectsMap", new Class[0]);
        return (Map<String, SObjectStructure>) method.invoke(resource, new Object[0]);
    }

    /**
     * Same reflective pattern as getSObjectsMapFromResource, for the resource's object-name map.
     */
    public static Map<String, String> getSObjectNameMapFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
        Method method = resource.getClass().getMethod("getSObjectNameMap", new Class[0]);
        return (Map<String, String>) method.invoke(resource, new Object[0]);
    }

    /**
     * Invoked only for its effect on the resource; there is no return value.
     */
    public static void clearTempDescribeDataFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
        Method method = resource.getClass().getMethod("clearTempDescribeData", new Class[0]);
        method.invoke(resource, new Object[0]);
    }

    /**
     * Each executer factory below looks up a public method with exactly the parameters
     * (OperationConfiguration, OperationContext, Resource), passes the resource itself as the
     * third argument, and returns the result as Object for the caller to cast.
     */
    public static Object createDeleteExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method method = resource.getClass().getMethod("createDeleteExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetDataExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetDataExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetReplicationExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetReplicationExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetRetrieveExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetRetrieveExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createInsertExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method method = resource.getClass().getMethod("createInsertExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createUpdateExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method method = resource.getClass().getMethod("createUpdateExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createUpsertExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method method = resource.getClass().getMethod("createUpsertExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    /**
     * The wrapper is named createRestPasswordExecuterFromResource, but the resource method it
     * looks up is createResetPasswordExecuter.
     */
    public static Object createRestPasswordExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createResetPasswordExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createSetPasswordExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createSetPasswordExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createEmptyRecycleBinExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createEmptyRecycleBinExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createUndeleteExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method method = resource.getClass().getMethod("createUndeleteExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createSendSingleEmailExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createSendSingleEmailExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createSendEmailExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createSendEmailExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetP2CRelationshipQueryExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetP2CRelationshipQueryExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetC2PRelationshipQueryExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetC2PRelationshipQueryExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createSessionIdLoginExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createSessionIdLoginExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    /**
     * The only factory with a fourth parameter: the FileConnection is passed through to the
     * resource method.
     */
    public static Object createGenerateMultiDataFileExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource, FileConnection fileConnection) throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGenerateMultiDataFileExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class, FileConnection.class });
        return method.invoke(resource, new Object[] { configuration, context, resource, fileConnection });
    }

    public static Object createPutMultiDataExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method method = resource.getClass().getMethod("createPutMultiDataExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createFormQueryParameterExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createFormQueryParameterExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetDataSoqlExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetDataSoqlExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetServerInfoExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetServerInfoExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    public static Object createGetUserInfoExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createGetUserInfoExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    /**
     * The no-argument getters below use the same lookup with an empty parameter list and return
     * the raw result.
     */
    public static Object getSforceManager(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getSforceManager", new Class[] {});
        return method.invoke(resource, new Object[] {});
    }

    public static Object getApiVersion(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getApiVersion", new Class[] {});
        return method.invoke(resource, new Object[] {});
    }

    public static Object getAdjustDST(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getAdjustDST", new Class[] {});
        return method.invoke(resource, new Object[] {});
    }

    public static Object getSessionIdLoginPriority(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getSessionIdLoginPriority", new Class[] {});
        return method.invoke(resource, new Object[] {});
    }

    /**
     * Looks up one object's structure by name; the resource method decides how the name is
     * matched.
     */
    public static Object getSObjectStructureFromResource(Resource resource, String in_param) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getSObjectStructure", new Class[] { String.class });
        return method.invoke(resource, new Object[] { in_param });
    }

    /**
     * The array is wrapped in an Object[] so invoke passes it as one argument instead of spreading
     * it over parameters.
     */
    public static Object getSObjectStructuresFromResource(Resource resource, String[] in_params) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getSObjectStructures", new Class[] { String[].class });
        return method.invoke(resource, new Object[] { in_params });
    }

    public static Object getSalesforceCommonProperties(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getSalesforceCommonProperties", new Class[] {});
        return method.invoke(resource, new Object[] {});
    }

    public static Object getQueryResultSizeFromResource(Resource resource, boolean in_queryAll, String in_queryString, int in_batchSize) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // The parameter types are primitive boolean and int, so only a method with exactly those
        // primitive types matches; invoke unboxes the boxed arguments.
        Method method = resource.getClass().getMethod("getQueryResultSize", new Class[] { boolean.class, String.class, int.class });
        return method.invoke(resource, new Object[] { in_queryAll, in_queryString, in_batchSize });
    }

    public static Object getSchemaForSoqlFromResource(Resource resource, boolean in_queryAll, String in_queryString, int in_batchSize) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // Same signature as getQueryResultSizeFromResource, for the result schema of a query.
        Method method = resource.getClass().getMethod("getSchemaForSoql", new Class[] { boolean.class, String.class, int.class });
        return method.invoke(resource, new Object[] { in_queryAll, in_queryString, in_batchSize });
    }

    public static int checkBatchSize(String batchSize, double min, double max) {
        // バッチサイズが未指定の場合はエラー
        if (batchSize == null || "".equals(batchSize)) {
            // A missing or empty value is rejected with the required-parameter message before any
            // parsing.
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_BATCH_SIZE() }));
        }

        int batchValue;
        try {
            // Integer.parseInt does not trim, so " 500" or "500.0" gets the numeric-value message.
            batchValue = Integer.parseInt(batchSize);
        } catch (NumberFormatException e) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_NUMERICAL_VALUE(), new String[] { OperationConst.LAB_BATCH_SIZE() }));
        }

        // バッチサイズが min <= batchSize < max でない場合エラー
        int minVal = Double.valueOf(min).intValue();
        // The range test uses the double bounds and the message uses their truncated int values,
        // showing max-1 as the upper limit. With min 1 and max 2001, "2000" passes, "2001" fails,
        // and the message shows the range 1 to 2000.
        int maxVal = Double.valueOf(max).intValue();
        if ((batchValue < min) || (max <= batchValue)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_RANGE_VALUE_IS(), new String[] { OperationConst.LAB_BATCH_SIZE(), String.valueOf(minVal), String.valueOf(maxVal - 1) }));
        }

        // The parsed value is returned only after both checks pass.
        return batchValue;
    }

    /**
     * <pre>
     * Description はsalesforceConstraintに必要な情報をセットする。（P2Cリレーションシップクエリ用）
     * Procedure   1. resourceからSObjectsMapを取得。 0以下の場合は以降に進まない。
     *             2. SalesforceConstraintにSObjectsMapをセット。
     *             3. SalesforceConstraintにSObjectsMapのシリアライズ文字列をセット。
     *             4. configurationからtableやChildTableを取得。 0以下の場合は以降に進まない。
     *             5. tableからChilldSObjectStructureを取得。 0以下の場合は以降に進まない。
     *             6. SalesforceConstraintにSObjectStructureをセット。
     *             7. SalesforceConstraintにSObjectStructureのシリアライズ文字列をセット。
     *             8. schemaテーブルからapi_nameを取得。 0以下の場合は以降に進まない。
     *             9. operationTypeに応じたスキーマ情報４を作成。
     *            10. configuratorのschemaテーブルに、スキーマ情報を設定する。
     *            11. salesforceConstraintにcurrent_api_fieldsをセットアップ。
     * Argument    configuration 設定ダイアログで設定したデータ。
     *             context オペレーションの実行に必要なバックエンドリソースと、ローカルリポジトリへのアクセスが定義されています。
     *             configurator オペレーションの編集時相関制約や遅延カテゴリディレクティブを設定できます。
     *             operationType オペレーション種別。
     * Return      void
     * Exception   Exception
     * Incomplete  なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static void setupP2CRelationshipQuerySalesforceConstraint(OperationConfiguration configuration, OperationContext context, OperationConfigurator configurator, SalesforceConstraint salesforceConstraint, String operationType,
            String paramParentTableKey, String paramScheamKey) throws Exception {
        // resourceの取得
        String resourceName = configuration.getValue("resource").toString();
        // The same step-by-step setup as setupSalesforceConstraint, with the object name and
        // schema key taken from the two extra arguments.
        if (resourceName == null || resourceName.equals("")) {
            return;
        }

        Resource resource;
        try {
            // Lookup failures are caught and treated like a missing resource.
            resource = context.getResource(resourceName);
        } catch (Exception t) {
            resource = null;
        }
        // リソースがnullの場合には必要な項目が設定できないため、処理を終了。
        if (resource == null) {
            return;
        }

        // ResourceからSObjectsMapを取得
        Map<String, SObjectStructure> sObjectsMap = getSObjectsMapFromResource(resource);
        // SObjectsMapがnullの場合には必要な項目が設定できないため、処理を終了。
        if (sObjectsMap == null) {
            return;
        }

        // SObjectsMapを設定。
        salesforceConstraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
        // SObjectsMapのシリアライズ文字列を取得して設定。
        String sObjectsMapSerializeString = getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap);
        // The full object map is stored before the table choice is checked, so the dialog gets it
        // even when no table is chosen yet.
        salesforceConstraint.setSObjectsMapSerializeString(sObjectsMapSerializeString);

        // テーブルの取得。
        String table = configuration.getValue(paramParentTableKey).toString();
        // paramParentTableKey selects which configuration value names the table, e.g.
        // "parent_table" or "child_table".
        if (table == null || table.equals("")) {
            return;
        }
        String parentTableName = null;
        // With "parent_table" the value is the object name itself. With "child_table" the value is
        // a child relationship name, and the parent object's getChildRelationshipObjectName turns
        // it into an object name. Any other key leaves the name null and setup ends.
        if ("parent_table".equals(paramParentTableKey)) {
            parentTableName = table;
        } else if ("child_table".equals(paramParentTableKey)) {
            SObjectStructure parentTableSObjectStructure = (SObjectStructure) sObjectsMap.get(configuration.getValue("parent_table").toString().toUpperCase());
            if (parentTableSObjectStructure == null) {
                return;
            }
            parentTableName = parentTableSObjectStructure.getChildRelationshipObjectName(table);
        }

        // Also covers a child relationship name the parent object does not know.
        if (parentTableName == null) {
            return;
        }

        // SObjectStructureの取得。
        SObjectStructure structure = (SObjectStructure) sObjectsMap.get(parentTableName.toUpperCase());
        // SObjectStructureがnullの場合には必要な項目が設定できないため、処理を終了。
        if (structure == null) {
            // The resolved name is upper-cased for the lookup, like the other object-map lookups.
            return;
        }

        // SObjectStructureを設定。
        salesforceConstraint.setSObjectStructure(structure);
        // SObjectStructureのシリアライズ文字列を取得して設定。
        String sObjectStructureSerializeString = getSObjectStructureSerializeStringFromJSONSerializer(structure);
        salesforceConstraint.setSObjectStructureSerializeString(sObjectStructureSerializeString);

        // スキーマ行の取得。
        Table schema = configuration.getTable(paramScheamKey);
        // paramScheamKey names both the configuration table that is read and the configurator
        // parameter that is written, so the two must match.
        if (schema == null) {
            return;
        }

        // スキーマからapi_nameの取得。
        String[] api_fields = new String[schema.getRowCount()];
        // One API name per schema row, in row order, as in setupSalesforceConstraint.
        for (int i = 0; i < schema.getRowCount(); i++) {
            api_fields[i] = schema.getValue(i, "column_api").toString();
        }

        // スキーマ情報4の作成。
        String[][] schemaTableData = createSchemaStructure(operationType, api_fields, structure, schema);

        // スキーマのテーブルを設定。
        TableParameter schemaParam = (TableParameter) configurator.getParameter(paramScheamKey);
        if (schemaParam == null) {
            return;
        }
        // current_api_fields is recorded only after the new rows are written.
        schemaParam.setNewValues(schemaTableData);

        // api_fieldsを設定。
        salesforceConstraint.setCurrentApiFields(api_fields);
    }

    /**
     * <pre>
     * Description はsalesforceConstraintに必要な情報をセットする。（C2Pリレーションシップクエリ用）
     * Procedure   1. resourceからSObjectsMapを取得。 0以下の場合は以降に進まない。
     *             2. SalesforceConstraintにSObjectsMapをセット。
     *             3. SalesforceConstraintにSObjectsMapのシリアライズ文字列をセット。
     *             4. configurationからtableを取得。 0以下の場合は以降に進まない。
     *             5. tableからSObjectStructureを取得。 0以下の場合は以降に進まない。
     *             6. SalesforceConstraintにSObjectStructureをセット。
     *             7. SalesforceConstraintにSObjectStructureのシリアライズ文字列をセット。
     *             8. schemaテーブルからapi_nameを取得。 0以下の場合は以降に進まない。
     *             9. C2Pリレーション用のスキーマ情報４を作成。
     *            10. configuratorのschemaテーブルに、スキーマ情報を設定する。
     *            11. salesforceConstraintにcurrent_api_fieldsをセットアップ。
     * Argument    configuration 設定ダイアログで設定したデータ。
     *             context オペレーションの実行に必要なバックエンドリソースと、ローカルリポジトリへのアクセスが定義されています。
     *             configurator オペレーションの編集時相関制約や遅延カテゴリディレクティブを設定できます。
     *             salesforceConstraint 設定先のSalesforceConstraint。
     * Return      void
     * Exception   Exception
     * Incomplete  なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static void setupC2PRelationshipQuerySalesforceConstraint(OperationConfiguration configuration, OperationContext context, OperationConfigurator configurator, SalesforceConstraint salesforceConstraint) throws Exception {
        // resourceの取得
        String resourceName = configuration.getValue("resource").toString();
        // Same setup as setupSalesforceConstraint up to reading the schema, except that the rows
        // are rebuilt by the C2P builder, which also knows dotted lookup columns.
        if (resourceName == null || resourceName.equals("")) {
            return;
        }

        Resource resource;
        try {
            // Lookup failures are caught and treated like a missing resource.
            resource = context.getResource(resourceName);
        } catch (Exception t) {
            resource = null;
        }
        // リソースがnullの場合には必要な項目が設定できないため、処理を終了。
        if (resource == null) {
            return;
        }

        // ResourceからSObjectsMapを取得
        Map<String, SObjectStructure> sObjectsMap = getSObjectsMapFromResource(resource);
        // SObjectsMapがnullの場合には必要な項目が設定できないため、処理を終了。
        if (sObjectsMap == null) {
            return;
        }

        // SObjectsMapを設定。
        salesforceConstraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
        // SObjectsMapのシリアライズ文字列を取得して設定。
        String sObjectsMapSerializeString = getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap);
        // The serialized object map is stored before the table value is checked.
        salesforceConstraint.setSObjectsMapSerializeString(sObjectsMapSerializeString);

        // テーブルの取得。
        String table = configuration.getValue("table").toString();
        if (table == null || table.equals("")) {
            // An empty table value ends setup with only the map-level values set.
            return;
        }

        // SObjectStructureの取得。
        SObjectStructure structure = (SObjectStructure) sObjectsMap.get(table.toUpperCase());
        // SObjectStructureがnullの場合には必要な項目が設定できないため、処理を終了。
        if (structure == null) {
            // The table name is upper-cased to match the map keys.
            return;
        }

        // SObjectStructureを設定。
        salesforceConstraint.setSObjectStructure(structure);
        // SObjectStructureのシリアライズ文字列を取得して設定。
        String sObjectStructureSerializeString = getSObjectStructureSerializeStringFromJSONSerializer(structure);
        // The chosen object is stored both as a structure and as JSON.
        salesforceConstraint.setSObjectStructureSerializeString(sObjectStructureSerializeString);

        // スキーマ行の取得。
        Table schema = configuration.getTable("schema");
        if (schema == null) {
            return;
        }

        // スキーマからapi_nameの取得。
        String[] api_fields = new String[schema.getRowCount()];
        // Maps each row's column_api to its column_function text and is passed on as the alias
        // map. If two rows share an API name, the later row's value is kept.
        Map<String, String> functions = new HashMap<String, String>();
        for (int i = 0; i < schema.getRowCount(); i++) {
            api_fields[i] = schema.getValue(i, "column_api").toString();
            functions.put(api_fields[i], schema.getValue(i, "column_function").toString());
        }

        // スキーマ情報4の作成。
        String[][] schemaTableData = null;

        // スキーマ構造の作成
        schemaTableData = createC2PRelationshipQuerySchemaStructure(api_fields, structure, sObjectsMap, functions);

        // スキーマのテーブルを設定。
        TableParameter schemaParam = (TableParameter) configurator.getParameter("schema");
        // Without a schema parameter the table and current_api_fields are left unchanged.
        if (schemaParam == null) {
            return;
        }
        // The rebuilt rows keep the functions because the alias map is consulted for each column.
        schemaParam.setNewValues(schemaTableData);

        // api_fieldsを設定。
        salesforceConstraint.setCurrentApiFields(api_fields);
    }

    /**
     * <pre>
     * Description C2Pリレーション用のスキーマ情報のテーブルデータを作成する。
     * Procedure  1. SObjectStructureから内部用オブジェクトを作成しする。
     *            2. SObjectStructureから子ＳＯＢＪＥＣＴを作成する。
     *            3. SObjectStructureからフィールド件数分のString２次元配列を生成
     *            4. フィールド件数分Loop
     *               4.1. フィールドからString配列へ変換
     *            5. String２次元配列からマージテーブルデータの生成を行う。
     *            6. String２次元配列を返す。
     * Argument   in_SObjectStructure : SObjectStructure : SObjectの構造体。
     *            sObjectsMap : map内全SObject構造体
     * Return     String[][]
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[][] createC2PRelationshipQueryTableData(SObjectStructure in_SObjectStructure, Map<String, String> fieldNameMap, Map<String, SObjectStructure> sObjectsMap) {
        // 1.SObjectStructureから内部用オブジェクトを作成しする。
        String[][] lsRet;
        // 2.SObjectStructureから子ＳＯＢＪＥＣＴを作成する。
        String[][] lstChildSObjectStructures = CommonUtil.getC2PRelationshipQueryObjectInfo(in_SObjectStructure, fieldNameMap, sObjectsMap);

        // 3.SObjectStructureからフィールド件数分のString２次元配列を生成
        int rowSize = in_SObjectStructure.getFields().size();
        // The first block of rows has the base object's fields in field-map order, each with an
        // empty fourth column.
        lsRet = new String[rowSize][4];

        // 引数のSObjectStructureの取得。
        Map<String, FieldStructure> fields = in_SObjectStructure.getFields();
        Set<String> keys = fields.keySet();
        // フィールドのMapのIteratorを取得。
        Iterator<String> it = keys.iterator();
        // 4. フィールド件数分Loop
        for (int i = 0; i < rowSize; i++) {
            // The loop count comes from size(), so each next() has a key while the map is
            // unchanged.
            String keyFieldStructure = (String) it.next();
            // 4.1. フィールドからString配列へ変換
            FieldStructure colfs = (FieldStructure) fields.get(keyFieldStructure);

            lsRet[i][0] = colfs.getLabel();
            lsRet[i][1] = colfs.getName();
            lsRet[i][2] = colfs.getDataType();
            // new String() is an empty string, the same value the other builders put in the fourth
            // column.
            lsRet[i][3] = new String();
        }

        // 5. String２次元配列からマージテーブルデータの生成を行う。
        String[][] lsFinal;
        // ルックアップフィールドが存在する場合はマージテーブルデータを生成。
        if (CommonUtil.getReferenceFieldsMap(in_SObjectStructure, fieldNameMap, sObjectsMap).size() > 0) {
            // Lookup columns are appended only when the object has qualifying reference fields;
            // the child information above is computed in both cases.
            lsFinal = createC2PRelationshipQueryMargeTableData(in_SObjectStructure, sObjectsMap, lstChildSObjectStructures, lsRet);
        }
        // 存在しない場合は編集しない。
        else {
            // With no lookup fields, the table lists only the object's own fields.
            lsFinal = lsRet;
        }

        // 6.String２次元配列を返す。
        return lsFinal;
    }

    /**
     * <pre>
     * Description C2Pリレーション用のスキーマ情報４を作成する
     * Procedure  1. SObjectStructureから内部用オブジェクトを作成しする。
     *            2. SObjectStructureから子ＳＯＢＪＥＣＴを作成する。
     *            3. 引数のスキーマapiFieldsで定義した数分Loopする。
     *            4. フィールドを取得する。この時、フィールドがnullの場合には、テーブル内から対象フィールドを検索する。
     *            5. 項目を取得できた場合、スキーマ構造体を生成する。
     *            5.1.フィールドのラベルと名前とデータ型の順で値をセット
     *            5.2.フィールドのリレーションに項目が存在した場合、エイリアスをセットする。
     *            6. スキーマ構造体を対応した値で生成したスキーマを出力。
     * Argument   apiFileds    : String[] : スキーマの配列
     *            in_SObjectStructure : SObjectStructure : SObjectの構造体
     *            sObjectsMap     : Map<String, SObjectStructure> : Map<オブジェクト名、オブジェクトの構造体>
     *            in_aliasMap     : Map<String, String> : Map<項目名、エイリアス>
     * Return     String[][]
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[][] createC2PRelationshipQuerySchemaStructure(String[] apiFields, SObjectStructure in_SObjectStructure, Map<String, SObjectStructure> sObjectsMap, Map<String, String> in_aliasMap) {
        String[][] tempTableData = null;
        // 2.SObjectStructureから子ＳＯＢＪＥＣＴを作成する。
        String[][] lstChildSObjectStructures = CommonUtil.getC2PRelationshipQueryObjectInfo(in_SObjectStructure, CommonUtil.createApiFieldsMap(in_SObjectStructure), sObjectsMap);

        // スキーマの２次元配列を事前に作成。
        String[][] lsRet = null;
        // Rows follow apiFields order, four columns each.
        lsRet = new String[apiFields.length][4];

        // 3.引数のスキーマapiFieldsで定義した数分Loopする。
        for (int i = 0; i < apiFields.length; i++) {
            // 4.フィールドを取得する。この時、フィールドがnullの場合には、テーブル内から対象フィールドを検索する。
            FieldStructure colfs = in_SObjectStructure.getField(apiFields[i].toUpperCase());
            // 5.項目を取得できた場合、スキーマ構造体を生成する。
            if (colfs != null) {
                // 5.1.フィールドのラベルと名前とデータ型の順で値をセット
                lsRet[i][0] = colfs.getLabel();
                // A direct field of the object keeps its plain label, name and type.
                lsRet[i][1] = colfs.getName();
                lsRet[i][2] = colfs.getDataType();
                // 5.2.フィールドのリレーションに項目が存在した場合、エイリアスをセットする。
                if (in_aliasMap.containsKey(colfs.getName())) {
                    // The alias lookup uses the exact field name from getName, matching how the
                    // setup method keyed the functions by column_api.
                    lsRet[i][3] = (String) in_aliasMap.get(colfs.getName());
                } else {
                    lsRet[i][3] = "";
                }

                // フィールドを取得できない場合、ルックアップフィールド配下の項目から検索する。
            } else {

                // As used here, row 0 of the child information holds object names for sObjectsMap,
                // row 1 label prefixes and row 2 API-name prefixes. A dotted column such as
                // "Owner.Name" matches, ignoring case, when prefix "Owner" plus a field name
                // equals it.
                for (int j = 0; j < lstChildSObjectStructures[0].length; j++) {
                    // 内部用オブジェクト名
                    String childSObjectName = (String) lstChildSObjectStructures[0][j];
                    SObjectStructure childSObjectStructure = (SObjectStructure) sObjectsMap.get(childSObjectName.toUpperCase());
                    // フィールド一覧
                    Map<String, FieldStructure> childFields = CommonUtil.getFieldsMap(childSObjectStructure);
                    // 子オブジェクトのフィールド数分、Loop
                    for (String keyFieldStructure : childFields.keySet()) {
                        FieldStructure fieldStructure = (FieldStructure) childFields.get(keyFieldStructure);
                        // The whole object is scanned without stopping, so if two lookup prefixes
                        // produce the same dotted name the last match fills the row. A column that
                        // matches nothing stays null in all four cells.
                        String apiField = lstChildSObjectStructures[2][j] + "." + fieldStructure.getName();

                        // ルックアップフィールド配下のフィールドがスキーマ上の項目と一致する場合、スキーマに追加。
                        if (apiField.toUpperCase().equals(apiFields[i].toUpperCase())) {
                            // スキーマ行をセット
                            lsRet[i][0] = lstChildSObjectStructures[1][j] + "." + fieldStructure.getLabel();
                            // The stored name is the API prefix plus the field's own name in its
                            // original case, not the spelling in the schema row.
                            lsRet[i][1] = apiField;
                            lsRet[i][2] = fieldStructure.getDataType();
                            // リレーションに項目が存在した場合、エイリアスをセットする。
                            if (in_aliasMap.containsKey(apiField)) {
                                // The alias is looked up under the rebuilt dotted name, so an
                                // alias saved under a differently cased column_api is not found
                                // here.
                                lsRet[i][3] = (String) in_aliasMap.get(apiField);
                            } else {
                                lsRet[i][3] = "";
                            }
                        }
                    }
                }
            }
        }

        // 6.スキーマ構造体を対応した値で生成したスキーマを出力。
        return lsRet;
    }

    /**
     * <pre>
     * Description C2Pリレーション用のスキーマ情報のテーブルデータマージを行う。
     * Procedure  1. 子オブジェクトの配列の数を保持。(N)
     *            2. 引数のフィールド数を保持。(M)
     *            3. returnにaddするvectorを生成。
     *            4. 基点オブジェクトのフィールド情報をvectorにadd。
     *            5. 子オブジェクト分loop。
     *            6. 該当の子オブジェクトを取得。
     *            7. 該当の子オブジェクトのフィールド一覧（Map型）を取得。
     *            8. 該当の子オブジェクトのフィールド数分、ルックアップフィールドの二次元配列を生成
     *            9. 子オブジェクトのフィールド数分、Loop
     *               9.1. fieldestructureの配列を取得
     *               9.2. マッピング名と、対象項目の文字列を連結
     *               9.3. 表示用の文字列、ルックアップフィールドのマッピング名、ルックアップフィールドのデータ型の順で設定する。
     *               9.4. 編集中の２次元配列をVectorにAddする。
     *            10. 全フィールド数を保持。
     *            11. 編集用の配列を生成（全フィールド数 * 4項目）
     *            12. Vectorの件数分Loopし、各２次元配列の値を編集用の配列に設定していく
     *            13. Stringの２次元配列を返す。
     * Argument   in_SObjectStructure : SObjectStructure : SObjectの構造体
     *            sObjectsMap : map内全SObject構造体
     *            childObjectStructures : 子オブジェクトの内部用オブジェクト
     *            baseTable : マージ前のスキーマ情報情報のテーブルデータ
     * Return     String[][]
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String[][] createC2PRelationshipQueryMargeTableData(SObjectStructure in_SObjectStructure, Map<String, SObjectStructure> sObjectsMap, String[][] childObjectStructures, String[][] baseTable) {
        // 1.子オブジェクトの配列の数を保持。(N)
        int lookupObjectCount = childObjectStructures[0].length;
        // 2.引数のフィールド数を保持。(M)
        int tempRowSize = baseTable.length;
        // 3.returnにaddするvectorを生成。
        Vector vecTable = new Vector();
        // 4.基点オブジェクトのフィールド情報をvectorにadd。
        vecTable.add(baseTable);

        // 5.子オブジェクト分loop。
        for (int i = 0; i < lookupObjectCount; i++) {
            // 6.該当の子オブジェクトを取得。
            SObjectStructure childSObject = (SObjectStructure) sObjectsMap.get(childObjectStructures[0][i].toUpperCase());
            // 7.該当の子オブジェクトのフィールド一覧（Map型）を取得。
            Map fieldsMap = CommonUtil.getFieldsMap(childSObject);
            // 8.該当の子オブジェクトのフィールド数分、ルックアップフィールドの二次元配列を生成
            int fieldsMapSize = fieldsMap.size();
            // Each lookup object adds one block with a row per field of that object.
            String[][] tempLookupFields = new String[fieldsMapSize][4];
            // 9. 子オブジェクトのフィールド数分、Loop
            Set keys = fieldsMap.keySet();
            Iterator it = keys.iterator();
            for (int j = 0; j < fieldsMapSize; j++) {
                // 9.1. fieldestructureの配列を取得
                FieldStructure tempFieldStructures = (FieldStructure) fieldsMap.get(it.next());
                // 9.2. マッピング名と、対象項目の文字列を連結
                // 9.3. 表示用の文字列、ルックアップフィールドのマッピング名、ルックアップフィールドのデータ型の順で設定する。
                tempLookupFields[j][0] = childObjectStructures[1][i] + "." + tempFieldStructures.getLabel();
                // Labels and names are prefixed with row 1 and row 2 of the child information. For
                // a lookup named "Owner" and a field Name, the name becomes "Owner.Name".
                tempLookupFields[j][1] = childObjectStructures[2][i] + "." + tempFieldStructures.getName();
                tempLookupFields[j][2] = tempFieldStructures.getDataType();
                tempLookupFields[j][3] = new String();
            }
            // 9.4. 編集中の２次元配列をVectorにAddする。
            tempRowSize += tempLookupFields.length;
            // The running total counts base rows plus every block: 10 base rows and lookups with 5
            // and 7 fields give 22 rows.
            vecTable.add(tempLookupFields);
        }

        // 10.全フィールド数
        int childLookupFileSize = tempRowSize;
        // 11.編集用の配列を生成
        String[][] lsChildLookupFields = new String[childLookupFileSize][4];

        // 12.各２次元配列の値をセット
        int cnt = 0;
        // The blocks are copied in the order they were added, base rows first, into one contiguous
        // table.
        for (int i = 0; i < vecTable.size(); i++) {
            for (int j = 0; j < ((String[][]) vecTable.get(i)).length; j++) {
                lsChildLookupFields[cnt][0] = ((String[][]) vecTable.get(i))[j][0];
                lsChildLookupFields[cnt][1] = ((String[][]) vecTable.get(i))[j][1];
                lsChildLookupFields[cnt][2] = ((String[][]) vecTable.get(i))[j][2];
                lsChildLookupFields[cnt][3] = new String();
                // Only the first three columns are copied; the fourth is reset to empty in every
                // row, base rows included.
                cnt++;
            }
        }

        // The merged table always has four columns, matching the C2P schema layout.
        return lsChildLookupFields;
    }

    /**
     * <pre>
     * Description リソースのSforceManagerをセットアップする。
     * Procedure   1. リフレクションでリソースのsetupSforceManagerを呼び出す。
     *
     * Argument   resource リソース
     *            queryAll queryAllを使用するかどうか
     * Return     void
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static void setupSforceManagerFromResource(Resource resource, boolean queryAll) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        // The boolean parameter is primitive, so the resource method must take a primitive
        // boolean.
        Method method = resource.getClass().getMethod("setupSforceManager", new Class[] { boolean.class });
        method.invoke(resource, new Object[] { queryAll });
    }

    /**
     * <pre>
     * Description SObjectStructureを変換します。
     *
     * Argument   SObjectStructure
     * Return     SObjectStrutureWrapper
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static SObjectStructureWrapper convertSObjectStructure(SObjectStructure sObjectStructure) {
        // A null structure gives null, and getSObjectStructureSerializeStringFromJSONSerializer
        // then serializes null.
        SObjectStructureWrapper ret = null;
        if (sObjectStructure != null) {
            ret = new SObjectStructureWrapper();
            ret.setObjectName(sObjectStructure.getObjectName());
            ret.setObjactLabel(sObjectStructure.getObjactLabel());
            ret.setNumberOfFields(sObjectStructure.getNumberOfFields());
            ret.setActivateable(sObjectStructure.isActivateable());
            ret.setCreateable(sObjectStructure.isCreateable());
            ret.setCustom(sObjectStructure.isCustom());
            ret.setDeleteable(sObjectStructure.isDeleteable());
            ret.setQueryable(sObjectStructure.isQueryable());
            ret.setReplicateable(sObjectStructure.isReplicateable());
            ret.setRetrieveable(sObjectStructure.isRetrieveable());
            ret.setSearchable(sObjectStructure.isSearchable());
            ret.setUndeleteable(sObjectStructure.isUndeleteable());
            ret.setUpdateable(sObjectStructure.isUpdateable());
            Map<String, FieldStructure> fields = sObjectStructure.getFields();

            // Each field goes through convertFieldStructure and putFields, so the wrapper's own
            // field storage decides how fields are keyed.
            if (fields != null) {
                int fieldSize = fields.size();
                Set<String> keys = fields.keySet();
                Iterator<String> keyIte = keys.iterator();
                for (int i = 0; i < fieldSize; i++) {
                    ret.putFields(convertFieldStructure(fields.get(keyIte.next())));
                }
            }

            Map<String, String> childRelationshipObjectNames = sObjectStructure.getChildRelationshipObjectNames();
            // Both child-relationship maps are copied entry by entry, keys and values unchanged.
            if (childRelationshipObjectNames != null) {
                int childRelationshipObjectNamesSize = childRelationshipObjectNames.size();
                Set<String> keys = childRelationshipObjectNames.keySet();
                Iterator<String> keyIte = keys.iterator();
                for (int i = 0; i < childRelationshipObjectNamesSize; i++) {
                    String key = keyIte.next();
                    ret.putChildRelationshipObjectName(key, childRelationshipObjectNames.get(key));
                }
            }

            Map<String, String> childRelationshipNames = sObjectStructure.getChildRelationshipNames();
            if (childRelationshipNames != null) {
                int childRelationshipNamesSize = childRelationshipNames.size();
                Set<String> keys = childRelationshipNames.keySet();
                Iterator<String> keyIte = keys.iterator();
                for (int i = 0; i < childRelationshipNamesSize; i++) {
                    String key = keyIte.next();
                    ret.putChildRelationshipName(key, childRelationshipNames.get(key));
                }
            }

        }
        // The wrapper copies the listed properties only; anything SObjectStructure holds beyond
        // them is not serialized.
        return ret;
    }

    /**
     * <pre>
     * Description FieldStructureを変換します。
     *
     * Argument   FieldStructure
     * Return     FiledStrutureWrapper
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static FieldStructureWrapper convertFieldStructure(FieldStructure fieldStructure) {
        // Copies every listed property, the reference-target array included, onto a new wrapper; a
        // null field gives null.
        FieldStructureWrapper ret = null;
        if (fieldStructure != null) {
            ret = new FieldStructureWrapper();
            ret.setByteLength(fieldStructure.getByteLength());
            ret.setDigits(fieldStructure.getDigits());
            ret.setLabel(fieldStructure.getLabel());
            ret.setLength(fieldStructure.getLength());
            ret.setName(fieldStructure.getName());
            ret.setPrecision(fieldStructure.getPrecision());
            ret.setReferenceTos(fieldStructure.getReferenceTos());
            ret.setScale(fieldStructure.getScale());
            ret.setDataType(fieldStructure.getDataType());
            ret.setFieldIsAutoNumber(fieldStructure.isFieldIsAutoNumber());
            ret.setFieldIsCreateable(fieldStructure.isFieldIsCreateable());
            ret.setFieldIsCustom(fieldStructure.isFieldIsCustom());
            ret.setFieldIsDefaultedOnCreate(fieldStructure.isFieldIsDefaultedOnCreate());
            ret.setFieldIsFilterable(fieldStructure.isFieldIsFilterable());
            ret.setFieldIsNillable(fieldStructure.isFieldIsNillable());
            ret.setFieldIsRestrictedPicklist(fieldStructure.isFieldIsRestrictedPicklist());
            ret.setFieldIsUpdateable(fieldStructure.isFieldIsUpdateable());
            ret.setFieldIsExternalId(fieldStructure.isFieldIsExternalId());
            ret.setRelationshipName(fieldStructure.getRelationshipName());
        }
        return ret;
    }

    /**
     * <pre>
     * Description SObjectsMapを変換します。
     *
     * Argument    Map<String, SObjectStructure>
     * Return      List<SObjectStructureWrapper>
     * Exception   なし。
     * Incomplete  なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static List<SObjectStructureWrapper> convertSObjectsMap(Map<String, SObjectStructure> sObjectsMap) {
        // A null map gives null, not an empty list. Null values are skipped, and the map keys are
        // dropped, so each object is identified only by its own name inside the wrapper.
        List<SObjectStructureWrapper> ret = new ArrayList<SObjectStructureWrapper>();
        SObjectStructure converted = null;
        if (sObjectsMap != null) {
            int size = sObjectsMap.size();
            Set<String> keys = sObjectsMap.keySet();
            Iterator<String> keyIte = keys.iterator();
            for (int i = 0; i < size; i++) {
                converted = (SObjectStructure) sObjectsMap.get(keyIte.next());
                if (converted != null) {
                    ret.add(convertSObjectStructure(converted));
                }
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * <pre>
     * Description SObjectsMapのシリアライズを行います。
     * Procedure   1. JSONSerializerを取得してincludeする。
     *             2. Serializeを行う。
     * Argument    Map<String, SObjectStructure>
     * Return      String
     * Exception   なし。
     * Incomplete  なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String getSObjectsMapSerializeStringFromJSONSerializer(Map<String, SObjectStructure> sObjectsMap) {
        // flexjson serializes collections only when their paths are included, so these three paths
        // bring the reference targets and the child-relationship maps into the JSON.
        return new JSONSerializer()
                .include(new String[] { "fields.referenceTos", "childRelationshipObjectNames", "childRelationshipNames" })
                .serialize(convertSObjectsMap(sObjectsMap));
    }

    /**
     * <pre>
     * Description SObjectStructureのシリアライズを行います。
     * Procedure   1. JSONSerializerを取得してincludeする。
     *             2. Serializeを行う。
     * Argument    SObjectStructure
     * Return      String
     * Exception   なし。
     * Incomplete  なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String getSObjectStructureSerializeStringFromJSONSerializer(SObjectStructure sObjectStructure) {
        // Uses the same include paths as the map serializer, so both outputs share one per-object
        // shape.
        return new JSONSerializer()
                .include(new String[] { "fields.referenceTos", "childRelationshipObjectNames", "childRelationshipNames" })
                .serialize(convertSObjectStructure(sObjectStructure));
    }

    /**
     * Follows the cause chain to its last link; an exception without a cause is returned itself.
     * For example, an InvocationTargetException wrapping an IOException gives the IOException.
     */
    public static Throwable getRootCause(Exception in_e) {
        Throwable th = in_e.getCause();
        if (th == null) {
            return in_e;
        } else {
            boolean flag = false;
            while (!flag) {
                Throwable childTh = th.getCause();
                if (childTh != null) {
                    th = childTh;
                } else {
                    flag = true;
                }
            }
            return th;
        }
    }

    /**
     * <pre>
     * Description updateテーブルのoutputタイプを取得する。
     * Procedure  1. updateテーブルのoutputタイプを取得する。
     *
     * Argument   in_config
     * Return     output_typeの値
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String getOutputTypeFromUpdateConfig(OperationConfiguration in_config) {
        // The value is converted with toString, so a missing output_type entry throws instead of
        // returning null.
        return in_config.getValue("output_type").toString();
    }

    /**
     * <pre>
     * Description update_tableの設定でIDのみが放り込まれている（キーがID）状況のときはtrueを返すようにする。
     * Procedure  1. keyがtrueの列を集める。
     *            2. 件数が１、且つ、API名がIDのときはtrueとする。
     *
     * Argument   in_config
     * Return     boolean
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static boolean isUpdateKeyOnlyIdFromUpdateConfig(OperationConfiguration in_config) {
        // A row counts only when its column_key converts to true and column_api is present.
        boolean ret = false;
        Table t = in_config.getTable("schema");
        List<String> check = new ArrayList<String>();

        for (int i = 0; i < t.getRowCount(); i++) {
            if (t.getValue(i, "column_key").toBoolean() && t.getValue(i, "column_api") != null) {
                check.add(t.getValue(i, "column_api").toString());
            } else {
                continue;
            }
        }
        // True only for exactly one key column named ID in any case. Keys {"Id"} give true;
        // {"Id","Name"} or no keys give false.
        if (check.size() == 1 && "ID".equals(check.get(0).toUpperCase())) {
            ret = true;
        }

        return ret;
    }

    /**
     * <pre>
     * Description 渡されたSOBJECT名, 項目名から、Force.com Name Space®を取り除きます。
     *
     * Argument   in_name SOBJECT名または項目名
     *            in_name_space Name Space
     * Return     Name SpaceがついていないSOBJECT名
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static String removePrefixNameSpace(String in_name, String in_name_space) {
        // The name space is placed into the pattern as is, matched ignoring case, and the first
        // occurrence anywhere is removed. With name space "abc", "abc__Field__c" becomes
        // "Field__c". "abc__Name" keeps no "__" after removal, so the original is returned.
        String expression = "(?i)" + in_name_space + "__";
        Pattern p = Pattern.compile(expression);
        Matcher matcher = p.matcher(in_name);
        String ret = matcher.replaceFirst("");
        // APINameのプレフィックス部以降に"__"がなければNameSpaceがついていないとみなす
        if (ret.indexOf("__") == -1) {
            ret = in_name;
        }
        return ret;
    }

    /**
     * <pre>
     * Description 渡されたSOBJECT名, 項目名が、Force.com Name Space®のついたカスタムオブジェクトか、カスタム項目かを判定します。
     *
     * Argument   in_name SOBJECT名または項目名
     *            in_name_space Name Space
     * Return     Name Spaceがついている場合はtrue
     * Exception  なし。
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static boolean isPrefixedNameSpace(String in_name, String in_name_space) {
        boolean ret = false;
        // Built like removePrefixNameSpace: "abc__Field__c" with name space "abc" gives true,
        // while "abc__Name" and "Field__c" give false.
        String expression = "(?i)" + in_name_space + "__";
        Pattern p = Pattern.compile(expression);
        Matcher matcher = p.matcher(in_name);
        if (matcher.find()) {
            String r = matcher.replaceFirst("");
            if (r.indexOf("__") != -1) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 外部キーが指定された列から、列API名（大文字）をキーとするRelationshipRowBeanのMapを作成します。
     */
    public static Map<String, RelationshipRowBean> getUseForeignKeyColumnMap(String[] columnName, String[] relationshipName, String[] objectApiName, String[] objectLabel) {
        // The four arrays are parallel and must be at least as long as columnName. objectLabel[i]
        // is stored as the external key API name, and rows whose entry is empty are skipped. If
        // two names differ only in case, the later row wins.
        Map<String, RelationshipRowBean> ret = new HashMap<String, RelationshipRowBean>();
        if (columnName != null) {
            for (int i = 0; i < columnName.length; i++) {
                String foreignKey = objectLabel[i];
                if (foreignKey == null || foreignKey.length() <= 0) {
                    continue;
                }
                RelationshipRowBean fs = new RelationshipRowBean();
                fs.setBaseColumnApiName(columnName[i]);
                fs.setExternalKeyApi(foreignKey);
                fs.setRelationshipName(relationshipName[i]);
                fs.setObjectApiName(objectApiName[i]);
                ret.put(columnName[i].toUpperCase(), fs);
            }
        }

        return ret;
    }

    /**
     * Always ends by throwing: the ResourceNotFoundException becomes the cause of an
     * OperationException carrying a data map.
     */
    public static void throwResourceNotFoundException(String in_resourceName) throws OperationException {
        ResourceNotFoundException reex = null;
        try {
            throw new ResourceNotFoundException(in_resourceName);
        } catch (ResourceNotFoundException ex) {
            reex = ex;
        }

        Map<String, String> data = new HashMap<String, String>();
        // The error code is left empty; only the message and the stack trace describe the failure.
        data.put("operation_api_exception_code", "");
        data.put("operation_error_message", reex.getMessage());
        try {
            // If the trace cannot be read, the map simply has no trace entry.
            data.put("operation_error_trace", CommonUtil.getStackTrace(reex));
        } catch (IOException e) {
            // スタックトレースが取得できない場合は何も行わない。
        }
        throw new OperationException(reex, data);
    }

    /**
     * <pre>
     * Description スキーマ情報の列数とデータの列数が一致するかを確認する
     * Procedure  1. 一致しない場合は例外を投げる。
     *
     * Argument   in_schemaSize スキーマの列数
     *            in_row データ行
     *            in_columnSize メッセージ用の列数
     *            in_writer ログライター
     * Return     void
     * Exception  SalesforceAdapterIllegalStateException
     * Incomplete なし。
     * -------------------------------------------------------------------------------------------------------------------------------------------
     * </pre>
     */
    public static void checkSchemaAndDataColumnCount(int in_schemaSize, Row in_row, int in_columnSize, LogWriter in_writer) {
        // 行項目件数が同じ場合はOK
        if (in_schemaSize != in_row.getColumnCount()) {
            // The message arguments are, in order, the schema column count, in_columnSize and the
            // row's actual column count.
            String errorMsg = in_writer.getMessage("error.difference.column.and.data", new String[] { String.valueOf(in_schemaSize), String.valueOf(in_columnSize), String.valueOf(in_row.getColumnCount()) });
            throw new SalesforceAdapterIllegalStateException(errorMsg);
        }
    }

    /**
     * SObjectStructureに格納された子リレーション名と、その参照先オブジェクトからコンボボックスを作成します。
     *
     * @param sObject
     * @param objectLabelMap
     */
    public static Item[] createChildSObjectComboBoxItems(SObjectStructure sObject, Map<String, String> objectLabelMap) {
        // A null argument or an object without child relationships gives an empty array, without
        // the blank first item.
        if (objectLabelMap == null || sObject == null) {
            return new Item[] {};
        }
        Map<String, String> childRelationshipObjectNames = sObject.getChildRelationshipObjectNames();
        if (childRelationshipObjectNames == null || childRelationshipObjectNames.size() == 0) {
            return new Item[] {};
        }
        //一番最初は無選択
        Item[] itemArr = new Item[childRelationshipObjectNames.size() + 1];
        // Element 0 is a blank item with empty value and text, so the combo box can show no
        // selection.
        itemArr[0] = new Item("", "");
        int num = 1;
        for (Entry<String, String> entry : childRelationshipObjectNames.entrySet()) {
            String relationshipName = (String) entry.getKey();    //リレーション名
            String objectName = (String) entry.getValue();                //オブジェクト名
            // A missing label yields the text "null" in the display string.
            String objectLabel = objectLabelMap.get(objectName);    //オブジェクトラベル

            //リレーション名と(オブジェクトラベル)表示
            String viewString = relationshipName + "  (" + objectLabel + ")";

            // The value is the relationship name and the text adds the object label, e.g.
            // "Contacts  (label)" with two spaces.
            itemArr[num] = new Item(relationshipName, viewString);
            num++;
        }
        return itemArr;
    }

    /**
     * 子SObjectStructureの参照項目から、参照先の親オブジェクト名一覧を取得します。
     *
     * @param childSObject
     */
    public static String[] getParentObjectNamesFromChildSObjectStructure(SObjectStructure childSObject) {
        // Collects every reference target of every field in field-map order; duplicates are kept,
        // so an object reached by two fields appears twice.
        if (childSObject == null) {
            return new String[] {};
        }
        List<String> parentObjects = new ArrayList<String>();

        Set<Entry<String, FieldStructure>> fields = childSObject.getFields().entrySet();
        for (Entry<String, FieldStructure> eachField : fields) {
            FieldStructure fs = eachField.getValue();
            //for Child relation
            if (fs.getReferenceTos() != null) {
                String[] parentObjectsString = fs.getReferenceTos();
                for (String parentObject : parentObjectsString) {
                    parentObjects.add(parentObject);
                }
            }
        }
        return parentObjects.toArray(new String[] {});
    }

    /**
     * 子SObjectStructureの参照先の親オブジェクトの構造体をリソースに読み込ませます。
     *
     * @param resource
     * @param childSObject
     */
    public static void loadParentSObjectStructureForResource(Resource resource, SObjectStructure childSObject) throws Exception {
        // Collects reference targets as getParentObjectNamesFromChildSObjectStructure does, but
        // requires a non-null structure.
        List<String> parentObjects = new ArrayList<String>();

        Set<Entry<String, FieldStructure>> fields = childSObject.getFields().entrySet();
        for (Entry<String, FieldStructure> eachField : fields) {
            FieldStructure fs = eachField.getValue();
            //for Child relation
            if (fs.getReferenceTos() != null) {
                String[] parentObjectsString = fs.getReferenceTos();
                for (String parentObject : parentObjectsString) {
                    parentObjects.add(parentObject);
                }
            }
        }
        if (parentObjects.size() > 0) {
            // Called only for its effect on the resource; the returned structures are dropped. No
            // call is made when no field has reference targets.
            getSObjectStructuresFromResource(resource, parentObjects.toArray(new String[] {}));
        }
    }

    //指定列キーの値一覧を取得する
    public static String[] getTableColumnValues(Table table, String columnName) {
        // A null table gives null, not an empty array; cells are converted with toString.
        if (table == null) {
            return null;
        }
        String[] result = new String[table.getRowCount()];
        for (int i = 0; i < table.getRowCount(); i++) {
            String value = table.getValue(i, columnName).toString();
            result[i] = value;
        }
        return result;
    }

    //スキーマ情報からComboBoxItemsを生成する
    public static Item[] getFieldItemsFromSchema(String[][] schema) {
        // The list always starts with a blank item, so even a null schema gives one entry.
        List<Item> items = new ArrayList<Item>();
        items.add(new Item("", ""));

        //スキーマ情報が存在しない場合は空項目のみのリストを返す
        if (schema == null) {
            return items.toArray(new Item[] {});
        }

        final int FIELD_LABEL = 0;
        final int FIELD_NAME = 1;

        for (String[] column : schema) {
            String label = column[FIELD_LABEL];        //フィールドラベル(0)
            String fieldName = column[FIELD_NAME];        //フィールド名前(1)
            // Dotted names are the lookup columns added by the C2P builders and are left out. The
            // row {"Name label","Name","string"} gives the item value "Name" with text "Name
            // (Name label)".
            if (fieldName != null && fieldName.indexOf(".") == -1) {
                items.add(new Item(fieldName, fieldName + "  (" + label + ")"));
            }
        }

        return items.toArray(new Item[] {});
    }

    //指定タイプのフィールドのみのスキーマ情報からComboBoxItemsを生成する
    public static Item[] getFieldItemsFromSchema(String[][] schema, String paramType) {
        // Like the one-argument version, but only rows whose type matches paramType, ignoring
        // case, are kept.
        List<Item> items = new ArrayList<Item>();
        items.add(new Item("", ""));

        //スキーマ情報または指定タイプがnullの場合は空項目のみのリストを返す
        if (schema == null || paramType == null) {
            return items.toArray(new Item[] {});
        }

        final int FIELD_LABEL = 0;
        final int FIELD_NAME = 1;
        final int FIELD_TYPE = 2;

        for (String[] column : schema) {
            String type = column[FIELD_TYPE];            //フィールドタイプ(2)
            // Rows of another type are skipped before label and name are read.
            if (!paramType.toUpperCase().equals(type.toUpperCase())) {
                continue;
            }

            String label = column[FIELD_LABEL];        //フィールドラベル(0)
            String fieldName = column[FIELD_NAME];        //フィールド名前(1)

            if (fieldName != null && fieldName.indexOf(".") == -1) {
                items.add(new Item(fieldName, fieldName + "  (" + label + ")"));
            }
        }

        return items.toArray(new Item[] {});
    }

    /**
     * Base64文字列からbyte配列に変換します。
     *
     * @param inputString
     * @return
     */
    public static byte[] loadByteArrayFromBase64String(String inputString) throws IOException {
        // Delegates to the platform codec; decoding errors surface as its exceptions.
        return Codec.Base64.decode(inputString);
    }

    /**
     * 指定の文字列に "\ / : ; * ? ' " < > | ~"を使用している場合には、in_replaceStringに置き換える。
     *
     * @param in_replaceString 変換後の文字列
     * @return String 変換後の文字列。
     */
    public static String replaceNoUseFileSystemCharacter(String in_str, String in_replaceString) {
        if (in_str == null) {
            return null;
        }
        // Each of the characters \ / : ; * ? ' " < > | ~ is replaced one for one. "a/b:c" with "_"
        // gives "a_b_c". The replacement goes through Matcher.replaceAll, so "$" and "\" in it
        // have their regex meaning.
        String regex = "\\\\|/|:|;|\\*|\\?|'|\"|<|>|\\||~";

        return Pattern.compile(regex).matcher(in_str).replaceAll(in_replaceString);
    }

    /**
     * 指定のFileManagerで、Base64文字列からファイルを作成します。
     *
     * @param in_fileName 作成するファイル名
     * @param in_base64EnodedString ファイルのデータ
     */
    public static void outputFileFromBase64(FileManager in_fileManager, String in_fileName, String in_base64EnodedString) throws GeneralSecurityException, IOException, SQLException {
        // ストリームを開く
        OutputStream os = null;
        // The outer finally closes the file stream even when decoding fails before the buffered
        // stream exists.
        try {
            BufferedOutputStream bos = null;
            os = in_fileManager.getOutputStream(in_fileName);
            try {
                // The whole content is decoded into memory before anything is written.
                byte[] dataBuf = loadByteArrayFromBase64String(in_base64EnodedString);
                bos = new BufferedOutputStream(os);
                bos.write(dataBuf);
            } finally {
                if (bos != null) {
                    // Closing the buffered stream flushes the data into the file stream; the outer
                    // finally then closes the file stream as well.
                    bos.close();
                }
            }
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Same reflective factory pattern as the other executers, for file uploads.
     */
    public static Object createFileUploadExecuterFromResource(OperationConfiguration configuration, OperationContext context, Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("createFileUploadExecuter", new Class[] { OperationConfiguration.class, OperationContext.class, Resource.class });
        return method.invoke(resource, new Object[] { configuration, context, resource });
    }

    /**
     * Returns the raw result of the resource's getResourceProperty for the caller to cast.
     */
    public static Object getResourceProperty(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getResourceProperty", new Class[] {});
        return method.invoke(resource, new Object[] {});
    }

    /**
     * 外部キー項目とID項目の一覧。
     *
     * @param sf
     * @return
     */
    public static Item[] createExternalIdList(SObjectStructure sf) {
        // A null structure gives an empty array.
        if (sf == null) {
            return new Item[] {};
        }
        Map<String, String> map = new HashMap<String, String>();
        Set<Entry<String, FieldStructure>> eachSet = sf.getFields().entrySet();
        for (Entry<String, FieldStructure> entry : eachSet) {
            // Offers external-ID fields plus the ID field, compared by name ignoring case, keyed
            // by field name with the label as value. A HashMap is used, so insertion order is not
            // kept.
            if (entry.getValue().isFieldIsExternalId() || "ID".equals(entry.getValue().getName().toUpperCase())) {
                map.put(entry.getValue().getName(), entry.getValue().getLabel());
            }
        }
        return CommonUtil.createValueAndLabelComboBoxItems(map);
    }
}
