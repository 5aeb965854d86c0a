/*
 * Supplies the Salesforce adapter's fixed message texts and the bundle keys for its assistant
 * dialogs, tables and SOQL editor. The plain string fields never change. Some are message
 * prefixes, such as the invalid-bundle-key and parentApiNames-length ones, that end ready for a
 * value to be appended. Four are identifiers whose value equals their own name. The methods each
 * pass one fixed key to BundleMessageProperties.getBandleString and return its result, so their
 * text is fetched when called rather than fixed when the class loads. No state is kept here, so
 * the methods may be called in any order.
 */
package jp.co.vallezo.salesforce.adapter.common.constant;

import jp.co.vallezo.salesforce.adapter.common.BundleMessageProperties;

/**
 * 一般定数クラスです。
 *
 */
public class CommonConst {

	/**
	 * 不正なバンドルキーです。
	 */
	public static final String MSG_INVALID_BUNDLE_KEY = "resource bundle key is invalid. key = ";

	/**
	 * sObjectStructureがnullです。
	 */
	public static final String MSG_ASSISTANT_SOBJECTSTRUCTURE_NOT_FOUND = "sObjectStructure should not be null.";

	/**
	 * parentApiNamesがnullです。
	 */
	public static final String MSG_ASSISTNAT_PARENTAPINAMES_NOT_FOUND = "parentApiNames should not be null.";

	/**
	 * parentApiNamesの長さが異常です。
	 */
	public static final String MSG_ASSISTANT_PARENTAPINAMES_INVALID_LENGTH = "Length of parentApiNames should be larger than 0. parentApiName.length=";

	/**
	 * 不正なデータ型です。
	 */
	public static final String SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE = "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE";

	/**
	 * データが見つかりません。
	 */
	public static final String SALESFORCE_ADAPTER_DATA_NOT_FOUND = "SALESFORCE_ADAPTER_DATA_NOT_FOUND";

	/**
	 * 必須項目が設定されていません。
	 */
	public static final String SALESFORCE_ADAPTER_REQUIRED_FIELD = "SALESFORCE_ADAPTER_REQUIRED_FIELD";

	/**
	 * 設定された値が列挙型に存在しません。
	 */
	public static final String SALESFORCE_ADAPTER_ENUMERATED_TYPE_NOT_MATCH = "SALESFORCE_ADAPTER_ENUMERATED_TYPE_NOT_MATCH";

	/**
	 * テーブルヘッダータイトル AND / OR です。
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_AND_OR = "AND / OR";

	/**
	 * 日付文字列が無効の場合のエラーメッセージを取得します。
	 *
	 * @return エラーメッセージ
	 */
	public static final String MSG_INVALID_DATE_STRING() {
		// Because this is a method rather than a field, getBandleString is called anew on each
		// call, and a caller that stores the returned string keeps only the text from that call.
		return BundleMessageProperties.getBandleString("bundle.key.common.msg.invalid.date.string");
	}

	/**
	 * アシスタントエラーダイアログのメッセージのヘッダ部分です。
	 *
	 * @return エラーメッセージ
	 */
	public static final String MSG_ASSISTANT_FAILED_PRINT_MESSAGE_HEADER() {
		// The header and the title from the next method are fetched under separate keys, so a
		// dialog that needs both makes two lookups.
		return BundleMessageProperties.getBandleString("bundle.key.common.msg.assistant.failed.print.message.header");
	}

	/**
	 * アシスタントエラーダイアログのメッセージのタイトル部分です。
	 *
	 * @return エラーメッセージ
	 */
	public static final String MSG_ASSISTANT_FAILED_PRINT_TITLE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.msg.assistant.failed.print.title");
	}

	/**
	 * テーブルヘッダータイトル ラベルです。
	 *
	 * @return ラベル名
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_LABEL() {
		// Unlike most table-header titles here, this key sits under bundle.key.common.value
		// instead of the salesforce.assistant prefix, so renaming the assistant keys in the bundle
		// does not touch it.
		return BundleMessageProperties.getBandleString("bundle.key.common.value.element.type.label");
	}

	/**
	 * テーブルヘッダータイトル API 参照名です。
	 *
	 * @return API参照名
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_API() {
		// The key follows the salesforce.assistant.table.header.title pattern that most column
		// titles below share.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.api");
	}

	/**
	 * テーブルヘッダータイトル タイプです。
	 *
	 * @return タイプ
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_TYPE() {
		// The Type column title also borrows a key outside the assistant prefix, ending in
		// value.column.type.
		return BundleMessageProperties.getBandleString("bundle.key.common.value.column.type");
	}

	/**
	 * テーブルヘッダータイトル 外部ID参照の項目 有無です。
	 *
	 * @return 外部ID参照
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_EXTERNALID() {
		// This is the first of four flag-column titles whose keys differ only in the last segment:
		// is.externalid, is.createable, is.updateable and is.nullable.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.is.externalid");
	}

	/**
	 * 作成可の項目です。
	 *
	 * @return 作成可
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_CREATEABLE() {
		// If a key is copied from a neighbouring method and left unedited, this method silently
		// returns another column's title, since each method has no check of its own.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.is.createable");
	}

	/**
	 * 更新可の項目です。
	 *
	 * @return 更新可
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_UPDATEABLE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.is.updateable");
	}

	/**
	 * Null可の項目です。
	 *
	 * @return Null可
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_NULLABLE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.is.nullable");
	}

	/**
	 * スキーマ構築ダイアログのダイアログテキストです。
	 *
	 * @return スキーマ構築ダイアログのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SCHEMA() {
		// The schema-building dialog text, its table-info pane text and its table-name text come
		// from three sibling keys under dialog.text.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.create.schema");
	}

	/**
	 * スキーマ構築ダイアログの表情報ペインのダイアログテキストです。
	 *
	 * @return スキーマ構築ダイアログの表情報ペインのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_INFO() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.table.info");
	}

	/**
	 * スキーマ構築ダイアログの表情報ペインの表名のダイアログテキストです。
	 *
	 * @return スキーマ構築ダイアログの表情報ペインの表名のダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_NAME() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.table.name");
	}

	/**
	 * アシスタントダイアログの「INSERT」ボタンのダイアログテキストです。
	 *
	 * @return アシスタントダイアログの「INSERT」ボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_INSERT() {
		// The four operation buttons, insert, update, delete and replication, each read a key
		// whose last segment matches the operation.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.insert");
	}

	/**
	 * アシスタントダイアログの「UPDATE」ボタンのダイアログテキストです。
	 *
	 * @return アシスタントダイアログの「UPDATE」ボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_UPDATE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.update");
	}

	/**
	 * アシスタントダイアログの「DELETE」ボタンのダイアログテキストです。
	 *
	 * @return アシスタントダイアログの「DELETE」ボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_DELETE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.delete");
	}

	/**
	 * アシスタントダイアログの「REPLICATION」ボタンのダイアログテキストです。
	 *
	 * @return アシスタントダイアログの「REPLICATION」ボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_REPLICATION() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.replication");
	}

	/**
	 * アシスタントダイアログの 対象項目が選択されていない場合のテキストです
	 *
	 * @return アシスタントダイアログの 対象項目が選択されていない場合のテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_UNSELECT_FIELD() {
		// This method and the next form a pair: unselect.field and select.field hold the two
		// texts, and the caller decides which one to show.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.unselect.field");
	}

	/**
	 * アシスタントダイアログの 画面モード が「情報の取得」の場合のテキストです。
	 *
	 * @return アシスタントダイアログの 画面モード が「情報の取得」の場合のテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SELECT_FIELD() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.select.field");
	}

	/**
	 * アシスタントダイアログの選択ボタンのダイアログテキストです。
	 *
	 * @return アシスタントダイアログの選択ボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_GO_SELECT() {
		// The select and unselect buttons use go.select and go.unselect, separate from the
		// select.field keys above, so changing one pair leaves the other alone.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.go.select");
	}

	/**
	 * アシスタントダイアログの選択解除ボタンのダイアログテキストです。
	 *
	 * @return アシスタントダイアログの選択解除ボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_GO_UNSELECT() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.go.unselect");
	}

	/**
	 * OKボタンのダイアログテキストです。
	 *
	 * @return OKボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_OK() {
		// The OK and CANCEL captions come from the bundle instead of literals, so the shown text
		// follows whatever the bundle holds for these keys.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.ok");
	}

	/**
	 * CANCELボタンのダイアログテキストです。
	 *
	 * @return CANCELボタンのダイアログテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_CANCEL() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.cancel");
	}

	/**
	 * アシスタントSOQLエディターの  スキーマが選択されていない場合のテキストです
	 *
	 * @return アシスタントSOQLエディターの  スキーマが選択されていない場合のテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SCHEMA_NOT_SELECT() {
		// This text and the schema-building error text below are separate keys, so the
		// not-selected case and the badly built case can show different wording.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.schema.not.select");
	}


	/**
	 * スキーマ構築が適切ではない場合のテキストです
	 *
	 * @return スキーマ構築が適切ではない場合のテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SCHEMA_ERROR() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.create.schema.error");
	}

	/**
	 * 「可」を表すテキストです
	 *
	 * @return 「可」を表すテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE() {
		// POSSIBLE and INPOSSIBLE return a pair of texts, read under keys ending in possible and
		// inpossible; the second key has to be spelled exactly that way in the bundle for a lookup
		// to match it.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.possible");
	}

	/**
	 * 「不可」を表すテキストです
	 *
	 * @return 「不可」を表すテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.inpossible");
	}

	/**
	 * テーブルヘッダータイトル 演算子です。
	 *
	 * @return 演算子
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_OPERATOR() {
		// The key uses a third prefix, bundle.key.sf. The operator and value titles come from the
		// bundle, but the AND / OR title is a fixed field, so that column keeps the same text
		// whatever the bundle holds.
		return BundleMessageProperties.getBandleString("bundle.key.sf.value.operator");
	}

	/**
	 * テーブルヘッダータイトル 値です。
	 *
	 * @return 値
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_VALUE() {
		// The Value column title returns to the usual table.header.title prefix, unlike the
		// operator title just above.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.is.value");
	}





	/**
	 * SOQLエディターのSOQL検索条件ボタンのテキストです
	 *
	 * @return SOQLエディターのSOQL検索条件ボタンのテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SOQL_SEARCH_CONDITIONS() {
		// The keys for the search-condition texts from here down all begin with dialog.text. Those
		// for the where-clause texts extend soql.search.conditions, and the reservation, add and
		// delete button keys use search.conditions.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.create.soql.search.conditions");
	}

	/**
	 * テーブルヘッダータイトル select句とwhere句の選択してください。
	 *
	 * @return テーブルヘッダータイトル select句とwhere句の選択してください。
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SELECT_CONDITIONS_FIELD() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.select.conditions.field");
	}

	/**
	 * 検索条件生成ダイアログの条件で予約ボタンのテキストです
	 *
	 * @return 検索条件生成ダイアログの条件で予約ボタンのテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_RESERVATION() {
		// Reservation, add and delete share the search.conditions prefix and differ only in the
		// last segment.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.search.conditions.reservation");
	}

	/**
	 * 検索条件生成ダイアログのaddボタンのテキストです
	 *
	 * @return 検索条件生成ダイアログのaddボタンのテキストです
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_ADD() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.search.conditions.add");
	}

	/**
	 * 検索条件生成ダイアログのdeleteボタンのテキストです
	 *
	 * @return 検索条件生成ダイアログのdeleteボタンのテキストです
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_DELETE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.search.conditions.delete");
	}

	/**
	 * SOQLエディターのin Where句で使用しているボタンのテキストです
	 *
	 * @return SOQLエディターのin Where句で使用しているボタンのテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE() {
		// The in.where.not.select and in.where.create.error keys below lengthen this one, so all
		// three sit together in a sorted bundle.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.soql.search.conditions.in.where");
	}

	/**
	 * テーブルタイトル 親リレーションで選択されていない場合のテキストです
	 *
	 * @return テーブルタイトル 親リレーションで選択されていない場合のテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE_NOT_SELECT() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.soql.search.conditions.in.where.not.select");
	}

	/**
	 * テーブルタイトル テーブルが生成されていません
	 * これはsubquesの入力の場合を指示します
	 *
	 * @return テーブルタイトル テーブルが生成されていません
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE_CREATE_ERROR() {
		// The longest key in the class. A bundle entry must use this full dotted name for the
		// lookup to match.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.soql.search.conditions.in.where.create.error");
	}

	/**
	 * スキーマビルダーのタイトル 桁数
	 * @return スキーマビルダーのタイトル 桁数
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_DIGITS() {
		// The digits, defaulted-on-create and reference-to-dot titles continue the
		// table.header.title pattern used by the schema-builder table.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.digits");
	}

	/**
	 * スキーマビルダーのタイトル 作成時の既定です。
	 *
	 * @return スキーマビルダーのタイトル 作成時の既定です。
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_DEFAULTED_ON_CREATE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.is.defaulted.on.create");
	}

	/**
	 * スキーマビルダーの タイトル フィールドまたは先頭の参照する子フィールドはドットで終わらせることができません、
	 *
	 * @return スキーマビルダーの タイトル フィールドまたは先頭の参照する子フィールドはドットで終わらせることができません、
	 */
	public static final String SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_REFERENCE_TO_DOT() {
		// Although its text reads as a validation message, the key lives under table.header.title,
		// and the lookup goes purely by key.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.table.header.title.reference.to.dot");
	}

	/**
	 * スキーマビルダーのモードが「テーブル選択」時にテーブル選択のJLABELを表示する文字列です
	 *
	 * @return スキーマビルダーのモードが「テーブル選択」時にテーブル選択のJLABELを表示する文字列
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_SELECT_TABLE() {
		// This key and table.structure give the label text for the two schema-builder modes. The
		// caller picks one, and only that key is read.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.select.table");
	}

	/**
	 * スキーマビルダーのモードが「テーブル参照」時にテーブル参照のJLABELを表示する文字列です
	 *
	 * @return スキーマビルダーのモードが「テーブル参照」時にテーブル参照のJLABELを表示する文字列
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_STRUCTURE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.table.structure");
	}

	/**
	 * 印刷ボタンのテキストです
	 *
	 * @return 印刷ボタンのテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_PRINT() {
		// The print and close button captions are separate keys, so either can be reworded on its
		// own.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.print");
	}

	/**
	 * 閉るボタンのテキストです
	 *
	 * @return 閉るボタンのテキスト
	 */
	public static final String SALESFORCE_ASSISTANT_DIALOG_TEXT_CLOSE() {
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.dialog.text.close");
	}

	/**
	 * トップ項目の名前です
	 * @return トップ項目の名前です
	 */
	public static final String SALESFORCE_ASSISTANT_FIRST_ITEM_NAME() {
		// The key ends in first.item.name and, like the other keys here, is resolved only when
		// this method is called.
		return BundleMessageProperties.getBandleString("bundle.key.common.salesforce.assistant.first.item.name");
	}
}
