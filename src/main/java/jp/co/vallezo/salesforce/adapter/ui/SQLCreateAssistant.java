/*
 * Modal Swing dialog that lets the user build the condition text of a query from the fields of one
 * object structure, and hands that text back through getResult. The upper table lists the object's
 * fields, sorted by upper-cased name and narrowed by six filter controls. A double click or the
 * add button copies fields as rows into the lower table, where the user edits the operator, value
 * and AND/OR cells. Every change event from the lower table's model rebuilds the whole condition
 * text and replaces the contents of the text pane on the right. OK copies that pane's text into
 * the result and disposes the dialog, and cancel clears the result. The full constructor must set
 * the object structure before it fills the map and tables, and must build the components before it
 * sizes columns or installs the combo editors.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.common.constant.CommonConst;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * ソーステーブル抽出条件の作成アシスタント
 * 
 */
public class SQLCreateAssistant extends JDialog {

	/**
	 * Headers of the upper table. Their order must match the order in which both showChoiseFields
	 * variants fill each row: label, API name, type, then the creatable, updateable and nillable
	 * flags.
	 */
	private static final String[] CHOISE_TABLE_HEADER_TITLE = { CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_LABEL(), CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_API(), CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_TYPE(), CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_CREATEABLE(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_UPDATEABLE(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_NULLABLE() };

	/**
	 * Headers of the lower table. Column 1 holds the API name and columns 3 to 5 hold the
	 * operator, value and connective, which are read back through the column number constants
	 * below.
	 */
	private static final String[] SELECTED_TABLE_HEADER_TITLE = { CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_LABEL(), CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_API(), CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_TYPE(), CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_OPERATOR(), CommonConst
			.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_VALUE(), "AND / OR" };

	/**
	 * Per-column edit flags, passed to the lower table's model together with its header. Only the
	 * operator, value and connective columns are marked true, so label, API name and type keep the
	 * values copied from the field.
	 */
	private static final boolean[] SELECTED_TABLE_EDITABLE_COLUMNS = { false,
			false, false, true, true, true };

	/**
	 * Both tables put the field's API name in position 1. The double-click and add handlers use
	 * this index to look a field up again by name rather than by row position.
	 */
	private static final int API_COLUMN_NUMBER = 1;

	/**
	 * Indices 3, 4 and 5 of the lower table are read together for each row by
	 * selectedFieldValueChanged. setupOperationColumn and setupConditionColumn use the literals 3
	 * and 5 for the same columns, so a change to the column order has to be made in both places.
	 */
	private static final int OPERATION_COLUMN_NUMBER = 3;

	private static final int VALUE_COLUMN_NUMBER = 4;

	private static final int CONDITION_COLUMN_NUMBER = 5;

	/**
	 * These widths are applied by position to columns 2 to 5 of both tables. In the lower table
	 * the creatable, updateable and nillable widths therefore land on the operator, value and
	 * connective columns.
	 */
	private static final int TYPE_COLUMN_WIDTH = 60;

	private static final int CREATABLE_COLUMN_WIDTH = 50;

	private static final int UPDATEABLE_COLUMN_WIDTH = 50;

	private static final int NILLABLE_COLUMN_WIDTH = 50;

	private JPanel jContentPane = null;

	private JPanel tableInfoPnl = null;

	private JPanel tableAttributePnl = null;

	private JPanel tableNamePnl = null;

	private JLabel jLabel = null;

	private JLabel tableNameLbl = null;

	private JPanel createInfoPnl = null;

	private JPanel updateInfoPnl = null;

	private JPanel deleteInfoPnl = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private JLabel jLabel3 = null;

	private JLabel createableLbl = null;

	private JLabel updateableLbl = null;

	private JLabel deleteableLbl = null;

	private JPanel createSchemaPnl = null;

	private JPanel choiseFieldsPnl = null;

	private JPanel selectedFieldsPnl = null;

	private JScrollPane jScrollPane = null;

	private JTable choiseFieldsTbl = null;

	private JScrollPane jScrollPane1 = null;

	private JTable selectedFieldsTbl = null;

	private JPanel selectFieldsActionPnl = null;

	private JButton selectedBtn = null;

	private JButton unselectBtn = null;

	private JPanel footerPnl = null;

	private JButton createBtn = null;

	private JButton cancelBtn = null;

	/** 選択可能権限フィールドテーブルモデル */
	private CommonReadOnlyTableModel choiseFieldsTblMdl = null;

	/** 選択済み権限フィールドテーブルモデル */
	private CommonEditableTableModel selectedFieldsTblMdl = null;

	/** ヘッダーレンダラー */
	private CommonTableHeaderRenderer tableHeaderRenderer = null;

	/** オブジェクト情報 */
	private SObjectStructure sObjectStructure;

	/** 選択可能権限フィールドマップ */
	private Map<String, FieldStructure> choiseFieldsMap = new TreeMap<String, FieldStructure>();

	/** 再複製の可否情報表示欄パネル */
	private JPanel replicateInfoPnl = null;

	/** 再複製の可否情報表示欄ラベル1 */
	private JLabel jLabel4 = null;

	/** 再複製の可否情報表示欄ラベル2 */
	private JLabel replicatableLbl = null;

	/** SQL表示欄パネル */
	private JPanel sqlPnl = null;

	/** SQL表示欄 SCROLLPANE */
	private JScrollPane jScrollPane2 = null;

	/** SQL表示欄 */
	private JTextPane sqlTxp = null;

	/** 最終結果 */
	private String result;

	/** 対象フィールドフィルター */
	private JPanel jChoiseFilterPnl = null;

	/** ラベル名のフィルタリング用テキストフィールド */
	protected JTextField textFeildFilterLabel = null;

	/** APIフィールドのフィルタリング用テキストフィールド */
	protected JTextField textFeildFilterApi = null;

	/** データ型のフィルタリング用テキストフィールド */
	protected JTextField textFeildFilterDataType = null;

	/** フィルタリング後のテーブル再表示用マップ */
	protected Map<String, FieldStructure> choiseFilterFieldsMap = null;

	/** 作成可フィルタリング用コンボボックス */
	protected JComboBox comboBoxFilterIsCreateable = null;

	/** 更新可フィルタリング用コンボボックス */
	protected JComboBox comboBoxFilterIsUpdateable = null;

	/** NULL可フィルタリング用コンボボックス */
	protected JComboBox comboBoxFilterIsNillable = null;

	/**
	 * Items of the three flag filter combos. The empty string turns that filter off. The other two
	 * are parsed by Boolean.valueOf, which ignores case, so "TRUE" keeps only fields whose flag is
	 * true and "FALSE" keeps only those whose flag is false.
	 */
	protected static final String CHECK_BOX_FLG_TRUE = "TRUE";

	protected static final String CHECK_BOX_FLG_FALSE = "FALSE";

	protected static final String CHECK_BOX_FLG_EMPTY = "";

	/** フィールドフィルター用コンボボックスのプロパティセット */
	private static final String[] COMBOBOX_FILTER_ITEM = { CHECK_BOX_FLG_EMPTY,
			CHECK_BOX_FLG_TRUE, CHECK_BOX_FLG_FALSE };

	/**
	 * コンストラクタ
	 */
	public SQLCreateAssistant() {
		// Builds the layout only. No object structure is set, so both tables stay empty and the
		// four status labels keep their blank text.
		super();
		initialize();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param objectNames
	 */
	public SQLCreateAssistant(Map<String, SObjectStructure> schemas,
			Object objectStructure, String[] objectNames) {
		super();
		// The structure must be assigned first, because setInitialChoiseFieldsMap, showTableInfo
		// and showChoiseFields all read it. The second argument is cast without a check, so
		// anything other than an SObjectStructure fails here with a ClassCastException.
		this.sObjectStructure = (SObjectStructure) objectStructure;
		this.setModal(true);
		this.setLocationByPlatform(true);
		// initialize creates every component through the lazy getters. The column setup steps
		// after it dereference choiseFieldsTbl and selectedFieldsTbl directly, so they depend on
		// this call having run first.
		initialize();
		// Fills the master field map before showChoiseFields renders it. The map then stays the
		// unfiltered source that every later filter pass copies from.
		setInitialChoiseFieldsMap();
		setupTableColumnWidth();
		setupOperationColumn();
		setupConditionColumn();
		showTableInfo();
		showChoiseFields();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Closing the window disposes the dialog without touching result, so the close button
		// leaves getResult returning null, just as cancel does.
		this
				.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setPreferredSize(new java.awt.Dimension(900, 650));
		this.setSize(900, 650);
		this.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		this.setTitle(CommonConst
				.SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SOQL_SEARCH_CONDITIONS());
		this.setModal(true);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Each getter builds its component on the first call and returns the same instance
		// afterwards. This call chain from initialize creates the whole component tree exactly
		// once.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// Center holds the two stacked tables, north the object summary, south the OK and
			// cancel buttons, and east the text pane with the generated conditions at a preferred
			// width of 350.
			jContentPane.add(getCreateSchemaPnl(), BorderLayout.CENTER);
			jContentPane.add(getTableInfoPnl(), BorderLayout.NORTH);
			jContentPane.add(getFooterPnl(), BorderLayout.SOUTH);
			jContentPane.add(getSqlPnl(), BorderLayout.EAST);
		}
		return jContentPane;
	}

	/**
	 * This method initializes tableInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTableInfoPnl() {
		// Two stacked rows: the object name line on top and the four permission cells below it.
		if (tableInfoPnl == null) {
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.setRows(2);
			tableInfoPnl = new JPanel();
			tableInfoPnl.setLayout(gridLayout1);
			tableInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			tableInfoPnl
					.setBorder(BorderFactory
							.createTitledBorder(
									null,
									CommonConst
											.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_INFO(),
									TitledBorder.DEFAULT_JUSTIFICATION,
									TitledBorder.DEFAULT_POSITION, new Font(
											"MS UI Gothic", Font.PLAIN, 12),
									new Color(0, 70, 213)));
			tableInfoPnl.setPreferredSize(new java.awt.Dimension(10, 80));
			tableInfoPnl.add(getTableNamePnl(), null);
			tableInfoPnl.add(getTableAttributePnl(), null);
		}
		return tableInfoPnl;
	}

	/**
	 * This method initializes tableAttributePnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTableAttributePnl() {
		// One row of four equal cells for the create, update, delete and replicate status.
		// showTableInfo fills their value labels later.
		if (tableAttributePnl == null) {
			GridLayout gridLayout3 = new GridLayout();
			gridLayout3.setRows(1);
			gridLayout3.setColumns(4);
			tableAttributePnl = new JPanel();
			tableAttributePnl.setLayout(gridLayout3);
			tableAttributePnl.add(getCreateInfoPnl(), null);
			tableAttributePnl.add(getUpdateInfoPnl(), null);
			tableAttributePnl.add(getDeleteInfoPnl(), null);
			tableAttributePnl.add(getReplicateInfoPnl(), null);
		}
		return tableAttributePnl;
	}

	/**
	 * This method initializes tableNamePnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTableNamePnl() {
		if (tableNamePnl == null) {
			// The name label starts blank. showTableInfo fills it with the object's name and
			// label.
			tableNameLbl = new JLabel();
			tableNameLbl.setText("");
			tableNameLbl.setPreferredSize(new java.awt.Dimension(500, 13));
			tableNameLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
			jLabel = new JLabel();
			jLabel.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_NAME());
			jLabel.setPreferredSize(new java.awt.Dimension(85, 13));
			jLabel.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			tableNamePnl = new JPanel();
			tableNamePnl.setLayout(flowLayout);
			tableNamePnl.add(jLabel, null);
			tableNamePnl.add(tableNameLbl, null);
		}
		return tableNamePnl;
	}

	/**
	 * This method initializes createInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCreateInfoPnl() {
		if (createInfoPnl == null) {
			// The value labels of all four status panels start blank. showTableInfo sets each of
			// them to the possible or impossible text, so before that call only the captions show.
			createableLbl = new JLabel();
			createableLbl.setText("");
			createableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
			createableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(java.awt.FlowLayout.LEFT);
			jLabel1 = new JLabel();
			jLabel1.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_INSERT());
			jLabel1.setPreferredSize(new java.awt.Dimension(90, 13));
			jLabel1.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			createInfoPnl = new JPanel();
			createInfoPnl.setLayout(flowLayout2);
			createInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			createInfoPnl.add(jLabel1, null);
			createInfoPnl.add(createableLbl, null);
		}
		return createInfoPnl;
	}

	/**
	 * This method initializes updateInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getUpdateInfoPnl() {
		if (updateInfoPnl == null) {
			updateableLbl = new JLabel();
			updateableLbl.setText("");
			updateableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
			updateableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jLabel2 = new JLabel();
			jLabel2.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_UPDATE());
			jLabel2.setPreferredSize(new java.awt.Dimension(90, 13));
			jLabel2.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout3 = new FlowLayout();
			flowLayout3.setAlignment(java.awt.FlowLayout.LEFT);
			updateInfoPnl = new JPanel();
			updateInfoPnl.setLayout(flowLayout3);
			updateInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			updateInfoPnl.add(jLabel2, null);
			updateInfoPnl.add(updateableLbl, null);
		}
		return updateInfoPnl;
	}

	/**
	 * This method initializes deleteInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getDeleteInfoPnl() {
		if (deleteInfoPnl == null) {
			deleteableLbl = new JLabel();
			deleteableLbl.setText("");
			deleteableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
			deleteableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jLabel3 = new JLabel();
			jLabel3.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_DELETE());
			jLabel3.setPreferredSize(new java.awt.Dimension(90, 13));
			jLabel3.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout4 = new FlowLayout();
			flowLayout4.setAlignment(java.awt.FlowLayout.LEFT);
			deleteInfoPnl = new JPanel();
			deleteInfoPnl.setLayout(flowLayout4);
			deleteInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			deleteInfoPnl.add(jLabel3, null);
			deleteInfoPnl.add(deleteableLbl, null);
		}
		return deleteInfoPnl;
	}

	/**
	 * This method initializes replicateInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getReplicateInfoPnl() {
		if (replicateInfoPnl == null) {
			replicatableLbl = new JLabel();
			replicatableLbl.setText("");
			replicatableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
			replicatableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout5 = new FlowLayout();
			flowLayout5.setAlignment(java.awt.FlowLayout.LEFT);
			jLabel4 = new JLabel();
			jLabel4.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_REPLICATION());
			jLabel4.setPreferredSize(new java.awt.Dimension(90, 13));
			jLabel4.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			replicateInfoPnl = new JPanel();
			replicateInfoPnl.setLayout(flowLayout5);
			replicateInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			replicateInfoPnl.add(jLabel4, null);
			replicateInfoPnl.add(replicatableLbl, null);
		}
		return replicateInfoPnl;
	}

	/**
	 * This method initializes createSchemaPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCreateSchemaPnl() {
		if (createSchemaPnl == null) {
			// Two equal rows: the filterable list of available fields on top and the condition
			// rows below.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(2);
			createSchemaPnl = new JPanel();
			createSchemaPnl.setLayout(gridLayout);
			createSchemaPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			createSchemaPnl
					.setBorder(BorderFactory
							.createTitledBorder(
									null,
									CommonConst
											.SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SOQL_SEARCH_CONDITIONS(),
									TitledBorder.DEFAULT_JUSTIFICATION,
									TitledBorder.DEFAULT_POSITION, new Font(
											"MS UI Gothic", Font.PLAIN, 12),
									new Color(0, 70, 213)));
			createSchemaPnl.add(getChoiseFieldsPnl(), null);
			createSchemaPnl.add(getSelectedFieldsPnl(), null);
		}
		return createSchemaPnl;
	}

	/**
	 * This method initializes choiseFieldsPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getChoiseFieldsPnl() {
		if (choiseFieldsPnl == null) {
			choiseFieldsPnl = new JPanel();
			choiseFieldsPnl
					.setBorder(BorderFactory
							.createTitledBorder(
									null,
									CommonConst
											.SALESFORCE_ASSISTANT_DIALOG_TEXT_SELECT_CONDITIONS_FIELD(),
									TitledBorder.DEFAULT_JUSTIFICATION,
									TitledBorder.DEFAULT_POSITION, new Font(
											"MS UI Gothic", Font.PLAIN, 12),
									new Color(0, 70, 213)));
			// The filter controls sit above the table, in the same left-to-right order as the
			// table's six columns.
			choiseFieldsPnl.setLayout(new BorderLayout());
			choiseFieldsPnl.add(getChoiseFilterPnl(), BorderLayout.NORTH);
			choiseFieldsPnl.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return choiseFieldsPnl;
	}

	/**
	 * This method initializes selectedFieldsPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSelectedFieldsPnl() {
		if (selectedFieldsPnl == null) {
			selectedFieldsPnl = new JPanel();
			selectedFieldsPnl.setLayout(new BorderLayout());
			selectedFieldsPnl.add(getJScrollPane1(), BorderLayout.CENTER);
			selectedFieldsPnl.add(getSelectFieldsActionPnl(),
					BorderLayout.NORTH);
		}
		return selectedFieldsPnl;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getChoiseFieldsTbl());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes choiseFieldsTbl
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getChoiseFieldsTbl() {
		if (choiseFieldsTbl == null) {
			choiseFieldsTbl = new JTable();
			// Multiple selection lets the add button copy several fields in one click.
			choiseFieldsTbl
					.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			choiseFieldsTbl.setRowHeight(20);
			choiseFieldsTbl.setModel(getChoiseFieldsTblMdl());
			choiseFieldsTbl.getTableHeader().setDefaultRenderer(
					getTableHeaderRenderer());
			// A double click adds the field under the pointer as a new condition row. Other clicks
			// go on to the adapter's default handler.
			choiseFieldsTbl.addMouseListener(new MouseInputAdapter() {

				public void mouseClicked(MouseEvent mouseEvent) {
					if (mouseEvent.getClickCount() == 2) {
						int rowNum = choiseFieldsTbl.rowAtPoint(mouseEvent
								.getPoint());
						choiseFieldsTblDoubleClicked(rowNum);
					} else {
						super.mouseClicked(mouseEvent);
					}
				}
			});
		}
		return choiseFieldsTbl;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1
					.setBorder(BorderFactory
							.createTitledBorder(
									null,
									CommonConst
											.SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_RESERVATION(),
									TitledBorder.DEFAULT_JUSTIFICATION,
									TitledBorder.DEFAULT_POSITION, new Font(
											"MS UI Gothic", Font.PLAIN, 12),
									new Color(0, 70, 213)));
			jScrollPane1.setViewportView(getSelectedFieldsTbl());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes selectedFieldsTbl
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getSelectedFieldsTbl() {
		if (selectedFieldsTbl == null) {
			selectedFieldsTbl = new JTable();
			// Single selection with column selection enabled selects one cell at a time. As a
			// result, unselectBtnClicked receives at most one row index.
			selectedFieldsTbl
					.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			selectedFieldsTbl.setRowHeight(20);
			selectedFieldsTbl.setColumnSelectionAllowed(true);
			selectedFieldsTbl.setModel(getSelectedFieldsTblMdl());
			selectedFieldsTbl.getTableHeader().setDefaultRenderer(
					getTableHeaderRenderer());
		}
		return selectedFieldsTbl;
	}

	/**
	 * This method initializes selectFieldsActionPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSelectFieldsActionPnl() {
		if (selectFieldsActionPnl == null) {
			selectFieldsActionPnl = new JPanel();
			selectFieldsActionPnl.add(getSelectedBtn(), null);
			selectFieldsActionPnl.add(getUnselectBtn(), null);
		}
		return selectFieldsActionPnl;
	}

	/**
	 * This method initializes selectedBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectedBtn() {
		if (selectedBtn == null) {
			selectedBtn = new JButton();
			selectedBtn
					.setText(CommonConst
							.SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_ADD());
			selectedBtn.setPreferredSize(new java.awt.Dimension(150, 21));
			// Adds every row selected in the upper table. Nothing is deduplicated, so pressing the
			// button twice adds the same field twice, and each copy yields its own condition.
			selectedBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectBtnClicked();
				}
			});
		}
		return selectedBtn;
	}

	/**
	 * This method initializes unselectBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUnselectBtn() {
		if (unselectBtn == null) {
			unselectBtn = new JButton();
			unselectBtn
					.setText(CommonConst
							.SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_DELETE());
			unselectBtn.setPreferredSize(new java.awt.Dimension(150, 21));
			unselectBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					unselectBtnClicked();
				}
			});
		}
		return unselectBtn;
	}

	/**
	 * This method initializes footerPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFooterPnl() {
		if (footerPnl == null) {
			footerPnl = new JPanel();
			footerPnl.add(getCreateBtn(), null);
			footerPnl.add(getCancelBtn(), null);
		}
		return footerPnl;
	}

	/**
	 * This method initializes createBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCreateBtn() {
		if (createBtn == null) {
			createBtn = new JButton();
			createBtn.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_OK());
			// OK takes the text pane's current contents as the result, but refuses to close while
			// the pane is empty.
			createBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					createBtnClicked();
				}
			});
		}
		return createBtn;
	}

	/**
	 * This method initializes cancelBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton();
			cancelBtn.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_CANCEL());
			cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelBtnClicked();
				}
			});
		}
		return cancelBtn;
	}

	/**
	 * This method initializes choiseFieldsTblMdl
	 * 
	 * @return jp.co.vallezo.salesforce.adapter.ui.CommonReadOnlyTableModel
	 */
	private CommonReadOnlyTableModel getChoiseFieldsTblMdl() {
		if (choiseFieldsTblMdl == null) {
			// Starts with the six headers and zero rows. The rows are added by showChoiseFields.
			choiseFieldsTblMdl = new CommonReadOnlyTableModel(
					CHOISE_TABLE_HEADER_TITLE, 0);
		}
		return choiseFieldsTblMdl;
	}

	/**
	 * This method initializes selectedFieldsTblMdl
	 * 
	 * @return jp.co.vallezo.salesforce.adapter.ui.CommonEditableTableModel
	 */
	private CommonEditableTableModel getSelectedFieldsTblMdl() {
		if (selectedFieldsTblMdl == null) {
			// Starts with zero rows. Each row appended by addSelectedField fires a change event
			// through the listener registered below.
			selectedFieldsTblMdl = new CommonEditableTableModel(
					SELECTED_TABLE_HEADER_TITLE, SELECTED_TABLE_EDITABLE_COLUMNS, 0);
			// Every change event, whether a row added, a row removed or a cell edited, rebuilds
			// the whole condition text from scratch. The pane therefore mirrors the table, and any
			// hand edits in the pane are overwritten by the next table change.
			selectedFieldsTblMdl.addTableModelListener(new TableModelListener() {

				public void tableChanged(TableModelEvent event) {
					selectedFieldValueChanged();
				}
			});
		}
		return selectedFieldsTblMdl;
	}

	/**
	 * This method initializes tableHeaderRenderer
	 * 
	 * @return jp.co.vallezo.salesforce.adapter.ui.CommonTableHeaderRenderer
	 */
	private CommonTableHeaderRenderer getTableHeaderRenderer() {
		// One renderer instance is shared by both table headers.
		if (tableHeaderRenderer == null) {
			tableHeaderRenderer = new CommonTableHeaderRenderer();
		}
		return tableHeaderRenderer;
	}

	/**
	 * This method initializes sqlPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSqlPnl() {
		if (sqlPnl == null) {
			sqlPnl = new JPanel();
			sqlPnl.setLayout(new BorderLayout());
			sqlPnl.setPreferredSize(new Dimension(350, 200));
			sqlPnl
					.setBorder(BorderFactory
							.createTitledBorder(
									null,
									CommonConst
											.SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE(),
									TitledBorder.DEFAULT_JUSTIFICATION,
									TitledBorder.DEFAULT_POSITION, new Font(
											"MS UI Gothic", Font.PLAIN, 12),
									new Color(0, 70, 213)));
			sqlPnl.add(getJScrollPane2(), BorderLayout.CENTER);
		}
		return sqlPnl;
	}

	/**
	 * This method initializes jScrollPane2
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getSqlTxp());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes sqlTxp
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getSqlTxp() {
		if (sqlTxp == null) {
			// A JTextPane is editable by default, so the user can adjust the generated text by
			// hand before pressing OK. Those edits last only until the lower table next changes.
			sqlTxp = new JTextPane();
		}
		return sqlTxp;
	}

	/**
	 * Must run after the models are attached, because the column models are built from each
	 * model's columns. The casts rely on JTable's default column model being a
	 * DefaultTableColumnModel. Columns 0 and 1 keep their automatic widths.
	 */
	private void setupTableColumnWidth() {
		DefaultTableColumnModel choiseColumnModel = (DefaultTableColumnModel) choiseFieldsTbl
				.getColumnModel();
		choiseColumnModel.getColumn(2).setPreferredWidth(TYPE_COLUMN_WIDTH);
		choiseColumnModel.getColumn(3).setPreferredWidth(
				CREATABLE_COLUMN_WIDTH);
		choiseColumnModel.getColumn(4).setPreferredWidth(
				UPDATEABLE_COLUMN_WIDTH);
		choiseColumnModel.getColumn(5).setPreferredWidth(NILLABLE_COLUMN_WIDTH);

		DefaultTableColumnModel selectedColumnModel = (DefaultTableColumnModel) selectedFieldsTbl
				.getColumnModel();
		selectedColumnModel.getColumn(2).setPreferredWidth(TYPE_COLUMN_WIDTH);
		selectedColumnModel.getColumn(3).setPreferredWidth(
				CREATABLE_COLUMN_WIDTH);
		selectedColumnModel.getColumn(4).setPreferredWidth(
				UPDATEABLE_COLUMN_WIDTH);
		selectedColumnModel.getColumn(5)
				.setPreferredWidth(NILLABLE_COLUMN_WIDTH);
	}

	private void setupOperationColumn() {
		// Installs a combo editor on the operator column, with a blank first choice. A committed
		// choice is written into the model, and the resulting change event rebuilds the condition
		// text.
		JComboBox operation = new JComboBox();
		operation.setBorder(BorderFactory.createEmptyBorder());
		operation.addItem("");
		operation.addItem("=");
		operation.addItem("!=");
		operation.addItem("<");
		operation.addItem("<=");
		operation.addItem(">");
		operation.addItem(">=");
		selectedFieldsTbl.getColumnModel().getColumn(3).setCellEditor(
				new DefaultCellEditor(operation));
	}

	private void setupConditionColumn() {
		// Same approach for the connective column. createSQLWhere writes this value only between
		// rows, so the choice in the last row never reaches the output.
		JComboBox operation = new JComboBox();
		operation.setBorder(BorderFactory.createEmptyBorder());
		operation.addItem("");
		operation.addItem("AND");
		operation.addItem("OR");
		selectedFieldsTbl.getColumnModel().getColumn(5).setCellEditor(
				new DefaultCellEditor(operation));
	}

	/**
	 * Reads the API name from column 1 and fetches the field by that name. Table rows follow the
	 * possibly filtered map rather than a fixed list, so the row index alone would not identify
	 * the field.
	 */
	private void choiseFieldsTblDoubleClicked(int rowNum) {
		String key = (String) choiseFieldsTblMdl.getValueAt(rowNum, API_COLUMN_NUMBER);
		FieldStructure fieldStructure = getFieldStructure(key);
		addSelectedField(fieldStructure);
	}

	private void selectBtnClicked() {
		// Nothing to add when the filter has emptied the table.
		if (choiseFieldsTblMdl.getRowCount() == 0) {
			return;
		}

		// Selected rows come back in ascending order, so fields are appended in the order they
		// appear in the upper table.
		int[] rows = choiseFieldsTbl.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			String key = (String) choiseFieldsTblMdl.getValueAt(rows[i], API_COLUMN_NUMBER);
			addSelectedField(getFieldStructure(key));
		}
	}

	private void unselectBtnClicked() {
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			return;
		}

		int[] rows = selectedFieldsTbl.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			// Subtracts i because each removal shifts the later rows up by one. For selected rows
			// 1 and 3, row 1 is removed first, and the old row 3 then sits at index 2.
			removeSelectedField(rows[i] - i);
		}
	}

	private void createBtnClicked() {
		// Empty text shows an error and leaves the dialog open with result unchanged. Text made
		// only of whitespace passes this check.
		if (sqlTxp.getText() == null || sqlTxp.getText().equals("")) {
			JOptionPane
					.showMessageDialog(
							this,
							CommonConst
									.SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE_NOT_SELECT(),
							CommonConst
									.SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE_CREATE_ERROR(),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A caller that displays this modal dialog regains control once dispose runs, and then
		// reads this value through getResult.
		result = sqlTxp.getText();
		this.dispose();
	}

	private void cancelBtnClicked() {
		// Clears any earlier result, so getResult returns null after cancel.
		result = null;
		this.dispose();
	}

	/**
	 * テーブル情報を表示します。
	 * 
	 */
	private void showTableInfo() {
		// テーブル名
		tableNameLbl.setText(sObjectStructure.getObjectName() + "  ("
				+ sObjectStructure.getObjactLabel() + ")");
		// 作成可能
		if (sObjectStructure.isCreateable()) {
			// Each of the four flags maps to either the possible or the impossible text. The name
			// line set just above reads the API name followed by the label in parentheses,
			// separated by two spaces.
			createableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			createableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}

		// 更新可能
		if (sObjectStructure.isUpdateable()) {
			updateableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			updateableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}

		// 削除可能
		if (sObjectStructure.isDeleteable()) {
			deleteableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			deleteableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}

		// 再複製可能
		if (sObjectStructure.isReplicateable()) {
			replicatableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			replicatableLbl.setText(CommonConst
					.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}
	}

	/**
	 * 初期のフィールド一覧情報を選択可能フィールドマップに設定します。
	 * 
	 */
	private void setInitialChoiseFieldsMap() {
		// Keys are upper-cased, so the TreeMap sorts case-insensitively and its keys match
		// getFieldStructure's lookup. Two field names that differ only in case collapse into one
		// entry, and the one iterated later wins.
		Set<String> set = sObjectStructure.getFields().keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String fieldName = (String) it.next();
			choiseFieldsMap.put(fieldName.toUpperCase(), getFieldStructure(fieldName));
		}
	}

	/**
	 * 処理結果を取得します。
	 * 
	 * @return 処理結果
	 */
	public String getResult() {
		// Null until OK succeeds, and null again after cancel or after closing the window.
		// Otherwise it holds the condition text as it stood in the pane.
		return result;
	}

	/**
	 * 選択可能フィールド一覧を表示します。
	 * 
	 */
	private void showChoiseFields() {
		// Clears the rows first, so a repeated call does not duplicate them. Rows follow the map's
		// sorted upper-case key order, and each field is fetched again from the object structure
		// rather than taken from the map's values.
		choiseFieldsTblMdl.setRowCount(0);
		Iterator<String> it = choiseFieldsMap.keySet().iterator();
		while (it.hasNext()) {
			Vector<Object> row = new Vector<Object>();
			FieldStructure fieldStructure = getFieldStructure(it.next());
			row.addElement(fieldStructure.getLabel());
			row.addElement(fieldStructure.getName());
			row.addElement(fieldStructure.getDataType());
			row.addElement(new Boolean(fieldStructure.isFieldIsCreateable()));
			row.addElement(new Boolean(fieldStructure.isFieldIsUpdateable()));
			row.addElement(new Boolean(fieldStructure.isFieldIsNillable()));
			choiseFieldsTblMdl.addRow(row);
		}
	}

	/**
	 * 選択済みフィールド一覧に追加します。
	 * 
	 * @param fieldStructure 権限付きフィールド情報
	 */
	private void addSelectedField(FieldStructure fieldStructure) {
		// Copies the label, API name and type, then adds three empty strings for the operator,
		// value and connective. addRow fires the change event that regenerates the text at once. A
		// new string-type row therefore shows as the name, two spaces and '' until the user edits
		// it, and a new row of another type shows as the name followed by two spaces.
		Vector<String> row = new Vector<String>();
		row.addElement(fieldStructure.getLabel());
		row.addElement(fieldStructure.getName());
		row.addElement(fieldStructure.getDataType());
		// 初期表示の場合は空文字しか入れない
		row.addElement("");
		row.addElement("");
		row.addElement("");
		selectedFieldsTblMdl.addRow(row);
	}

	/**
	 * 選択済みフィールド一覧から削除します。
	 * 
	 * @param rownum 行番号
	 */
	private void removeSelectedField(int rownum) {
		// Removal also fires a change event, so the text is rebuilt without this row.
		selectedFieldsTblMdl.removeRow(rownum);
	}

	private void selectedFieldValueChanged() {
		String sql = "";

		// 全行削除の場合などに役に立つ
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			showSQL(sql);
			return;
		}

		// Four strings per row: the API name, operator, value and connective, taken from columns
		// 1, 3, 4 and 5.
		String[][] conditions = new String[selectedFieldsTblMdl.getRowCount()][4];
		for (int i = 0; i < selectedFieldsTblMdl.getRowCount(); i++) {
			conditions[i][0] = (String) selectedFieldsTblMdl.getValueAt(i, API_COLUMN_NUMBER);
			conditions[i][1] = (String) selectedFieldsTblMdl.getValueAt(i, OPERATION_COLUMN_NUMBER);
			conditions[i][2] = (String) selectedFieldsTblMdl.getValueAt(i, VALUE_COLUMN_NUMBER);
			conditions[i][3] = (String) selectedFieldsTblMdl.getValueAt(i, CONDITION_COLUMN_NUMBER);
		}

		sql = createSQLWhere(conditions);
		showSQL(sql);
	}

	/**
	 * Builds one condition per row as name, space, operator, space, value, and puts the row's
	 * connective on its own line before the next condition. Example: rows (Name, =, abc, AND) and
	 * (Amount, >, 100, OR), for a string Name and a numeric Amount, give "Name = 'abc' ", a line
	 * break, "AND ", a line break, then "Amount > 100". The final OR is dropped.
	 */
	private String createSQLWhere(String[][] conditions) {
		StringBuffer sql = new StringBuffer();
		for (int i = 0; i < conditions.length; i++) {
			// Looks the field up again to decide how to quote its value. The name written to the
			// output keeps the table's own spelling, while the lookup uses the upper-cased form.
			FieldStructure fieldStructure = getFieldStructure(conditions[i][0].toUpperCase());
			sql.append(conditions[i][0]);
			sql.append(" ");
			sql.append(conditions[i][1]);
			sql.append(" ");

			// For fields where CommonUtil.isStringType is true, the value is wrapped in single
			// quotes. For any other field, surrounding quotes are stripped, so a value typed as
			// '100' comes out as 100.
			if (CommonUtil.isStringType(fieldStructure)) {
				sql.append(appendQuote(conditions[i][2]));
			} else {
				sql.append(removeQuote(conditions[i][2]));
			}

			// The connective is written only between conditions, never after the last one. A blank
			// connective leaves just the spaces and the two line breaks.
			if (i < conditions.length - 1) {
				sql.append(" ");
				sql.append("\n");
				sql.append(conditions[i][3]);
				sql.append(" ");
				sql.append("\n");
			}
		}
		return sql.toString();
	}

	private String appendQuote(String value) {
		// Tests the original value, not the buffer, at each end. So abc becomes 'abc', 'abc
		// becomes 'abc', and an empty value becomes ''. A value made of a single quote both starts
		// and ends with one, so it is returned unchanged.
		StringBuffer sb = new StringBuffer(value);
		if (!value.startsWith("'")) {
			sb.insert(0, "'");
		}
		if (!value.endsWith("'")) {
			sb.append("'");
		}
		return sb.toString();
	}

	private String removeQuote(String value) {
		// Strips at most one quote from each end. For example, '12' becomes 12 and 12' becomes 12,
		// while quotes inside the value are kept.
		StringBuffer sb = new StringBuffer(value);
		if (value.startsWith("'")) {
			sb.deleteCharAt(0);
		}
		// a lone quote is already gone after removing the leading one
		if (value.endsWith("'") && sb.length() > 0) {
			sb.deleteCharAt(sb.toString().length() - 1);
		}
		return sb.toString();
	}

	private void showSQL(String sql) {
		sqlTxp.setText(sql);
	}

	private FieldStructure getFieldStructure(String name) {
		// Every lookup goes through the upper-cased name, so callers can pass either the table's
		// spelling or an already upper-cased map key. Whatever getField returns is cast to
		// FieldStructure.
		return (FieldStructure) sObjectStructure.getField(name.toUpperCase());
	}

	/**
	 * 表示フィルター欄パネル
	 * 
	 * @return 表示フィルター用パネル
	 */
	private JPanel getChoiseFilterPnl() {
		// Six controls in one grid row, in the same left-to-right order as the upper table's
		// columns. The weights 25, 25, 20, 5, 5 and 5 give most of the spare width to the three
		// text fields.
		if (jChoiseFilterPnl == null) {
			jChoiseFilterPnl = new JPanel();
			jChoiseFilterPnl.setLayout(new BorderLayout());
			JPanel filterPnl = new JPanel();
			GridBagLayout gridBagLayout1 = new GridBagLayout();
			filterPnl.setLayout(gridBagLayout1);
			// One constraints object is reused for all six controls. setConstraints stores a copy
			// for each component, so changing gridx for the next control does not move the earlier
			// ones.
			GridBagConstraints gridBagConstraint = new GridBagConstraints();

			JTextField textFeildFilterLabelTmp = this
					.getTextFeildFilterLabel();
			gridBagConstraint.gridx = 0;
			gridBagConstraint.gridy = 0;
			gridBagConstraint.weightx = 25;
			gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
			gridBagLayout1.setConstraints(textFeildFilterLabelTmp,
					gridBagConstraint);
			filterPnl.add(textFeildFilterLabelTmp);

			JTextField textFeildFilterApiTmp = this.getTextFeildFilterApi();
			gridBagConstraint.gridx = 1;
			gridBagConstraint.gridy = 0;
			gridBagConstraint.weightx = 25;
			gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
			gridBagLayout1.setConstraints(textFeildFilterApiTmp,
					gridBagConstraint);
			filterPnl.add(textFeildFilterApiTmp);

			JTextField textFeildFilterDataTypeTmp = this
					.getTextFeildFilterDataType();
			gridBagConstraint.gridx = 2;
			gridBagConstraint.gridy = 0;
			gridBagConstraint.weightx = 20;
			gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
			gridBagLayout1.setConstraints(textFeildFilterDataTypeTmp,
					gridBagConstraint);
			filterPnl.add(textFeildFilterDataTypeTmp);

			JComboBox comboBoxFilterIsCreateableTmp = this
					.getComboBoxFilterIsCreateable();
			gridBagConstraint.gridx = 3;
			gridBagConstraint.gridy = 0;
			gridBagConstraint.weightx = 5;
			gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
			gridBagLayout1.setConstraints(comboBoxFilterIsCreateableTmp,
					gridBagConstraint);
			filterPnl.add(comboBoxFilterIsCreateableTmp);

			JComboBox comboBoxFilterIsUpdateableTmp = this
					.getComboBoxFilterIsUpdateable();
			gridBagConstraint.gridx = 4;
			gridBagConstraint.gridy = 0;
			gridBagConstraint.weightx = 5;
			gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
			gridBagLayout1.setConstraints(comboBoxFilterIsUpdateableTmp,
					gridBagConstraint);
			filterPnl.add(comboBoxFilterIsUpdateableTmp);

			JComboBox comboBoxFilterIsNillableTmp = this
					.getComboBoxFilterIsNillable();
			gridBagConstraint.gridx = 5;
			gridBagConstraint.gridy = 0;
			gridBagConstraint.weightx = 5;
			gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
			gridBagLayout1.setConstraints(comboBoxFilterIsNillableTmp,
					gridBagConstraint);
			filterPnl.add(comboBoxFilterIsNillableTmp);

			this.jChoiseFilterPnl.add(filterPnl);
		}
		return this.jChoiseFilterPnl;
	}

	/**
	 * ラベル名のフィルタリング用テキストフィールドを取得します。
	 * 
	 * @return ラベル名のフィルタリング用テキストフィールド
	 */
	private JTextField getTextFeildFilterLabel() {
		if (this.textFeildFilterLabel == null) {
			// Each text field gets its own listener instance. Every inserted or removed character
			// reruns the whole filter.
			this.textFeildFilterLabel = new JTextField(25);
			this.textFeildFilterLabel.getDocument().addDocumentListener(
					new TextFieldFilterListener());
		}
		return this.textFeildFilterLabel;
	}

	/**
	 * APIフィールドのフィルタリング用テキストフィールドを取得します。
	 * 
	 * @return APIフィールドのフィルタリング用テキストフィールド
	 */
	private JTextField getTextFeildFilterApi() {
		if (this.textFeildFilterApi == null) {
			this.textFeildFilterApi = new JTextField(25);
			this.textFeildFilterApi.getDocument().addDocumentListener(
					new TextFieldFilterListener());
		}
		return this.textFeildFilterApi;
	}

	/**
	 * データ型のフィルタリング用テキストフィールドを取得します。
	 * 
	 * @return データ型のフィルタリング用テキストフィールド
	 */
	private JTextField getTextFeildFilterDataType() {
		if (this.textFeildFilterDataType == null) {
			this.textFeildFilterDataType = new JTextField(5);
			this.textFeildFilterDataType.getDocument().addDocumentListener(
					new TextFieldFilterListener());
		}
		return this.textFeildFilterDataType;
	}

	/**
	 * 作成可フィルタリング用コンボボックスを取得します。
	 * 
	 * @return 作成可フィルタリング用コンボボックス
	 */
	private JComboBox getComboBoxFilterIsCreateable() {
		if (this.comboBoxFilterIsCreateable == null) {
			// The combo starts on the empty item, so no flag filter applies until the user chooses
			// TRUE or FALSE.
			this.comboBoxFilterIsCreateable = new JComboBox(
					COMBOBOX_FILTER_ITEM);
			// Item listeners fire for both the deselected item and the newly selected one. A
			// single choice therefore reruns the filter twice, with the same outcome both times.
			this.comboBoxFilterIsCreateable
					.addItemListener(new ComboBoxFilterIdListener());
		}
		return this.comboBoxFilterIsCreateable;
	}

	/**
	 * 更新可フィルタリング用コンボボックスを取得します。
	 * 
	 * @return 更新可フィルタリング用コンボボックス
	 */
	private JComboBox getComboBoxFilterIsUpdateable() {
		if (this.comboBoxFilterIsUpdateable == null) {
			this.comboBoxFilterIsUpdateable = new JComboBox(
					COMBOBOX_FILTER_ITEM);
			this.comboBoxFilterIsUpdateable
					.addItemListener(new ComboBoxFilterIdListener());
		}
		return this.comboBoxFilterIsUpdateable;
	}

	/**
	 * NULL可フィルタリング用コンボボックスを取得します。
	 * 
	 * @return NULL可フィルタリング用コンボボックス
	 */
	private JComboBox getComboBoxFilterIsNillable() {
		if (this.comboBoxFilterIsNillable == null) {
			this.comboBoxFilterIsNillable = new JComboBox(COMBOBOX_FILTER_ITEM);
			this.comboBoxFilterIsNillable
					.addItemListener(new ComboBoxFilterIdListener());
		}
		return this.comboBoxFilterIsNillable;
	}

	/**
	 * Variant used by the filter. It clears the upper table and lists only the keys of the given
	 * map, fetching each field directly by its key. Those keys are already upper-case because the
	 * map is a copy of choiseFieldsMap.
	 */
	protected void showChoiseFields(Map<String, FieldStructure> fieldsMap) {
		this.choiseFieldsTblMdl.setRowCount(0);
		Iterator<String> it = fieldsMap.keySet().iterator();
		while (it.hasNext()) {
			Vector<Object> row = new Vector<Object>();
			FieldStructure fieldStructure = (FieldStructure) this.sObjectStructure
					.getField(it.next());
			row.addElement(fieldStructure.getLabel());
			row.addElement(fieldStructure.getName());
			row.addElement(fieldStructure.getDataType());
			row.addElement(new Boolean(fieldStructure.isFieldIsCreateable()));
			row.addElement(new Boolean(fieldStructure.isFieldIsUpdateable()));
			row.addElement(new Boolean(fieldStructure.isFieldIsNillable()));
			this.choiseFieldsTblMdl.addRow(row);
		}
	}

	/**
	 * 選択条件に合致しないフィールドをフィルタリングします。
	 * 
	 */
	protected void filterUnSelected() {
		// Reads all six controls at once, so every text field and combo must exist. All of them
		// are built together in getChoiseFilterPnl before any listener can fire.
		String fieldLabel = this.textFeildFilterLabel.getText();
		String fieldApi = this.textFeildFilterApi.getText();
		String fieldDataType = this.textFeildFilterDataType.getText();
		String isCreateable = (String) this.comboBoxFilterIsCreateable
				.getSelectedItem();
		String isUpdateable = (String) this.comboBoxFilterIsUpdateable
				.getSelectedItem();
		String isNillable = (String) this.comboBoxFilterIsNillable
				.getSelectedItem();

		// Each pass starts from a fresh copy of the full map. Widening a filter, for example by
		// deleting a typed letter, therefore brings fields back.
		this.choiseFilterFieldsMap = new TreeMap<String, FieldStructure>(
				this.choiseFieldsMap);
		// Loops over a snapshot array of the keys because entries are removed from the map inside
		// the loop, which would break an iterator over its key set.
		String[] keyArray = (String[]) this.choiseFilterFieldsMap.keySet()
				.toArray(new String[0]);

		for (String key : keyArray) {
			FieldStructure field = this.choiseFilterFieldsMap.get(key);

			// A field is dropped on the first test it fails. The text tests are case-insensitive
			// prefix matches: typing acc keeps a label that starts with Account, but not a label
			// that merely contains it.
			if (!CommonUtil.isNullOrEmptyString(fieldLabel)
					&& !field.getLabel().toUpperCase().startsWith(
							fieldLabel.toUpperCase())) {
				this.choiseFilterFieldsMap.remove(key);
			} else if (!CommonUtil.isNullOrEmptyString(fieldApi)
					&& !field.getName().toUpperCase().startsWith(
							fieldApi.toUpperCase())) {
				this.choiseFilterFieldsMap.remove(key);
			} else if (!CommonUtil.isNullOrEmptyString(fieldDataType)
					&& !field.getDataType().toUpperCase().startsWith(
							fieldDataType.toUpperCase())) {
				this.choiseFilterFieldsMap.remove(key);
			} else if (!CommonUtil.isNullOrEmptyString(isCreateable)
					&& !"".equalsIgnoreCase(isCreateable)
					&& !field.isFieldIsCreateable() == Boolean.valueOf(
							isCreateable).booleanValue()) {
				// The flag test reads as (not flag) == chosen value, so it removes a field whose
				// flag differs from the choice. With TRUE chosen, a field that is not creatable
				// gives true == true and is removed, while a creatable field gives false == true
				// and stays.
				this.choiseFilterFieldsMap.remove(key);
			} else if (!CommonUtil.isNullOrEmptyString(isUpdateable)
					&& !"".equalsIgnoreCase(isUpdateable)
					&& !field.isFieldIsUpdateable() == Boolean.valueOf(
							isUpdateable).booleanValue()) {
				this.choiseFilterFieldsMap.remove(key);
			} else if (!CommonUtil.isNullOrEmptyString(isNillable)
					&& !"".equalsIgnoreCase(isNillable)
					&& !field.isFieldIsNillable() == Boolean.valueOf(
							isNillable).booleanValue()) {
				this.choiseFilterFieldsMap.remove(key);
			}
		}

		// Redisplays only the fields that passed every test. The filtered map is kept in a field,
		// but it is rebuilt on every call.
		showChoiseFields(this.choiseFilterFieldsMap);
	}

	/**
	 * 
	 * クラス名: ComboBoxFilterIdListener
	 * <DD>説明: 絞込み可フィルタ用リスナー
	 */
	class ComboBoxFilterIdListener implements ItemListener {

		public ComboBoxFilterIdListener() {
			super();
		}

		/**
		 * Any item event from any of the three flag combos reruns the filter using all current
		 * settings.
		 */
		public void itemStateChanged(ItemEvent itemEvent) {
			filterUnSelected();
		}
	}

	/**
	 * 
	 * クラス名: TextFieldFilterListener
	 * <DD>説明: 絞込みフィルタ用リスナー
	 */
	class TextFieldFilterListener implements DocumentListener {

		public TextFieldFilterListener() {
			super();
		}

		/**
		 * All three document callbacks simply rerun the filter against the current texts.
		 * insertUpdate and removeUpdate cover typing, pasting and deleting.
		 */
		public void changedUpdate(DocumentEvent e) {
			filterUnSelected();
		}

		public void insertUpdate(DocumentEvent e) {
			filterUnSelected();
		}

		public void removeUpdate(DocumentEvent e) {
			filterUnSelected();
		}
	}

}
