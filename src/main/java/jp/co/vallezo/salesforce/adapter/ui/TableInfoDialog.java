/*
 * Builds a modal Swing dialog in which the user picks one object from a map of object structures
 * and sees whether it can be created, updated, deleted and replicated, plus a read-only table with
 * one row per field. The constructor fills a list of display strings from the map, then a chain of
 * lazy getters builds the components, each on its first call. Choosing a combo item parses the
 * object name back out of the display string, looks it up in the same map under its upper-cased
 * form, and refills the four status labels and the table. The selected structure and the label and
 * table fields are shared between the builders and the refresh methods. The labels and table exist
 * only after initialize has run, so initialize must come before the column-width and refresh
 * calls. The footer buttons print the table or dispose the dialog.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableColumnModel;

import jp.co.vallezo.salesforce.adapter.common.constant.CommonConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * Display Table information dialog.
 *
 */
@SuppressWarnings("serial")
public class TableInfoDialog extends JDialog {

	/**
	 * Column titles in display order; their positions 0 to 9 are the column indexes that
	 * setResultTblColumnWidth uses and the order in which showFieldsInfoTbl adds each row's ten
	 * values.
	 */
	private final static String[] TABLE_HEADER_TITLE =
			new String[]{
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_LABEL(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_API(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_TYPE(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_DIGITS(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_EXTERNALID(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_CREATEABLE(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_UPDATEABLE(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_NULLABLE(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_DEFAULTED_ON_CREATE(),
			CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_REFERENCE_TO_DOT()};

	/*column width*/
	private final static int TYPE_COLUMN_WIDTH               = 50;
	/**
	 * Preferred pixel widths for columns 2 to 9; columns 0 and 1 (label and API name) get no
	 * preferred width and keep the table's default.
	 */
	private final static int DIGIT_NUMBER_COLUMN_WIDTH       = 20;
	private final static int EXTERNAL_ID_COLUMN_WIDTH        = 40;
	private final static int CREATABLE_COLUMN_WIDTH          = 40;
	private final static int UPDATEABLE_COLUMN_WIDTH         = 40;
	private final static int NILLABLE_COLUMN_WIDTH           = 40;
	private final static int DEFAULT_ON_CREATE_COLUMN_WIDTH  = 40;
	private final static int REFERENCE_TO_COLUMN_WIDTH       = 60;

	/**
	 * Every component field stays null until its getter builds it, and that getter hands back the
	 * same instance on each later call.
	 */
	private JPanel       jContentPane                         = null;
	private JPanel       tableInfoPnl                         = null;
	private JPanel       tableAttributePnl                    = null;
	private JPanel       selectTablePnl                       = null;
	private JLabel       jLabel                               = null;
	private JPanel       createInfoPnl                        = null;
	private JPanel       updateInfoPnl                        = null;
	private JPanel       deleteInfoPnl                        = null;
	private JLabel       jLabel1                              = null;
	private JLabel       jLabel2                              = null;
	private JLabel       jLabel3                              = null;
	/**
	 * Built inside getSelectTablePnl rather than in a getter of its own, so it is null until the
	 * select panel has been built.
	 */
	private JComboBox    selectTblNameCombo                   = null;
	/**
	 * Value labels that stay blank until setTableInfo fills them on the first real selection.
	 */
	private JLabel       createableLbl                        = null;
	private JLabel       updateableLbl                        = null;
	private JLabel       deleteableLbl                        = null;
	private JScrollPane  jScrollPane                          = null;
	private JTable       fieldsInfoTbl                        = null;
	private JPanel       footerPnl                            = null;
	private JButton      closeBtn                             = null;

	private CommonReadOnlyTableModel    fieldsInfoTblMdl      = null;
	private CommonTableHeaderRenderer   tableHeaderRenderer   = null;

	private Map<String, SObjectStructure> sObjectsMap         = null;
	/**
	 * The structure currently shown; null until a non-placeholder item is chosen.
	 */
	private SObjectStructure sObjectStructure;
	/**
	 * Display strings for the combo; after getSelectTablePnl runs, index 0 holds the placeholder
	 * item.
	 */
	private Vector<String> tableNamesVector                   = null;
	private JPanel replicateInfoPnl = null;
	private JLabel jLabel4          = null;
	private JLabel replicatableLbl  = null;
	private JButton printBtn        = null;

	/**
	 * This method initializes this
	 */
	public TableInfoDialog() {
		// With an empty map the combo offers only the placeholder; this path sets no column
		// widths, though initialize still makes the dialog modal.
		super();
		this.sObjectsMap = new HashMap<String, SObjectStructure>();
		initialize();
	}

	/**
	 * オブジェクト情報画面を構築します。
	 */
	public TableInfoDialog(Map<String, SObjectStructure> sObjectsMap
				, Object owner
				, String[] sObjectName) {

		super();

		// Checked before initialize, because setTableNamesVector iterates the map at once.
		if(sObjectsMap == null) {
			throw new SalesforceAdapterIllegalArgumentException("sObjectStructure should not be null.");
		}

		// The map is stored by reference and read again on each selection to resolve the chosen
		// name.
		this.sObjectsMap = sObjectsMap;

		this.setModal(true);

		this.setLocationByPlatform(true);
		initialize();

		// Must follow initialize, since fieldsInfoTbl is created only inside the getJContentPane
		// chain.
		setResultTblColumnWidth();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setPreferredSize(new Dimension(900, 600));
		this.setSize(900, 600);
		this.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		this.setTitle(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_INFO());
		this.setModal(true);
		// Must run before getJContentPane, because getSelectTablePnl inserts the placeholder into
		// this vector and builds the combo from it.
		setTableNamesVector();
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getTableInfoPnl(), BorderLayout.NORTH);
			jContentPane.add(getFooterPnl(), BorderLayout.SOUTH);
			// CENTER takes all space left over by NORTH and SOUTH, so the field table grows with
			// the dialog.
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes tableInfoPnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getTableInfoPnl() {
		if(tableInfoPnl == null) {
			// With rows set to 2 and columns left at 0, the grid stacks its two children: the
			// selector above the status row.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(2);
			tableInfoPnl = new JPanel();
			tableInfoPnl.setLayout(gridLayout);
			tableInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			tableInfoPnl.setBorder(BorderFactory.createTitledBorder(null
					, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SELECT_TABLE()
					, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
			// Under BorderLayout.NORTH only the 80-pixel height counts; the panel is stretched to
			// the dialog's width.
			tableInfoPnl.setPreferredSize(new Dimension(10, 80));
			tableInfoPnl.add(getSelectTablePnl(), null);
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
		if(tableAttributePnl == null) {
			// Because rows is non-zero, GridLayout works out the column count from the number of
			// children, so the four panels added below sit in one row of four cells.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			gridLayout.setColumns(3);
			tableAttributePnl = new JPanel();
			tableAttributePnl.setLayout(gridLayout);
			tableAttributePnl.add(getCreateInfoPnl(), null);
			tableAttributePnl.add(getUpdateInfoPnl(), null);
			tableAttributePnl.add(getDeleteInfoPnl(), null);
			tableAttributePnl.add(getReplicateInfoPnl(), null);
		}
		return tableAttributePnl;
	}

	/**
	 * This method initializes selectTablePnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSelectTablePnl() {
		if(selectTablePnl == null) {
			// Inserted at index 0 so the placeholder is the first and initially selected item; the
			// null guard keeps it from being inserted twice.
			tableNamesVector.add(0, CommonConst.SALESFORCE_ASSISTANT_FIRST_ITEM_NAME());
			selectTblNameCombo = new JComboBox(tableNamesVector);
			selectTblNameCombo.setPreferredSize(new Dimension(500, 20));
			selectTblNameCombo.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			// Fires on every selection change, including a re-selection of the placeholder, which
			// selectTblNameComboSelected ignores.
			selectTblNameCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectTblNameComboSelected();
				}
			});
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			jLabel = new JLabel();
			jLabel.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_NAME());
			jLabel.setPreferredSize(new Dimension(85, 13));
			jLabel.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			selectTablePnl = new JPanel();
			selectTablePnl.setLayout(flowLayout);
			selectTablePnl.add(jLabel, null);
			selectTablePnl.add(selectTblNameCombo, null);
		}
		return selectTablePnl;
	}

	/**
	 * This method initializes createInfoPnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getCreateInfoPnl() {
		if(createInfoPnl == null) {
			createableLbl = new JLabel();
			// Empty until a selection sets the possible or impossible text.
			createableLbl.setText("");
			createableLbl.setPreferredSize(new Dimension(40, 13));
			createableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.LEFT);
			jLabel1 = new JLabel();
			jLabel1.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INSERT());
			jLabel1.setPreferredSize(new Dimension(90, 13));
			jLabel1.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			createInfoPnl = new JPanel();
			createInfoPnl.setLayout(flowLayout1);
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
		if(updateInfoPnl == null) {
			updateableLbl = new JLabel();
			updateableLbl.setText("");
			updateableLbl.setPreferredSize(new Dimension(40, 13));
			updateableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jLabel2 = new JLabel();
			jLabel2.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_UPDATE());
			jLabel2.setPreferredSize(new Dimension(90, 13));
			jLabel2.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(FlowLayout.LEFT);
			updateInfoPnl = new JPanel();
			updateInfoPnl.setLayout(flowLayout2);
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
		if(deleteInfoPnl == null) {
			deleteableLbl = new JLabel();
			deleteableLbl.setText("");
			deleteableLbl.setPreferredSize(new Dimension(40, 13));
			deleteableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jLabel3 = new JLabel();
			jLabel3.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_DELETE());
			jLabel3.setPreferredSize(new Dimension(90, 13));
			jLabel3.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout3 = new FlowLayout();
			flowLayout3.setAlignment(FlowLayout.LEFT);
			deleteInfoPnl = new JPanel();
			deleteInfoPnl.setLayout(flowLayout3);
			deleteInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			deleteInfoPnl.add(jLabel3, null);
			deleteInfoPnl.add(deleteableLbl, null);
		}
		return deleteInfoPnl;
	}

	/**
	 * レプリケーション有無画面を構築します。
	 *
	 * @return jPanel
	 */
	private JPanel getReplicateInfoPnl() {

		if(replicateInfoPnl == null) {

			// Same layout as the create, update and delete panels: a 90-pixel caption followed by
			// a 40-pixel value label, aligned left.
			replicatableLbl = new JLabel();

			replicatableLbl.setText("");
			replicatableLbl.setPreferredSize(new Dimension(40, 13));
			replicatableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));

			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);

			jLabel4 = new JLabel();
			jLabel4.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_REPLICATION());
			jLabel4.setPreferredSize(new Dimension(90, 13));
			jLabel4.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));

			replicateInfoPnl = new JPanel();
			replicateInfoPnl.setLayout(flowLayout);
			replicateInfoPnl.add(jLabel4, null);
			replicateInfoPnl.add(replicatableLbl, null);
		}

		return replicateInfoPnl;
	}

	/**
	 * This method initializes jScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if(jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBorder(BorderFactory.createTitledBorder(null
							, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_STRUCTURE()
							, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
			jScrollPane.setViewportView(getFieldsInfoTbl());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes fieldsInfoTbl
	 *
	 * @return javax.swing.JTable
	 */
	private JTable getFieldsInfoTbl() {
		if(fieldsInfoTbl == null) {
			// Column titles come from the model, while the header's look comes from the shared
			// renderer set below.
			fieldsInfoTbl = new JTable();
			fieldsInfoTbl.setModel(getFieldsInfoTblMdl());
			fieldsInfoTbl.setRowHeight(20);
			fieldsInfoTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
		}
		return fieldsInfoTbl;
	}

	/**
	 * フィールド情報テーブルモデルを生成します。
	 *
	 * @return {@link CommonReadOnlyTableModel}
	 */
	private CommonReadOnlyTableModel getFieldsInfoTblMdl() {
		if(fieldsInfoTblMdl == null) {
			// Starts with zero rows; the ten header titles fix the column count.
			fieldsInfoTblMdl = new CommonReadOnlyTableModel(TABLE_HEADER_TITLE, 0);
		}
		return fieldsInfoTblMdl;
	}

	/**
	 * フッタパネルを生成します。
	 *
	 * @return jPanel
	 */
	private JPanel getFooterPnl() {

		if(footerPnl == null) {
			footerPnl = new JPanel();
			// The default FlowLayout centres the print and close buttons in that order.
			footerPnl.add(getPrintBtn(),  null);
			footerPnl.add(getCloseBtn(),  null);
		}

		return footerPnl;
	}

	/**
	 * This method initializes printBtn
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getPrintBtn() {
		if(printBtn == null) {
			printBtn = new JButton();
			printBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_PRINT());
			printBtn.setPreferredSize(new Dimension(61, 21));
			printBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					printBtnClicked();
				}
			});
		}
		return printBtn;
	}

	/**
	 * This method initializes closeBtn
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getCloseBtn() {
		if(closeBtn == null) {
			closeBtn = new JButton();
			closeBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CLOSE());
			// Closing by button and by the window frame both end in dispose, because the default
			// close operation is DISPOSE_ON_CLOSE.
			closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeBtnClicked();
				}
			});
		}
		return closeBtn;
	}

	/**
	 * テーブルヘッダーのレンダラーを生成します。
	 *
	 * @return {@link CommonTableHeaderRenderer}
	 */
	private CommonTableHeaderRenderer getTableHeaderRenderer() {
		if(tableHeaderRenderer == null) {
			tableHeaderRenderer = new CommonTableHeaderRenderer();
		}
		return tableHeaderRenderer;
	}

	/**
	 * テーブル名及びテーブル物理名のリストを設定します。
	 */
	private void setTableNamesVector() {

		// Each entry becomes the object name, two spaces, then the label in parentheses, e.g.
		// "Account" with label "Acct" gives "Account  (Acct)"; the order follows the map's key
		// iteration order.
		tableNamesVector = new Vector<String>();
		Iterator<String> it = this.sObjectsMap.keySet().iterator();
		SObjectStructure sObjectStruct;
		while(it.hasNext()) {

			sObjectStruct = this.sObjectsMap.get(it.next());
			tableNamesVector.addElement(sObjectStruct.getObjectName()
									+ "  (" + sObjectStruct.getObjactLabel() + ")");
		}
	}

	/**
	 * テーブル名が選択された場合に起動されます。
	 */
	private void selectTblNameComboSelected() {

		// The placeholder leaves the labels and table showing whatever was selected before.
		String selectedItem = (String)selectTblNameCombo.getSelectedItem();
		if(selectedItem.equals(CommonConst.SALESFORCE_ASSISTANT_FIRST_ITEM_NAME())) {
			return;
		}else {
			// Cuts at the first two-space-parenthesis separator, e.g. "Account  (Acct)" has it at
			// index 7, giving "Account".
			String tblName = selectedItem.substring(0, selectedItem.indexOf("  ("));

			// The lookup uses the upper-cased name ("ACCOUNT"), so the map must be keyed by
			// upper-cased object names for a match.
			sObjectStructure = this.sObjectsMap.get(tblName.toUpperCase());

			setTableInfo();
		}
	}

	/*
	 * フィールド情報テーブルの各列の幅を設定する。
	 */
	private void setResultTblColumnWidth(){

		// The cast holds for the column model that JTable creates by default; indexes 2 to 9
		// follow the order of TABLE_HEADER_TITLE.
		DefaultTableColumnModel resultTblColumnModel =
			(DefaultTableColumnModel)fieldsInfoTbl.getColumnModel();

		resultTblColumnModel.getColumn(2).setPreferredWidth(TYPE_COLUMN_WIDTH);
		resultTblColumnModel.getColumn(3).setPreferredWidth(DIGIT_NUMBER_COLUMN_WIDTH);
		resultTblColumnModel.getColumn(4).setPreferredWidth(EXTERNAL_ID_COLUMN_WIDTH);
		resultTblColumnModel.getColumn(5).setPreferredWidth(CREATABLE_COLUMN_WIDTH);
		resultTblColumnModel.getColumn(6).setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);
		resultTblColumnModel.getColumn(7).setPreferredWidth(NILLABLE_COLUMN_WIDTH);
		resultTblColumnModel.getColumn(8).setPreferredWidth(DEFAULT_ON_CREATE_COLUMN_WIDTH);
		resultTblColumnModel.getColumn(9).setPreferredWidth(REFERENCE_TO_COLUMN_WIDTH);
	}

	/**
	 * [閉じる]ボタンが選択された場合に起動されます。
	 */
	private void closeBtnClicked() {
		this.dispose();
	}

	/**
	 * テーブル情報を画面表示します。
	 */
	private void setTableInfo() {

		// Each of the four object flags maps to either the possible or the impossible text.
		if(sObjectStructure.isCreateable()) {
			createableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		}else {
			createableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}

		if(sObjectStructure.isUpdateable()) {
			updateableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		}else {
			updateableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}

		if(sObjectStructure.isDeleteable()) {
			deleteableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		}else {
			deleteableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}

		if(sObjectStructure.isReplicateable()) {
			replicatableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		}else {
			replicatableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}

		// The table is refreshed last, after the status labels.
		showFieldsInfoTbl();
	}

	/**
	 * フィールド情報をテーブル表示します。
	 */
	private void showFieldsInfoTbl() {

		// Clears the previous object's rows before adding the new ones.
		fieldsInfoTblMdl.setRowCount(0);

		// Rows appear in the iteration order of the field map's keys; each key is resolved again
		// through getField.
		Iterator<String> itFieldsMap = sObjectStructure.getFields().keySet().iterator();
		FieldStructure fieldStruct;

		while(itFieldsMap.hasNext()) {
			Vector<Object> rowVec = new Vector<Object>();
			fieldStruct = (FieldStructure)sObjectStructure.getField(itFieldsMap.next());

			rowVec.addElement(fieldStruct.getLabel());
			rowVec.addElement(fieldStruct.getName());
			rowVec.addElement(fieldStruct.getDataType());

			/*
			 * 桁数列の表示
			 */
			String targetDataType = fieldStruct.getDataType().toUpperCase();

			// The type is upper-cased first, so these matches ignore case, and the type decides
			// the digits column: date, datetime, boolean and base64 fields show "-"; int shows its
			// digits; double, percent and currency show integer digits and scale, e.g. precision
			// 18 and scale 2 give "16,2".
			if (targetDataType.equals("DATE")
					|| targetDataType.equals("DATETIME")
					|| targetDataType.equals("BOOLEAN")
					|| targetDataType.equals("BASE64")) {

				/*
				 * 型名がDATE、DATETIME、BOOLEAN、BASE64の場合
				 * 桁数列は表示しない。
				 */
				rowVec.addElement("-");

			}else if(targetDataType.equals("INT")) {

				/*
				 * 型名がINTの場合
				 */
				rowVec.addElement(String.valueOf(fieldStruct.getDigits()));

			}else if(targetDataType.equals("DOUBLE") || targetDataType.equals("PERCENT") || targetDataType.equals("CURRENCY")) {

				/*
				 * 型名が
				 *    DOUBLE
				 *    PERCENT
				 *    CURRENCY
				 * の場合
				 */
				rowVec.addElement(
						String.valueOf(fieldStruct.getPrecision() - fieldStruct.getScale())
						+ "," + fieldStruct.getScale());

			}else {
				// Every other type shows its length, e.g. a text field of length 255 shows "255".
				rowVec.addElement(String.valueOf(fieldStruct.getLength()));
			}

			// Five flag columns follow, in header order: external ID, createable, updateable,
			// nillable, defaulted on create.
			rowVec.addElement(new Boolean(fieldStruct.isFieldIsExternalId()));

			rowVec.addElement(new Boolean(fieldStruct.isFieldIsCreateable()));
			rowVec.addElement(new Boolean(fieldStruct.isFieldIsUpdateable()));
			rowVec.addElement(new Boolean(fieldStruct.isFieldIsNillable()));
			rowVec.addElement(new Boolean(fieldStruct.isFieldIsDefaultedOnCreate()));

			// Several targets are joined with ", ", e.g. {"Account", "Contact"} gives "Account,
			// Contact"; a null array shows "-", and an empty array gives an empty string.
			if(fieldStruct.getReferenceTos() != null) {
				StringBuilder tmpStr = new StringBuilder();
				for(int i = 0; i < fieldStruct.getReferenceTos().length; i++) {
					tmpStr.append(fieldStruct.getReferenceTos()[i]);
					if((i + 1) != fieldStruct.getReferenceTos().length) { tmpStr.append(", "); }
				}
				rowVec.addElement(tmpStr.toString());
			}else {
				rowVec.addElement("-");
			}

			// Each row holds exactly ten values, one per header column.
			fieldsInfoTblMdl.addRow(rowVec);
		}
	}

	/**
	 * Returns null in every case; the dialog has no result value.
	 */
	public Object getResult() {
		return null;
	}

	/**
	 * フィールド情報を印刷します。
	 */
	private void printBtnClicked() {

		try {
			// JTable.print opens the system print dialog and prints the rows now in the model; if
			// the user cancels, it simply returns.
			this.fieldsInfoTbl.print();

		}catch(PrinterException e) {
			// The failure message is the fixed header text followed by the exception's own
			// message, shown as an error box over this dialog.
			JOptionPane.showMessageDialog(this
					, CommonConst.MSG_ASSISTANT_FAILED_PRINT_MESSAGE_HEADER() + e.getMessage()
					, CommonConst.MSG_ASSISTANT_FAILED_PRINT_TITLE()
					, JOptionPane.ERROR_MESSAGE);

			// The stack trace also goes to standard error, in addition to the message box.
			e.printStackTrace();
		}
	}
}
