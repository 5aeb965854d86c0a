/*
 * Shows a modal dialog that builds the condition text of a SOQL WHERE clause for one object. The
 * constructor asks CommonUtil for three maps (field structures, displayed API names and labels),
 * which are looked up with upper-cased API names. Their keys fill a filterable upper table of
 * candidate fields. The user moves fields into a lower editable table and picks an operator, a
 * value and an AND/OR connector per row. Every change to the lower table's model rebuilds the
 * condition text in the side pane. OK stores that text in result and closes the dialog, Cancel
 * leaves result null, and a caller reads it through getResult once the modal dialog has closed.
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
import java.util.LinkedHashMap;
import java.util.Map;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.common.constant.CommonConst;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * Each widget is created lazily by its getter on first call and cached in a field. Building the
 * content pane in initialize therefore creates the whole widget tree once, and later code reaches
 * tables and labels through the fields directly.
 */
public class SQLCreateC2PAssistant extends JDialog {

  /**
   * Headers of the upper table of candidate fields. Their order fixes the column indexes that
   * showChoiseFields fills and setupTableColumnWidth sizes: 0 label, 1 API name, 2 type, 3 to 5
   * the createable, updateable and nillable flags.
   */
  private static final String[] CHOISE_TABLE_HEADER_TITLE = new String[] {
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_LABEL(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_API(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_TYPE(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_CREATEABLE(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_UPDATEABLE(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_NULLABLE()
    };

  /**
   * Headers of the lower table of chosen conditions. Columns 0 to 2 repeat label, API name and
   * type, and columns 3 to 5 hold operator, value and connector, indexed by the constants below.
   */
  private static final String[] SELECTED_TABLE_HEADER_TITLE = new String[] {
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_LABEL(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_API(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_TYPE(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_OPERATOR(),
    CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_VALUE(),
    "AND / OR"
    };

  /**
   * Parallel to SELECTED_TABLE_HEADER_TITLE. Only the operator, value and AND/OR cells are marked
   * editable, because label, API name and type are copied from the field maps when a row is added.
   */
  private static final boolean[] SELECTED_TABLE_EDITABLE_COLUMNS = new boolean[] {
    false, false, false, true, true, true
    };

  /**
   * Column holding the API name in both tables. Its text is read back and passed to
   * getFieldStructure, so after upper-casing it has to match a key of fieldsMap.
   */
  private static final int API_COLUMN_NUMBER = 1;

  private static final int OPERATION_COLUMN_NUMBER = 3;
  
  private static final int VALUE_COLUMN_NUMBER = 4;

  /**
   * The connector in this column joins a row to the next one, and createSQLWhere never writes it
   * for the last row.
   */
  private static final int CONDITION_COLUMN_NUMBER = 5;
  
  /**
   * setupTableColumnWidth applies these preferred widths to columns 2 to 5 of both tables. In the
   * lower table the same numbers land on the type, operator, value and AND/OR columns.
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
  /**
   * Model behind choiseFieldsTbl; its rows are rebuilt wholesale by both showChoiseFields
   * overloads.
   */
  private CommonReadOnlyTableModel choiseFieldsTblMdl = null;
  /**
   * Model behind selectedFieldsTbl and the single source read by selectedFieldValueChanged when it
   * builds the condition text.
   */
  private CommonEditableTableModel selectedFieldsTblMdl = null;
  private CommonTableHeaderRenderer tableHeaderRenderer = null;
  /**
   * Field structures queried with upper-cased API names by getFieldStructure. The constructor
   * replaces this empty map with the one CommonUtil builds.
   */
  private Map<String, FieldStructure> fieldsMap = new LinkedHashMap<String, FieldStructure>();
  /**
   * Read by getApiName with an upper-cased key. The value is the name both tables show and the
   * name written into the condition text.
   */
  private Map<String, String> apiNamesMap = new LinkedHashMap<String, String>(); // APIコードMap
  /**
   * Read by getLabelName with an upper-cased key, for the label column and the label filter.
   */
  private Map<String, String> labelNamesMap = new LinkedHashMap<String, String>(); // ラベル名Map
  private SObjectStructure sObjectStructure;
  private Map<String, SObjectStructure> sObjectsMap;
  /**
   * Upper-cased copy of fieldsMap's keys and the unfiltered source for the upper table. Being a
   * TreeMap, it orders rows by key.
   */
  private Map<String, FieldStructure> choiseFieldsMap = new TreeMap<String, FieldStructure>();
  private JPanel replicateInfoPnl = null;
  private JLabel jLabel4 = null;
  private JLabel replicatableLbl = null;
  private JPanel sqlPnl = null;
  private JScrollPane jScrollPane2 = null;
  private JTextPane sqlTxp = null;
  /**
   * Condition text handed back to the caller. It is set only by a successful OK and stays null if
   * the window is closed without OK.
   */
  private String result;
  private JPanel jChoiseFilterPnl = null;
  
  /**
   * Filter inputs above the candidate table. filterUnSelected reads all of them each time any one
   * changes.
   */
  protected JTextField textFeildFilterLabel = null;
  protected JTextField textFeildFilterApi = null;
  protected JTextField textFeildFilterDataType = null;
  /**
   * Rebuilt from choiseFieldsMap on every filter change. It holds only the keys that pass all
   * active filters.
   */
  protected Map<String, FieldStructure> choiseFilterFieldsMap = null;
  
  protected JComboBox comboBoxFilterIsCreateable = null;
  protected JComboBox comboBoxFilterIsUpdateable = null;
  protected JComboBox comboBoxFilterIsNillable = null;

  /**
   * Values of the flag filter combos. Boolean.valueOf reads TRUE as true and FALSE as false, and
   * the empty entry switches a flag filter off.
   */
  protected static final String CHECK_BOX_FLG_TRUE = "TRUE";
  protected static final String CHECK_BOX_FLG_FALSE = "FALSE";
  protected static final String CHECK_BOX_FLG_EMPTY = "";
  /**
   * The empty entry comes first, so each flag combo starts with no filtering.
   */
  private static final String[] COMBOBOX_FILTER_ITEM = new String[] { "", CHECK_BOX_FLG_TRUE, CHECK_BOX_FLG_FALSE };

  /**
   * This is the default constructor
   */
  public SQLCreateC2PAssistant() {
    // Builds only the widgets. The maps stay empty and no object info or rows are shown, because
    // those steps need an SObjectStructure.
    super();

    initialize();
  }

  /**
   * This is the constructor
   */
  public SQLCreateC2PAssistant(Map<String, SObjectStructure> sObjectsMap, Object sObject, String[] fieldNames) {
    // The order below matters. initialize must run first, because the later steps reach tables and
    // labels through fields that only its getters fill. setInitialChoiseFieldsMap must follow the
    // map building, because it copies fieldsMap.
    super();

    // sObject must be an SObjectStructure, or this cast throws ClassCastException.
    sObjectStructure = (SObjectStructure)sObject;
    this.sObjectsMap = sObjectsMap;

    setModal(true);
    setLocationByPlatform(true);

    // 画面の初期化処理
    initialize();

    // クエリー関連の各Mapの構築
    String[][] queryObjectInfo = CommonUtil.getC2PRelationshipQueryObjectInfo(sObjectStructure,
                                                                              CommonUtil.createApiFieldsMap(sObjectStructure),
                                                                              this.sObjectsMap);
    // The three maps come from the same queryObjectInfo array, and each displayed row combines
    // them: a structure, a label and an API name are read for every key.
    apiNamesMap = CommonUtil.getC2PRelationshipQueryColumnApiNamesMap(sObjectStructure, this.sObjectsMap, queryObjectInfo);
    fieldsMap = CommonUtil.getC2PRelationshipQueryFieldsMap(sObjectStructure, this.sObjectsMap, queryObjectInfo);
    labelNamesMap = CommonUtil.getC2PRelationshipQueryColumnLabelNamesMap(sObjectStructure, this.sObjectsMap, queryObjectInfo);

    // フィールド選択ダイアログで使うマップを生成
    setInitialChoiseFieldsMap();

    // テーブルのカラム幅を設定
    setupTableColumnWidth();

    // 比較演算子列を設定
    setupOperationColumn();

    // 条件列を設定
    setupConditionColumn();

    // テーブル情報を表示
    showTableInfo();

    // 選択フィールドを表示
    showChoiseFields();
  }

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize() {
    // Disposing on close ends the modal wait without touching result, so closing the window acts
    // like Cancel.
    this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
    this.setPreferredSize(new Dimension(900, 650));
    this.setSize(900,650);
    this.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
    this.setTitle(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SOQL_SEARCH_CONDITIONS());
    this.setModal(true);
    // Setting the content pane runs the lazy getters, so both tables, their models and the filter
    // inputs exist before any data is loaded.
    this.setContentPane(getJContentPane());

  }

  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // The center holds the two field tables, north the object name and permissions, south OK and
    // Cancel, and east the generated condition text.
    if (jContentPane == null) {
      jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.add(getCreateSchemaPnl(), java.awt.BorderLayout.CENTER);
      jContentPane.add(getTableInfoPnl(), java.awt.BorderLayout.NORTH);
      jContentPane.add(getFooterPnl(), java.awt.BorderLayout.SOUTH);
      jContentPane.add(getSqlPnl(), java.awt.BorderLayout.EAST);
    }

    return jContentPane;
  }

  /**
   * This method initializes tableInfoPnl
   *
   * @return javax.swing.JPanel
   */
  private JPanel getTableInfoPnl() {
    if (tableInfoPnl == null) {
      // Two rows: the object name on top, the four permission indicators below.
      GridLayout gridLayout= new GridLayout();
      gridLayout.setRows(2);
      tableInfoPnl= new JPanel();
      tableInfoPnl.setLayout(gridLayout);
      tableInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      tableInfoPnl.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_INFO(), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
      tableInfoPnl.setPreferredSize(new Dimension(10, 80));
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
    if (tableAttributePnl == null) {
      // One row of four cells for insert, update, delete and replication status, whose values
      // showTableInfo writes.
      GridLayout gridLayout1= new GridLayout();
      gridLayout1.setRows(1);
      gridLayout1.setColumns(4);
      tableAttributePnl= new JPanel();
      tableAttributePnl.setLayout(gridLayout1);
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
      // Empty until showTableInfo writes the object name followed by its label in parentheses.
      tableNameLbl= new JLabel();
      tableNameLbl.setText("");
      tableNameLbl.setPreferredSize(new Dimension(500, 13));
      tableNameLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      FlowLayout flowLayout= new FlowLayout();
      flowLayout.setAlignment(FlowLayout.LEFT);
      jLabel= new JLabel();
      jLabel.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_NAME());
      jLabel.setPreferredSize(new Dimension(85, 13));
      jLabel.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      tableNamePnl= new JPanel();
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
      // Receives the possible or impossible text from showTableInfo according to isCreateable. The
      // update, delete and replication labels below work the same way.
      createableLbl= new JLabel();
      createableLbl.setText("");
      createableLbl.setPreferredSize(new Dimension(40, 13));
      createableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      FlowLayout flowLayout2= new FlowLayout();
      flowLayout2.setAlignment(FlowLayout.LEFT);
      jLabel1= new JLabel();
      jLabel1.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INSERT());
      jLabel1.setPreferredSize(new Dimension(90, 13));
      jLabel1.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      createInfoPnl= new JPanel();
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
      updateableLbl= new JLabel();
      updateableLbl.setText("");
      updateableLbl.setPreferredSize(new Dimension(40, 13));
      updateableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      jLabel2= new JLabel();
      jLabel2.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_UPDATE());
      jLabel2.setPreferredSize(new Dimension(90, 13));
      jLabel2.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      FlowLayout flowLayout3= new FlowLayout();
      flowLayout3.setAlignment(FlowLayout.LEFT);
      updateInfoPnl= new JPanel();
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
      deleteableLbl= new JLabel();
      deleteableLbl.setText("");
      deleteableLbl.setPreferredSize(new Dimension(40, 13));
      deleteableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      jLabel3= new JLabel();
      jLabel3.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_DELETE());
      jLabel3.setPreferredSize(new Dimension(90, 13));
      jLabel3.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      FlowLayout flowLayout4= new FlowLayout();
      flowLayout4.setAlignment(FlowLayout.LEFT);
      deleteInfoPnl= new JPanel();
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
      replicatableLbl= new JLabel();
      replicatableLbl.setText("");
      replicatableLbl.setPreferredSize(new Dimension(40, 13));
      FlowLayout flowLayout4= new FlowLayout();
      flowLayout4.setAlignment(FlowLayout.LEFT);
      jLabel4= new JLabel();
      jLabel4.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_REPLICATION());
      jLabel4.setPreferredSize(new Dimension(90, 13));
      replicateInfoPnl= new JPanel();
      replicateInfoPnl.setLayout(flowLayout4);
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
      // Stacks the candidate-field area over the chosen-condition area in two equal grid rows.
      GridLayout gridLayout2= new GridLayout();
      gridLayout2.setRows(2);
      createSchemaPnl= new JPanel();
      createSchemaPnl.setLayout(gridLayout2);
      createSchemaPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
      createSchemaPnl.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SOQL_SEARCH_CONDITIONS(), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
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
      choiseFieldsPnl= new JPanel();
      choiseFieldsPnl.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SELECT_CONDITIONS_FIELD(), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
      choiseFieldsPnl.setLayout(new BorderLayout());
      // The filter inputs sit above the candidate table, and the table scrolls below them.
      choiseFieldsPnl.add(getChoiseFilterPnl(), java.awt.BorderLayout.NORTH);
      choiseFieldsPnl.add(getJScrollPane(), java.awt.BorderLayout.CENTER);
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
      selectedFieldsPnl= new JPanel();
      selectedFieldsPnl.setLayout(new BorderLayout());
      selectedFieldsPnl.add(getJScrollPane1(), java.awt.BorderLayout.CENTER);
      // The add and remove buttons sit above the condition table.
      selectedFieldsPnl.add(getSelectFieldsActionPnl(), java.awt.BorderLayout.NORTH);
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
      jScrollPane= new JScrollPane();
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
      choiseFieldsTbl= new JTable();
      // Multiple selection lets the add button move several fields at once, while a double click
      // adds just the row under the pointer.
      choiseFieldsTbl.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      choiseFieldsTbl.setRowHeight(20);
      choiseFieldsTbl.setModel(getChoiseFieldsTblMdl());
      choiseFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
      choiseFieldsTbl.addMouseListener(new MouseInputAdapter() {
        public void mouseClicked(MouseEvent e) {
            // Only a click counted as the second of a double click adds a field. rowAtPoint gives
            // a view row, and this table sets no sorter, so it also indexes the model.
            if (e.getClickCount() == 2) {
              int row = choiseFieldsTbl.rowAtPoint(e.getPoint());
              choiseFieldsTblDoubleClicked(row);
              } else {
              super.mouseClicked(e);
              }
          }
      }
      );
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
      jScrollPane1= new JScrollPane();
      jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_RESERVATION(), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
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
      selectedFieldsTbl= new JTable();
      // Single selection lets one condition row be picked at a time, though unselectBtnClicked
      // also handles several selected rows.
      selectedFieldsTbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      selectedFieldsTbl.setRowHeight(20);
      selectedFieldsTbl.setColumnSelectionAllowed(true);
      // The model's listener, added in getSelectedFieldsTblMdl, regenerates the condition text
      // whenever a row is added, removed or edited.
      selectedFieldsTbl.setModel(getSelectedFieldsTblMdl());
      selectedFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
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
      selectFieldsActionPnl= new JPanel();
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
      selectedBtn= new JButton();
      selectedBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_ADD());
      selectedBtn.setPreferredSize(new Dimension(140, 21));
      selectedBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          selectBtnClicked();
          }
      }
      );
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
      unselectBtn= new JButton();
      unselectBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SEARCH_CONDITIONS_DELETE());
      unselectBtn.setPreferredSize(new Dimension(140, 21));
      unselectBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          unselectBtnClicked();
          }
      }
      );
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
      footerPnl= new JPanel();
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
      createBtn= new JButton();
      createBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_OK());
      createBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          createBtnClicked();
          }
      }
      );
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
      cancelBtn= new JButton();
      cancelBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CANCEL());
      cancelBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          cancelBtnClicked();
          }
      }
      );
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
      // Starts with zero rows. showChoiseFields fills it from choiseFieldsMap or from a filtered
      // copy.
      choiseFieldsTblMdl= new CommonReadOnlyTableModel(CHOISE_TABLE_HEADER_TITLE, 0);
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
      // SELECTED_TABLE_EDITABLE_COLUMNS is passed in to mark which columns accept edits.
      selectedFieldsTblMdl= new CommonEditableTableModel(SELECTED_TABLE_HEADER_TITLE, SELECTED_TABLE_EDITABLE_COLUMNS, 0);
      // Any model event, including those fired by addSelectedField and removeSelectedField,
      // rebuilds the whole condition text. Hand edits in the text pane are replaced by the next
      // table change.
      selectedFieldsTblMdl.addTableModelListener(new javax.swing.event.TableModelListener() {
        public void tableChanged(javax.swing.event.TableModelEvent e) {
          selectedFieldValueChanged();
          }
      }
      );
      }
    return selectedFieldsTblMdl;
  }

  /**
   * This method initializes tableHeaderRenderer
   *
   * @return jp.co.vallezo.salesforce.adapter.ui.CommonTableHeaderRenderer
   */
  private CommonTableHeaderRenderer getTableHeaderRenderer() {
    if (tableHeaderRenderer == null) {
      // One renderer instance is shared by the headers of both tables.
      tableHeaderRenderer= new CommonTableHeaderRenderer();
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
      sqlPnl= new JPanel();
      sqlPnl.setLayout(new BorderLayout());
      // The preferred width keeps the condition text area on the east side at 350 pixels while the
      // center takes the rest.
      sqlPnl.setPreferredSize(new Dimension(350, 200));
      sqlPnl.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE(), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
      sqlPnl.add(getJScrollPane2(), java.awt.BorderLayout.CENTER);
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
      jScrollPane2= new JScrollPane();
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
      // A default text pane is editable, so the user may adjust the generated text before OK.
      // createBtnClicked returns whatever text the pane holds at that moment.
      sqlTxp= new JTextPane();
      }
    return sqlTxp;
  }

  /* ============================ UI処理 ===================== */

  /**
   * テーブルのカラム幅を設定する。
   *
   */
  private void setupTableColumnWidth() {

    // The casts rely on JTable creating a DefaultTableColumnModel for its model. Columns 2 to 5
    // exist only once initialize has set the six-column models.
    DefaultTableColumnModel choiseFieldsTblCLmdl = (DefaultTableColumnModel)choiseFieldsTbl.getColumnModel();
    TableColumn typeCol = choiseFieldsTblCLmdl.getColumn(2);
    typeCol.setPreferredWidth(TYPE_COLUMN_WIDTH);
    TableColumn creatableCol = choiseFieldsTblCLmdl.getColumn(3);
    creatableCol.setPreferredWidth(CREATABLE_COLUMN_WIDTH);
    TableColumn updateableCol = choiseFieldsTblCLmdl.getColumn(4);
    updateableCol.setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);
    TableColumn nillableCol = choiseFieldsTblCLmdl.getColumn(5);
    nillableCol.setPreferredWidth(NILLABLE_COLUMN_WIDTH);

    // The lower table gets the same four widths, here on its type, operator, value and AND/OR
    // columns.
    DefaultTableColumnModel selectedFieldsTblCLmdl = (DefaultTableColumnModel)selectedFieldsTbl.getColumnModel();
    typeCol = selectedFieldsTblCLmdl.getColumn(2);
    typeCol.setPreferredWidth(TYPE_COLUMN_WIDTH);
    creatableCol = selectedFieldsTblCLmdl.getColumn(3);
    creatableCol.setPreferredWidth(CREATABLE_COLUMN_WIDTH);
    updateableCol = selectedFieldsTblCLmdl.getColumn(4);
    updateableCol.setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);
    nillableCol = selectedFieldsTblCLmdl.getColumn(5);
    nillableCol.setPreferredWidth(NILLABLE_COLUMN_WIDTH);
  }

  /**
   * 比較演算子列を設定する。
   *
   */
  private void setupOperationColumn() {

    // Combo used as the operator cell editor. Its empty first item matches the empty string a new
    // row starts with.
    JComboBox operation = new JComboBox();
    operation.setBorder(BorderFactory.createEmptyBorder());
    operation.addItem("");
    operation.addItem("=");
    operation.addItem("!=");
    operation.addItem("<");
    operation.addItem("<=");
    operation.addItem(">");
    operation.addItem(">=");

    // DefaultCellEditor writes the chosen item back into the model as a String, which
    // selectedFieldValueChanged then casts.
    TableColumn operationCol = selectedFieldsTbl.getColumnModel().getColumn(OPERATION_COLUMN_NUMBER);
    operationCol.setCellEditor(new DefaultCellEditor(operation));
  }
  
  /**
   * 条件列を設定する。
   *
   */
  private void setupConditionColumn() {

    // Connector choices. A row's connector is written after that row's condition and before the
    // next one.
    JComboBox condition = new JComboBox();
    condition.setBorder(BorderFactory.createEmptyBorder());
    condition.addItem("");
    condition.addItem("AND");
    condition.addItem("OR");

    TableColumn operationCol = selectedFieldsTbl.getColumnModel().getColumn(CONDITION_COLUMN_NUMBER);
    operationCol.setCellEditor(new DefaultCellEditor(condition));
  }

  /**
   * choiseFieldsTblのダブルクリック処理
   *
   */
  private void choiseFieldsTblDoubleClicked(int row) {

    // The API name from column 1 of the clicked row is used to look up the field structure and,
    // inside addSelectedField, the label and displayed API name.
    String api = (String)choiseFieldsTblMdl.getValueAt(row, API_COLUMN_NUMBER);

    // No duplicate check is made, so adding a field twice creates two separate condition rows.
    addSelectedField(getFieldStructure(api), api);
  }

  /**
   * selectedBtnを押下した時の処理
   *
   */
  private void selectBtnClicked() {

    // レコードが0件の場合、処理なし
    if (choiseFieldsTblMdl.getRowCount() == 0) {
      return;
    }

    // These are view indexes, used directly as model rows because the table has no sorter. With
    // nothing selected the array is empty and nothing is added.
    int[] choiseFieldRows = choiseFieldsTbl.getSelectedRows();

    // getSelectedRows returns ascending indexes, so the conditions keep the order of the upper
    // table.
    for (int i = 0; i < choiseFieldRows.length; i++) {
      String api = (String)choiseFieldsTblMdl.getValueAt(choiseFieldRows[i], API_COLUMN_NUMBER);
      addSelectedField(getFieldStructure(api), api);
    }
  }

  /**
   * unselectBtnを押下した時の処理
   *
   */
  private void unselectBtnClicked() {

    // レコードが0件の場合、処理なし
    if (selectedFieldsTblMdl.getRowCount() == 0) {
      return;
    }

    // getSelectedRows returns ascending indexes, and every removal shifts the later rows up by
    // one.
    int[] selectedFieldRows = selectedFieldsTbl.getSelectedRows();

    // 削除済みの行数だけ後続の行番号をずらして削除する
    for (int i = 0; i < selectedFieldRows.length; i++) {
      // For selected rows 2 and 5, the first pass removes row 2 and the second removes 5 - 1 = 4,
      // which is the row that was at 5.
      removeSelectedField((selectedFieldRows[i] - i));
    }
  }

  /**
   * createBtnを押下した時の処理
   *
   */
  private void createBtnClicked() {

    // SQLが空の場合はエラーメッセージを表示
    if(sqlTxp.getText()!=null && !sqlTxp.getText().equals("")) {
      // Any non-empty text is accepted, including whitespace only. The pane text, not a fresh
      // build from the table, becomes the result.
      result = sqlTxp.getText() ;
      this.dispose();
    } else {
      // After the error the dialog stays open, so the user can still add conditions.
      JOptionPane.showMessageDialog(
          this,
          CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE_NOT_SELECT(),
          CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SOQL_SEARCH_CONDITIONS_IN_WHERE_CREATE_ERROR(),
          JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * cancelBtnを押下した時の処理
   *
   */
  private void cancelBtnClicked() {

    // Cancel reports no condition to the caller.
    result = null ;
    this.dispose();
  }

  /**
   * テーブル名、権限状態を画面に表示する。
   *
   */
  private void showTableInfo() {

    // テーブル名、権限状態を画面に表示
    tableNameLbl.setText(sObjectStructure.getObjectName() + "  (" + sObjectStructure.getObjactLabel() + ")");

    // 登録処理権限状態
    if (sObjectStructure.isCreateable()) {
      // Each of the four status labels shows the possible or impossible text according to the
      // matching SObjectStructure flag.
      createableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
    } else {
      createableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
    }

    // 更新処理権限状態
    if (sObjectStructure.isUpdateable()) {
      updateableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
    } else {
      updateableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
    }

    // 削除処理権限状態
    if (sObjectStructure.isDeleteable()) {
      deleteableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
    } else {
      deleteableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
    }

    //.. 複製処理権限状態
    if (sObjectStructure.isReplicateable()) {
      replicatableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
    } else {
      replicatableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
    }

  }

  /**
   *
   * フィールド選択テーブルで使う、Mapを作成する。
   *
   */
  private void setInitialChoiseFieldsMap() {

        // fieldsMapをコピーする。
        for(String k : fieldsMap.keySet()){
            // Keys are stored upper-cased, the form every lookup helper uses. Keys that differ
            // only in case collapse into one entry.
            choiseFieldsMap.put(k.toUpperCase(), getFieldStructure(k)) ;
        }
  }

  /**
   * SQLを返す。
   *
   */
  public String getResult() {
    // Stays null until OK succeeds. Read it after the modal dialog has closed.
    return result;
  }
  
  /* ============================ UI処理(フィルタ関連) =================================== */
  
  
  /**
   * chooseFieldTable開始処理
   *
   */
  private void showChoiseFields() {

    // Clearing first makes repeated calls replace the rows rather than append to them. Rows follow
    // the sorted key order of the TreeMap.
    choiseFieldsTblMdl.setRowCount(0);    
    for (Iterator<String> iterator = choiseFieldsMap.keySet().iterator(); iterator.hasNext();)
    {
      Vector<Object> rowVec = new Vector<Object>();
      String api = (String)iterator.next();
      FieldStructure fieldStructure = getFieldStructure(api);
      // Each key supplies label, displayed API name, type and the three flags in header order,
      // with the flags stored as Boolean objects.
      rowVec.addElement(getLabelName(api));
      rowVec.addElement(getApiName(api));
      rowVec.addElement(fieldStructure.getDataType());
      rowVec.addElement(new Boolean(fieldStructure.isFieldIsCreateable()));
      rowVec.addElement(new Boolean(fieldStructure.isFieldIsUpdateable()));
      rowVec.addElement(new Boolean(fieldStructure.isFieldIsNillable()));
      choiseFieldsTblMdl.addRow(rowVec);
    }
  }

  /**
   * selectedFieldsTblに行を登録する。
   *
   * @param fieldStructure フィールド構造体
   * @param fieldName フィールド名
   */
  private void addSelectedField(FieldStructure fieldStructure, String fieldName) {
    // The empty strings, rather than null, give the String casts and the concatenation in
    // createSQLWhere real text to work with.
    Vector<Object> rowVec = new Vector<Object>();
    rowVec.addElement(getLabelName(fieldName));
    rowVec.addElement(getApiName(fieldName));
    rowVec.addElement(fieldStructure.getDataType());
    rowVec.addElement("");
    rowVec.addElement("");
    rowVec.addElement("");
    // addRow fires the model listener, so the condition text is rebuilt at once.
    selectedFieldsTblMdl.addRow(rowVec);
  }

  /**
   * selectedFieldsTblの行を削除する。
   *
   * @param row 選択行
   */
  private void removeSelectedField(int row) {
    // removeRow also fires the listener. Removing the last row clears the pane through the
    // zero-row branch.
    selectedFieldsTblMdl.removeRow(row);
  }

  /**
   * selectedFieldsTblの内容が変更された時の処理
   *
   */
  private void selectedFieldValueChanged() {

    // selectedFieldsTblのレコードが0件の場合
    String sqlStTxt = "";
    if (selectedFieldsTblMdl.getRowCount() == 0) {
      // An empty table gives an empty pane, and OK then shows its error.
      showSQL(sqlStTxt);
      return;
    }
    // Each row is copied as four strings: API name, operator, value and connector.
    String[][] selectedFieldInfo = new String[selectedFieldsTblMdl.getRowCount()][4] ;

    // selectedFieldsTblのレコード取得
    for(int i=0 ; i<selectedFieldsTblMdl.getRowCount() ; i++){
      selectedFieldInfo[i][0] = (String)selectedFieldsTblMdl.getValueAt(i, API_COLUMN_NUMBER);
      selectedFieldInfo[i][1] = (String)selectedFieldsTblMdl.getValueAt(i, OPERATION_COLUMN_NUMBER);
      selectedFieldInfo[i][2] = (String)selectedFieldsTblMdl.getValueAt(i, VALUE_COLUMN_NUMBER);
      selectedFieldInfo[i][3] = (String)selectedFieldsTblMdl.getValueAt(i, CONDITION_COLUMN_NUMBER);
    }
    
    sqlStTxt = createSQLWhere(selectedFieldInfo);
    showSQL(sqlStTxt);
  }

  /**
   * SQL文字列を生成する。
   *
   */
  private String createSQLWhere(String[][] selectedFieldInfo) {    
  	// Builds "api op value" for each row and joins the rows with their connector on its own line.
  	// For example, a string field row (NAME, =, abc, AND) and a non-string row (AMOUNT, >, '100',
  	// OR) give NAME = 'abc', then AND on its own line, then AMOUNT > 100. OR is dropped because it
  	// belongs to the last row.
  	StringBuffer sqlSt = new StringBuffer() ;
    for(int i=0 ; i<selectedFieldInfo.length ; i++){
    	FieldStructure fieldStructure = getFieldStructure(selectedFieldInfo[i][0]) ;
      sqlSt.append(selectedFieldInfo[i][0]) ;
      sqlSt.append(" ") ;
      sqlSt.append(selectedFieldInfo[i][1]) ;
      sqlSt.append(" ") ;
      // CommonUtil.isStringType decides from the looked-up structure whether the value is wrapped
      // in single quotes or has its surrounding quotes stripped.
      if(CommonUtil.isStringType(fieldStructure)) {
      	sqlSt.append(appendQuote(selectedFieldInfo[i][2])) ;
      }else{
      	sqlSt.append(removeQuote(selectedFieldInfo[i][2])) ;
      }
      // The connector and its line breaks are written only between rows.
      if(i<selectedFieldInfo.length-1) {
        sqlSt.append(" \n") ;
        sqlSt.append(selectedFieldInfo[i][3]) ;
        sqlSt.append(" \n") ;
      }
    }
    return sqlSt.toString() ;
  }
  
  /**
   * Adds a single quote at each end that lacks one and leaves inner quotes alone. abc becomes
   * 'abc', 'abc becomes 'abc', and an empty value becomes ''.
   */
  private String appendQuote(String val)
  {
  	StringBuffer buf = new StringBuffer(val);
  	if (!val.startsWith("\'")) buf.insert(0, '\'');
  	if (!val.endsWith("\'")) buf.append('\'');
  	return buf.toString();
  }
  
  /**
   * Drops one leading and one trailing single quote if present. '100' becomes 100: the first quote
   * is deleted, then the last character of the shortened text.
   */
  private String removeQuote(String val)
  {
  	StringBuffer buf = new StringBuffer(val);
  	if (val.startsWith("\'")) buf.deleteCharAt(0);
  	if (val.endsWith("\'")) buf.deleteCharAt(buf.toString().length()-1);
  	return buf.toString();
  }

  /**
   * SQLを画面に表示する。
   *
   */
  private void showSQL(String sqlStr) {
  	sqlTxp.setText(sqlStr) ;
  }
  
  /**
   * APIコードでFieldStructureを取得する。
   *
   */
  private FieldStructure getFieldStructure(String api) {
  	// Upper-cases the key, so names read back from the tables match regardless of case. It returns
  	// null when no entry matches.
  	return fieldsMap.get(api.toUpperCase()) ;
  }
  
  /**
   * APIコードでAPI名を引く。
   *
   */
  private String getApiName(String api){
  	// The same upper-cased lookup, in apiNamesMap. The result is what both tables display in
  	// column 1.
  	return (String)apiNamesMap.get(api.toUpperCase()) ;
  }
  
  /**
   * APIコードでラベル名を引く。
   *
   */
  private String getLabelName(String api) {
  	// The same upper-cased lookup, in labelNamesMap. filterUnSelected upper-cases the result for
  	// its prefix match.
  	return (String)labelNamesMap.get(api.toUpperCase()) ;
  }
  
  /* ============================ UI処理 詳細 ===================== */
  
  /**
   * フィルタ用パネルを作成する。
   *
   */
  private JPanel getChoiseFilterPnl(){
    
    if(jChoiseFilterPnl == null){
      jChoiseFilterPnl = new JPanel();
      jChoiseFilterPnl.setLayout(new BorderLayout());
      JPanel filterPnl = new JPanel();
      GridBagLayout bagLayout = new GridBagLayout();
      filterPnl.setLayout(bagLayout);
      
      // One constraints object is reused. setConstraints stores a copy, so each cell keeps the
      // values set just before its call.
      GridBagConstraints c = new GridBagConstraints();
      
      // ラベル入力加能
      JTextField lblTxtFld= getTextFeildFilterLabel();
      // The six cells on row 0 follow the upper table's column order: label, API name, type, then
      // the three flag combos. Weights 25, 25, 20, 5, 5 and 5 split any extra width in that
      // proportion.
      c.gridx = 0; 
      c.gridy = 0;
      c.weightx = 25.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      bagLayout.setConstraints(lblTxtFld, c);
      filterPnl.add(lblTxtFld);
      
      // apiコード入力加能
      JTextField apiTxtFld= getTextFeildFilterApi();
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 25.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      bagLayout.setConstraints(apiTxtFld, c);
      filterPnl.add(apiTxtFld);
      
      // データ型入力加能
      JTextField dTypeTxtFld= getTextFeildFilterDataType();
      c.gridx = 2;
      c.gridy = 0;
      c.weightx = 20.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      bagLayout.setConstraints(dTypeTxtFld, c);
      filterPnl.add(dTypeTxtFld);
      
      // 登録可選択加能
      JComboBox CmbBxCrt= getComboBoxFilterIsCreateable();
      c.gridx = 3;
      c.gridy = 0;
      c.weightx = 5.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      bagLayout.setConstraints(CmbBxCrt, c);
      filterPnl.add(CmbBxCrt);
      
      // 編集可選択加能
      JComboBox CmbBxUp= getComboBoxFilterIsUpdateable();
      c.gridx = 4;
      c.gridy = 0;
      c.weightx = 5.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      bagLayout.setConstraints(CmbBxUp, c);
      filterPnl.add(CmbBxUp);
      
      // NULL許可否フィルタ加能
      JComboBox CmbBxNl= getComboBoxFilterIsNillable();
      c.gridx = 5;
      c.gridy = 0;
      c.weightx = 5.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      bagLayout.setConstraints(CmbBxNl, c);
      filterPnl.add(CmbBxNl);
      
      jChoiseFilterPnl.add(filterPnl);
    }
    return jChoiseFilterPnl;
  }
  
  /**
   * ラベル名でのフィルタ用テキストフィールド
   */
  private JTextField getTextFeildFilterLabel() {
    if (textFeildFilterLabel == null) {
      textFeildFilterLabel= new JTextField(25);
      // Every insert into or removal from the field's document reruns filterUnSelected, so the
      // table is refiltered on each keystroke.
      textFeildFilterLabel.getDocument().addDocumentListener(new TextFieldFilterListener());
      }
    return textFeildFilterLabel;
  }
  
  /**
   * APIコードでのフィルタ用テキストフィールド
   */
  private JTextField getTextFeildFilterApi() {
    if (textFeildFilterApi == null) {
      textFeildFilterApi= new JTextField(25);
      textFeildFilterApi.getDocument().addDocumentListener(new TextFieldFilterListener());
      }
    return textFeildFilterApi;
  }
  
  /**
   * データ型でのフィルタ用テキストフィールド
   */
  private JTextField getTextFeildFilterDataType() {
    if (textFeildFilterDataType == null) {
      textFeildFilterDataType= new JTextField(5);
      textFeildFilterDataType.getDocument().addDocumentListener(new TextFieldFilterListener());
      }
    return textFeildFilterDataType;
  }
  
  /**
   * 登録可でのフィルタ用コンボボックス
   */
  private JComboBox getComboBoxFilterIsCreateable() {
    if (comboBoxFilterIsCreateable == null) {
      // Each flag combo gets its own listener instance, and each listener calls filterUnSelected.
      comboBoxFilterIsCreateable= new JComboBox(COMBOBOX_FILTER_ITEM);
      comboBoxFilterIsCreateable.addItemListener(new ComboBoxFilterIdListener());
      }
    return comboBoxFilterIsCreateable;
  }
  
  /**
   * 編集可でのフィルタ用コンボボックス
   */
  private JComboBox getComboBoxFilterIsUpdateable() {
    if (comboBoxFilterIsUpdateable == null) {
      comboBoxFilterIsUpdateable= new JComboBox(COMBOBOX_FILTER_ITEM);
      comboBoxFilterIsUpdateable.addItemListener(new ComboBoxFilterIdListener());
      }
    return comboBoxFilterIsUpdateable;
  }
  
  /**
   * NULL許可否でのフィルタ用コンボボックス
   */
  private JComboBox getComboBoxFilterIsNillable() {
    if (comboBoxFilterIsNillable == null) {
      comboBoxFilterIsNillable= new JComboBox(COMBOBOX_FILTER_ITEM);
      comboBoxFilterIsNillable.addItemListener(new ComboBoxFilterIdListener());
      }
    return comboBoxFilterIsNillable;
  }
  
  /**
   * フィルタ用コンボボックスを選択した時の処理
   */
  class ComboBoxFilterIdListener  implements ItemListener {
    /**
     * Swing reports a selection change as a deselect event and then a select event, so the filter
     * runs twice per change. The second run gives the same rows.
     */
    public void itemStateChanged(ItemEvent e) {
      filterUnSelected();
    }
  }
  
  /**
   * chooseFieldTable開始処理(Filter用
   * @param fieldsMap フィルターマップ
   */
  protected void showChoiseFields(Map<String, FieldStructure> fieldsMap) {

    // Builds rows the same way as the no-argument overload, but over the given map. Each of its
    // keys needs entries in fieldsMap and both name maps.
    choiseFieldsTblMdl.setRowCount(0);    
    for (Iterator<String> iterator = fieldsMap.keySet().iterator(); iterator.hasNext();)
    {
      Vector<Object> rowVec = new Vector<Object>();
      String api = (String)iterator.next();
      FieldStructure fieldStructure = getFieldStructure(api);
      rowVec.addElement(getLabelName(api));
      rowVec.addElement(getApiName(api));
      rowVec.addElement(fieldStructure.getDataType());
      rowVec.addElement(new Boolean(fieldStructure.isFieldIsCreateable()));
      rowVec.addElement(new Boolean(fieldStructure.isFieldIsUpdateable()));
      rowVec.addElement(new Boolean(fieldStructure.isFieldIsNillable()));
      choiseFieldsTblMdl.addRow(rowVec);
    }
  }
  
  /**
   * 入力される度に、Filteringprocessを行う。
   */
  protected void filterUnSelected() {
    
    // Reads all six filter inputs. They all exist once initialize has run, and the listeners that
    // call this method are attached only there.
    String lblFltrTxt = textFeildFilterLabel.getText();
    String apiFltrTxt = textFeildFilterApi.getText();
    String dTypeFltrTxt = textFeildFilterDataType.getText();
    String CrtFltrTxt = (String) comboBoxFilterIsCreateable.getSelectedItem();
    String UpFltrTxt = (String) comboBoxFilterIsUpdateable.getSelectedItem();
    String NlFltrTxt = (String) comboBoxFilterIsNillable.getSelectedItem();
    // Each run starts again from a fresh copy of the full candidate map, so loosening a filter
    // brings rows back.
    choiseFilterFieldsMap = new TreeMap<String, FieldStructure>(choiseFieldsMap);
    
    // The keys are copied to an array first, because entries are removed from the map during the
    // loop.
    String[] chooseKeys = choiseFilterFieldsMap.keySet().toArray(new String[0]) ;
    for (String k : chooseKeys) {
      FieldStructure ff = choiseFilterFieldsMap.get(k) ;
      
      // The criteria are checked in order, and a key is dropped at the first one it fails. Text
      // filters match case-insensitive prefixes, so typing acc keeps the label Account Name but
      // not My Account, and an empty filter, as CommonUtil.isNullOrEmptyString judges it, skips
      // its criterion.
      if (!CommonUtil.isNullOrEmptyString(lblFltrTxt) && !getLabelName(k).toUpperCase().startsWith(lblFltrTxt.toUpperCase())) {
        choiseFilterFieldsMap.remove(k);
      } else if (!CommonUtil.isNullOrEmptyString(apiFltrTxt) && !getApiName(k).toUpperCase().startsWith(apiFltrTxt.toUpperCase())){
        choiseFilterFieldsMap.remove(k);
      } else if (!CommonUtil.isNullOrEmptyString(dTypeFltrTxt) && !ff.getDataType().toUpperCase().startsWith(dTypeFltrTxt.toUpperCase())){
        choiseFilterFieldsMap.remove(k);
      } else if (!CommonUtil.isNullOrEmptyString(CrtFltrTxt) && !CHECK_BOX_FLG_EMPTY.equalsIgnoreCase(CrtFltrTxt) && !ff.isFieldIsCreateable() == Boolean.valueOf(CrtFltrTxt).booleanValue()){
        choiseFilterFieldsMap.remove(k);
      } else if (!CommonUtil.isNullOrEmptyString(UpFltrTxt) && !CHECK_BOX_FLG_EMPTY.equalsIgnoreCase(UpFltrTxt) && !ff.isFieldIsUpdateable() == Boolean.valueOf(UpFltrTxt).booleanValue()){
        choiseFilterFieldsMap.remove(k);
      } else if (!CommonUtil.isNullOrEmptyString(NlFltrTxt) && !CHECK_BOX_FLG_EMPTY.equalsIgnoreCase(NlFltrTxt) && !ff.isFieldIsNillable() == Boolean.valueOf(NlFltrTxt).booleanValue()){
        choiseFilterFieldsMap.remove(k);
      }
      
    }
    
    // Redraws the upper table from the surviving keys, still in sorted order because the copy is a
    // TreeMap.
    showChoiseFields(choiseFilterFieldsMap);
  }
  
  /**
   * フィルタ用テキストフィールドのドキュメントリスナー
   */
  class TextFieldFilterListener implements DocumentListener{

    /**
     * Plain text documents do not send attribute changes, so in practice insertUpdate and
     * removeUpdate drive the filter.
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
