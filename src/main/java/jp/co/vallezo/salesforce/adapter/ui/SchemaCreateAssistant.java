/*
 * Modal Swing dialog for choosing and ordering the fields of one Salesforce object. It shows the
 * object's create, update, delete and replicate flags. Below them are a filterable table of
 * unselected fields and an ordered table of selected fields. Fields move between the two by
 * buttons or double click, and four buttons reorder the selected side. Two shared maps drive both
 * tables: a TreeMap of unselected fields and a LinkedHashMap of selected fields, both keyed by
 * uppercase API name, and every change rebuilds the tables from them. On OK, the API names of the
 * selected rows are joined with commas and uppercased for getResult.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableColumnModel;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.common.constant.CommonConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * スキーマ作成アシスタント画面
 *
 */
public class SchemaCreateAssistant extends JDialog {

	/**
	 * Header titles shared by both tables. Their order must match the order in which
	 * showChoiseFields and showSelectedFields append row cells: label, API name, data type, then
	 * the four flags. Index 1 must stay the API name column that API_COLUMN_NUMBER reads back.
	 */
	private static final String[] TABLE_HEADER_TITLE = {
		CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_LABEL(),
		CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_API(),
		CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_TYPE(),
		CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_EXTERNALID(),
		CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_CREATEABLE(),
		CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_UPDATEABLE(),
		CommonConst.SALESFORCE_ASSISTANT_TABLE_HEADER_TITLE_IS_NULLABLE()};
	/**
	 * カラムNo（フィールドApi）
	 */
	protected static final int API_COLUMN_NUMBER = 1;

	/**
	 * 表ラベル列 幅
	 */
	private static final int LABEL_COLUMN_WIDTH = 190;
	/**
	 * 表API列 幅
	 */
	private static final int API_COLUMN_WIDTH = 190;
	/**
	 * 表データ型列 幅
	 */
	private static final int TYPE_COLUMN_WIDTH = 60;

	/**
	 * Root panel, built lazily by getJContentPane. Every get* builder in this class creates its
	 * component once and then returns the same instance, so these component fields stay null only
	 * until initialize runs.
	 */
	private JPanel jContentPane = null;

	private JPanel tableInfoPnl = null;

	private JPanel tableAttributePnl = null;

	private JPanel tableNamePnl = null;

	private JLabel jLabel = null;

	/**
	 * Filled by showTableInfo with the object name and label; blank until then.
	 */
	private JLabel tableNameLbl = null;

	private JPanel createInfoPnl = null;

	private JPanel updateInfoPnl = null;

	private JPanel deleteInfoPnl = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private JLabel jLabel3 = null;

	/**
	 * Value labels beside the insert, update, delete and replication captions. showTableInfo sets
	 * each one to the possible or impossible text from the object's own flags.
	 */
	private JLabel createableLbl = null;

	private JLabel updateableLbl = null;

	private JLabel deleteableLbl = null;

	private JPanel choicePnl = null;

	private JPanel choiseFieldsPnl = null;

	private JPanel selectedFieldsPnl = null;

	private JScrollPane jScrollPane = null;

	/**
	 * Unselected-fields table backed by choiseFieldsTblMdl. It is given no row sorter, so the row
	 * indexes its handlers get from it are used directly as model indexes.
	 */
	protected JTable choiseFieldsTbl = null;

	private JScrollPane jScrollPane1 = null;

	/**
	 * Selected-fields table. Its row order becomes the order of the result, and the four sort
	 * buttons move its model rows directly.
	 */
	protected JTable selectedFieldsTbl = null;

	private JPanel selectFieldsActionPnl = null;

	private JButton selectedBtn = null;

	private JButton unselectBtn = null;

	private JPanel footerPnl = null;

	private JButton createBtn = null;

	private JButton cancelBtn = null;

	/**
	 * 未選択フィールドモデル
	 */
	protected CommonReadOnlyTableModel choiseFieldsTblMdl = null;

	/**
	 * 選択済みフィールドモデル
	 */
	protected CommonReadOnlyTableModel selectedFieldsTblMdl = null;

	/**
	 * One renderer instance shared by the headers of both tables.
	 */
	private CommonTableHeaderRenderer tableHeaderRenderer = null;

	/**
	 * スキーマApiネーム（strig list to array）
	 */
	private String[] schemaApiNames;

	/**
	 * sObject structure
	 */
	protected SObjectStructure sObjectStructure;

	/**
	 * 関係項目
	 */
	protected String[] parentApiNames;

	/**
	 * 戻り値用
	 */
	private String choiseApiNames;

	/**
	 * Map<FieldApiName, FieldStructure>
	 * 未選択フィールドMap
	 */
	protected Map<String, FieldStructure> choiseFieldsMap = new TreeMap<String, FieldStructure>();

	/**
	 * Map<FieldApiName, FieldStructure>
	 * 選択済みフィールドMap<br />
	 * 挿入順序は保持
	 */
	protected Map<String, FieldStructure>  selectedFieldsMap = new LinkedHashMap<String, FieldStructure> ();

	private JPanel replicateInfoPnl = null;

	private JLabel jLabel4 = null;

	private JLabel replicatableLbl = null;

	/**
	 * Map<FieldApiName, FieldStructure>
	 * 未選択フィールドMap、フィルター項目している後、マップの値が更新されます
	 */
	protected Map<String, FieldStructure> choiseFilterFieldsMap = null;

	/**
	 * feild filter items
	 */
	private JPanel jChoiseFilterPnl = null;
	/**
	 * Prefix filters on label, API name and data type. Any document change in any of them reruns
	 * filterUnSelected.
	 */
	protected JTextField textFeildFilterLabel = null;
	protected JTextField textFeildFilterApi = null;
	protected JTextField textFeildFilterDataType = null;
	/**
	 * Four filter combos offering blank, TRUE or FALSE for the external id, createable, updateable
	 * and nillable flags; blank means that flag is not filtered.
	 */
	protected JComboBox comboBoxFilterIsExternalId = null;
	protected JComboBox comboBoxFilterIsCreateable = null;
	protected JComboBox comboBoxFilterIsUpdateable = null;
	protected JComboBox comboBoxFilterIsNillable = null;

	/**
	 * Read back with Boolean.valueOf, which yields true only for "true" in any letter case, so
	 * "FALSE" gives false.
	 */
	protected static final String CHECK_BOX_FLG_TRUE = "TRUE";
	protected static final String CHECK_BOX_FLG_FALSE = "FALSE";
	protected static final String CHECK_BOX_FLG_EMPTY = "";
	/**
	 * Blank comes first, so each combo starts on "no filter": a JComboBox built from an array
	 * selects its first item.
	 */
	private static final String[] COMBOBOX_FILTER_ITEM = {
		CHECK_BOX_FLG_EMPTY, CHECK_BOX_FLG_TRUE, CHECK_BOX_FLG_FALSE
	};

	/**
	 * 並び順ボタンパネル
	 */
	private JPanel sortOrderBtnPnl;

	private JButton upBtn = null;

	private JButton downBtn = null;

	private JButton topBtn = null;

	private JButton bottomBtn = null;

	/**
	 * Builds the layout only. No object structure is set and none of the map or show steps run, so
	 * both tables stay empty.
	 */
	public SchemaCreateAssistant() {
		super();
		initialize();
	}

	/**
	 * Order matters here. initialize must build the tables and labels before setupTableColumnWidth
	 * and showTableInfo touch them, and both maps must be filled before the show calls render
	 * them.
	 */
	public SchemaCreateAssistant(Map<String, SObjectStructure> sObjectStructureMap, Object table_name, String[] fields) {
		super();
		// Both arguments are checked before any component is built, so a null argument throws the
		// adapter's argument exception before any layout work happens.
		if (table_name == null) {
			throw new SalesforceAdapterIllegalArgumentException("sObjectStructure should not be null.");
		}
		if (fields == null) {
			throw new SalesforceAdapterIllegalArgumentException("parentApiNames should not be null.");
		}
		// The table argument must be an SObjectStructure at run time, or this cast throws
		// ClassCastException.
		this.sObjectStructure = (SObjectStructure)table_name;
		// These names become the initial selection, in their given order.
		this.parentApiNames = fields;
		setModal(true);
		setLocationByPlatform(true);
		initialize();
		// Fills the sorted unselected map with every field except those in parentApiNames.
		// setInitialSelectedFieldsMap then puts the names the object actually has into the ordered
		// selected map, so no field starts in both.
		setInitialChoiseFieldsMap();
		setInitialSelectedFieldsMap();
		setupTableColumnWidth();

		// 表情報を表示する
		showTableInfo();

		// 未選択項目を表示する
		showChoiseFields(choiseFieldsMap);

		// 選択済み項目を表示する
		showSelectedFields();
	}

	/**
	 * 選択済みApi名（カンマ区切り）を返す
	 *
	 * @return 選択済みApi名
	 */
	public String getResult() {
		// Null until OK succeeds; cancelling or closing the window leaves it null. Example:
		// selected rows with API names Name and Owner__c give "NAME,OWNER__C".
		return choiseApiNames;
	}

	/**
	 * This method initializes this
	 *
	 */
	protected void initialize() {
		// Closing by the window control disposes the dialog without setting choiseApiNames, just
		// as cancel does.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Preferred size and actual size are both set, so the dialog opens at 800 by 650 whether
		// or not it is packed.
		this.setPreferredSize(new Dimension(800, 650));
		this.setSize(new Dimension(800, 650));
		this.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		this.setTitle(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SCHEMA());
		this.setModal(true);
		// The first getJContentPane call builds the whole component tree, including every table,
		// label and filter control that later methods dereference.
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
			// The center holds the two field sections, the north the object info and the south the
			// OK and cancel buttons. BorderLayout gives the center all spare height.
			jContentPane.add(getChoicePnl(), BorderLayout.CENTER);
			jContentPane.add(getTableInfoPnl(), BorderLayout.NORTH);
			jContentPane.add(getFooterPnl(), BorderLayout.SOUTH);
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
			GridLayout gridLayout9 = new GridLayout();
			// Two grid rows: the object name on top and the four capability flags below.
			gridLayout9.setRows(2);
			tableInfoPnl = new JPanel();
			tableInfoPnl.setLayout(gridLayout9);
			tableInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			tableInfoPnl.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_INFO(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
			// BorderLayout.NORTH uses the preferred height of 80 and stretches the panel across
			// the full width, so the width of 10 has no visible effect.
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
		if(tableAttributePnl == null) {
			GridLayout gridLayout10 = new GridLayout();
			gridLayout10.setRows(1);
			// One row of four equal cells for the create, update, delete and replicate flags.
			gridLayout10.setColumns(4);
			tableAttributePnl = new JPanel();
			tableAttributePnl.setLayout(gridLayout10);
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
		if(tableNamePnl == null) {
			tableNameLbl = new JLabel();
			// Left blank here; showTableInfo fills it once the object is known.
			tableNameLbl.setText("");
			tableNameLbl.setPreferredSize(new Dimension(500, 13));
			tableNameLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			jLabel = new JLabel();
			jLabel.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_TABLE_NAME());
			jLabel.setPreferredSize(new Dimension(85, 13));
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
		if(createInfoPnl == null) {
			createableLbl = new JLabel();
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
	 * This method initializes replicateInfoPnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getReplicateInfoPnl() {
		if(replicateInfoPnl == null) {
			replicatableLbl = new JLabel();
			replicatableLbl.setText("");
			replicatableLbl.setPreferredSize(new Dimension(40, 13));
			replicatableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout4 = new FlowLayout();
			flowLayout4.setAlignment(FlowLayout.LEFT);
			jLabel4 = new JLabel();
			jLabel4.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_REPLICATION());
			jLabel4.setPreferredSize(new Dimension(90, 13));
			jLabel4.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			replicateInfoPnl = new JPanel();
			replicateInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			replicateInfoPnl.setLayout(flowLayout4);
			replicateInfoPnl.add(jLabel4, null);
			replicateInfoPnl.add(replicatableLbl, null);
		}
		return replicateInfoPnl;
	}

	/**
	 * This method initializes choicePnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getChoicePnl() {
		if(choicePnl == null) {
			GridLayout gridLayout = new GridLayout();
			// The unselected and selected sections split the center height evenly across two grid
			// rows.
			gridLayout.setRows(2);
			choicePnl = new JPanel();
			choicePnl.setLayout(gridLayout);
			choicePnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			choicePnl.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SCHEMA(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
			choicePnl.add(getChoiseFieldsPnl(), null);
			choicePnl.add(getSelectedFieldsPnl(), null);
		}
		return choicePnl;
	}

	/**
	 * This method initializes choiseFieldsPnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getChoiseFieldsPnl() {
		if(choiseFieldsPnl == null) {
			choiseFieldsPnl = new JPanel();
			choiseFieldsPnl.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_UNSELECT_FIELD(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
			choiseFieldsPnl.setLayout(new BorderLayout());
			// Filter controls sit directly above the unselected table they narrow.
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
		if(selectedFieldsPnl == null) {
			selectedFieldsPnl = new JPanel();
			selectedFieldsPnl.setLayout(new BorderLayout());
			selectedFieldsPnl.add(getJScrollPane1(), BorderLayout.CENTER);
			selectedFieldsPnl.add(getSelectFieldsActionPnl(), BorderLayout.NORTH);
			// Move buttons go above the selected table and the narrow sort button column to its
			// right.
			selectedFieldsPnl.add(getSortOrderBottomPnl(), BorderLayout.EAST);
		}
		return selectedFieldsPnl;
	}

	/**
	 * This method initializes jScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if(jScrollPane == null) {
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
		if(choiseFieldsTbl == null) {
			choiseFieldsTbl = new JTable();
			// Multiple-interval selection lets selectBtnClicked move several fields in one action.
			choiseFieldsTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			choiseFieldsTbl.setRowHeight(20);
			choiseFieldsTbl.setModel(getChoiseFieldsTblMdl());
			choiseFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
			choiseFieldsTbl.addMouseListener(new MouseInputAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
			        // A double click moves the field under the pointer to the selected side. Any
			        // other click count goes to the adapter's empty handler, leaving ordinary row
			        // selection to JTable.
			        if (e.getClickCount() == 2) {
		                JTable clickedTable = SchemaCreateAssistant.this.choiseFieldsTbl;
		                Point point = e.getPoint();
		                int row = clickedTable.rowAtPoint(point);
		                SchemaCreateAssistant.this.choiseFieldsTblDoubleClicked(row);
			        } else {
			        	super.mouseClicked(e);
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
		if(jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SELECT_FIELD(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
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
		if(selectedFieldsTbl == null) {
			selectedFieldsTbl = new JTable();
			selectedFieldsTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectedFieldsTbl.setRowHeight(20);
			selectedFieldsTbl.setModel(getSelectedFieldsTblMdl());
			selectedFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
			selectedFieldsTbl.addMouseListener(new MouseInputAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
			        // Mirror of the unselected table: a double click sends the field under the
			        // pointer back to the unselected side.
			        if (e.getClickCount() == 2) {
	                    JTable clickedTable = SchemaCreateAssistant.this.selectedFieldsTbl;
	                    Point point = e.getPoint();
	                    int row = clickedTable.rowAtPoint(point);
	                    SchemaCreateAssistant.this.selectedFieldsTblDoubleClicked(row);
			        } else {
			        	super.mouseClicked(e);
			        }
				}
			});
		}
		return selectedFieldsTbl;
	}

	/**
	 * This method initializes selectFieldsActionPnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSelectFieldsActionPnl() {
		if(selectFieldsActionPnl == null) {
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
		if(selectedBtn == null) {
			selectedBtn = new JButton();
			selectedBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_GO_SELECT());
			selectedBtn.setPreferredSize(new Dimension(121,21));
			selectedBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Moves every highlighted unselected row to the selected side.
					SchemaCreateAssistant.this.selectBtnClicked();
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
		if(unselectBtn == null) {
			unselectBtn = new JButton();
			unselectBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_GO_UNSELECT());
			unselectBtn.setPreferredSize(new Dimension(111, 21));
			unselectBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Moves every highlighted selected row back to the unselected side.
					SchemaCreateAssistant.this.unselectBtnClicked();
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
		if(footerPnl == null) {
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
		if(createBtn == null) {
			createBtn = new JButton();
			createBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_OK());
			createBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// OK: validates and builds the result before closing.
					SchemaCreateAssistant.this.createBtnClicked();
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
		if(cancelBtn == null) {
			cancelBtn = new JButton();
			cancelBtn.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CANCEL());
			cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SchemaCreateAssistant.this.cancelBtnClicked();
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
		if(choiseFieldsTblMdl == null) {
			// Both models are built from the same header array and start with zero rows; the show
			// methods then fill them.
			choiseFieldsTblMdl = new CommonReadOnlyTableModel(TABLE_HEADER_TITLE, 0);
		}
		return choiseFieldsTblMdl;
	}

	/**
	 * This method initializes selectedFieldsTblMdl
	 *
	 * @return jp.co.vallezo.salesforce.adapter.ui.CommonReadOnlyTableModel
	 */
	private CommonReadOnlyTableModel getSelectedFieldsTblMdl() {
		if(selectedFieldsTblMdl == null) {
			selectedFieldsTblMdl = new CommonReadOnlyTableModel(TABLE_HEADER_TITLE, 0);
		}
		return selectedFieldsTblMdl;
	}

	private CommonTableHeaderRenderer getTableHeaderRenderer() {
		if(tableHeaderRenderer == null) {
			tableHeaderRenderer = new CommonTableHeaderRenderer();
		}
		return tableHeaderRenderer;
	}

	/**
	 * テーブルのカラム幅の設定
	 */
	protected void setupTableColumnWidth() {
		// JTable creates a DefaultTableColumnModel by default, which is why this cast holds.
		// Label, API and type columns get preferred widths of 190, 190 and 60; the four flag
		// columns keep their defaults and share the remaining width.
		DefaultTableColumnModel choiseFieldsTblColumnModel = (DefaultTableColumnModel) choiseFieldsTbl.getColumnModel();
		// ラベル列幅
		choiseFieldsTblColumnModel.getColumn(0).setPreferredWidth(LABEL_COLUMN_WIDTH);
		// API列幅
		choiseFieldsTblColumnModel.getColumn(1).setPreferredWidth(API_COLUMN_WIDTH);
		// 種別列幅
		choiseFieldsTblColumnModel.getColumn(2).setPreferredWidth(TYPE_COLUMN_WIDTH);

		// The selected table gets the same three widths, so both tables line up column for column.
		DefaultTableColumnModel selectedFieldsTblColumnModel = (DefaultTableColumnModel) selectedFieldsTbl.getColumnModel();
		// 種別列幅
		selectedFieldsTblColumnModel.getColumn(2).setPreferredWidth(TYPE_COLUMN_WIDTH);
		// ラベル列幅
		selectedFieldsTblColumnModel.getColumn(0).setPreferredWidth(LABEL_COLUMN_WIDTH);
		// API列幅
		selectedFieldsTblColumnModel.getColumn(1).setPreferredWidth(API_COLUMN_WIDTH);
		// 種別列幅
		selectedFieldsTblColumnModel.getColumn(2).setPreferredWidth(TYPE_COLUMN_WIDTH);
	}

	/**
	 * field is selected.
	 */
	protected void choiseFieldsTblDoubleClicked(int row) {
		// field api
		String api = (String) choiseFieldsTblMdl.getValueAt(row, API_COLUMN_NUMBER);

		// Every map key is an uppercased API name, so the displayed name is uppercased before each
		// lookup. Editing the filter map here is superseded: filterUnSelected rebuilds it from
		// choiseFieldsMap right after.
		choiseFieldsMap.remove(api.toUpperCase());
		if (choiseFilterFieldsMap != null) {
			choiseFilterFieldsMap.remove(api.toUpperCase());
		}
		// Putting a new key into the LinkedHashMap appends it, so a newly chosen field lands at
		// the bottom of the selected table.
		selectedFieldsMap.put(api.toUpperCase(), (FieldStructure) sObjectStructure.getField(api.toUpperCase()));

		// choice filter
		filterUnSelected();
		// filterUnSelected has already redrawn the unselected table with the current filters; this
		// redraws the selected one from the ordered map.
		showSelectedFields();
	}

	/**
	 * field is unselected.
	 */
	protected void selectedFieldsTblDoubleClicked(int row) {
		// field api
		String api = (String) selectedFieldsTblMdl.getValueAt(row, API_COLUMN_NUMBER);

		// The field leaves the ordered map and goes back into the TreeMap, where it sits at its
		// sorted position rather than where it was before.
		selectedFieldsMap.remove(api.toUpperCase());
		choiseFieldsMap.put(api.toUpperCase(), (FieldStructure) sObjectStructure.getField(api.toUpperCase()));
		if (choiseFilterFieldsMap != null) {
			choiseFilterFieldsMap.put(api.toUpperCase(), (FieldStructure) sObjectStructure.getField(api.toUpperCase()));
		}

		// choice filter
		filterUnSelected();
		showSelectedFields();
	}

	/**
	 * selected fields.
	 */
	protected void selectBtnClicked() {
		// Nothing happens on an empty table. With rows but no selection, the loop is skipped and
		// both tables are simply redrawn.
		if (choiseFieldsTblMdl.getRowCount() == 0) {
			return;
		}

		int[] clickRows = choiseFieldsTbl.getSelectedRows();

		// Only the maps change inside this loop, not the table model, so each selected index keeps
		// pointing at the same row until the tables are rebuilt afterwards. JTable returns
		// selected rows in ascending order, so several fields are appended in their table order.
		for (int i=0; i < clickRows.length; i++) {
			// field api
			String api = (String) choiseFieldsTblMdl.getValueAt(clickRows[i], API_COLUMN_NUMBER);

			choiseFieldsMap.remove(api.toUpperCase());
			if (choiseFilterFieldsMap != null) {
				choiseFilterFieldsMap.remove(api.toUpperCase());
			}
			selectedFieldsMap.put(api.toUpperCase(), (FieldStructure) sObjectStructure.getField(api.toUpperCase()));
		}

		// choice filter
		filterUnSelected();
		showSelectedFields();
	}

	/**
	 * unselected fields.
	 */
	protected void unselectBtnClicked() {
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			return;
		}

		int[] clickRows = selectedFieldsTbl.getSelectedRows();

		// Same pattern as selectBtnClicked: the selected model stays untouched during the loop, so
		// every index stays valid; returning fields regain their sorted place in the TreeMap.
		for (int i=0; i < clickRows.length; i++) {
			// field api
			String api = (String) selectedFieldsTblMdl.getValueAt(clickRows[i], API_COLUMN_NUMBER);

			selectedFieldsMap.remove(api.toUpperCase());
			choiseFieldsMap.put(api.toUpperCase(), (FieldStructure) sObjectStructure.getField(api.toUpperCase()));
			if (choiseFilterFieldsMap != null) {
				choiseFilterFieldsMap.put(api.toUpperCase(), (FieldStructure) sObjectStructure.getField(api.toUpperCase()));
			}
		}

		// choice filter
		filterUnSelected();
		showSelectedFields();
	}

	/**
	 * entry btn clicked.
	 */
	private void createBtnClicked() {
		// With no selected rows, an error box appears and the dialog stays open for another try.
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			JOptionPane.showMessageDialog(this, CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_SCHEMA_NOT_SELECT(), CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_CREATE_SCHEMA_ERROR(), JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			// setSchemaApiNames must run first, because setParentApiNames joins the array it
			// fills.
			setSchemaApiNames();
			setParentApiNames();
		}

		// Disposing a modal dialog releases the caller waiting in setVisible, which can then read
		// getResult.
		dispose();
	}

	/**
	 *	cancel ボタン
	 */
	private void cancelBtnClicked() {
		// Leaves choiseApiNames unset, so getResult reports no choice.
		dispose();
	}

	/**
	 * 表情報表示
	 */
	protected void showTableInfo() {
		// Example: an object named Foo__c with label Foo is shown as "Foo__c  (Foo)".
		tableNameLbl.setText(sObjectStructure.getObjectName() + "  (" + sObjectStructure.getObjactLabel() + ")");
		// Each of the four object-level flags picks the possible or impossible text for its own
		// label.
		if (sObjectStructure.isCreateable()) {
			createableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			createableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}
		if (sObjectStructure.isUpdateable()) {
			updateableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			updateableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}
		if (sObjectStructure.isDeleteable()) {
			deleteableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			deleteableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}
		if (sObjectStructure.isReplicateable()) {
			replicatableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_POSSIBLE());
		} else {
			replicatableLbl.setText(CommonConst.SALESFORCE_ASSISTANT_DIALOG_TEXT_INPOSSIBLE());
		}
	}

	/**
	 * 未選択項目設定
	 */
	protected void setInitialChoiseFieldsMap() {
		// Every field key is uppercased before it enters the TreeMap, so the unselected list is
		// sorted by uppercase API name and every later lookup uses that same form.
		Iterator<String> apiNames = sObjectStructure.getFields().keySet().iterator();
		while(apiNames.hasNext()) {
			String fieldName = apiNames.next();
			choiseFieldsMap.put(fieldName.toUpperCase(), (FieldStructure) sObjectStructure.getField(fieldName.toUpperCase()));
		}

		// Fields the caller already chose are taken out, so a field never sits in both maps at the
		// start. Names the map lacks are skipped.
		if (parentApiNames != null) {
			for (int j=0; j < parentApiNames.length; j++) {
				if (choiseFieldsMap.containsKey(parentApiNames[j].toUpperCase())) {
					choiseFieldsMap.remove(parentApiNames[j].toUpperCase());
				}
			}
		}
	}

	/**
	 * 選択済み項目設定
	 */
	protected void setInitialSelectedFieldsMap() {
		if (parentApiNames == null) {
			return;
		}
		for (int i=0; i < parentApiNames.length; i++) {
			// A name the object lacks gives null and is dropped from the selection. A name
			// repeated in the input keeps the position of its first occurrence in the
			// LinkedHashMap.
			FieldStructure field = (FieldStructure) sObjectStructure.getField(parentApiNames[i].toUpperCase());
			if (field != null) {
				selectedFieldsMap.put(parentApiNames[i].toUpperCase(), field);
			}
		}
	}

	/**
	 * 選択済みスキーマApiネーム
	 */
	private void setSchemaApiNames() {
		// Reset first, so an empty table leaves the array null, which setParentApiNames treats as
		// nothing to return.
		schemaApiNames = null;
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			return;
		} else {
			// Names are read from the table model rather than the map, so they follow the row
			// order the user arranged, in the form getName returned.
			schemaApiNames = new String[selectedFieldsTblMdl.getRowCount()];
			for (int i=0; i < selectedFieldsTblMdl.getRowCount(); i++) {
				schemaApiNames[i] = (String) selectedFieldsTblMdl.getValueAt(i, API_COLUMN_NUMBER);
			}
		}
	}

	/**
	 * 関係項目をセットする
	 * 選択済みApi名をカンマ区切りで戻り値にセットする。
	 */
	private void setParentApiNames() {
		if (schemaApiNames == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int j=0; j < schemaApiNames.length; j++) {
			sb.append(schemaApiNames[j]);
			// A comma goes between names but not after the last. Example: Name and Owner__c join
			// to "Name,Owner__c", which the next step uppercases to "NAME,OWNER__C".
			if ((j + 1) != schemaApiNames.length) {
				sb.append(",");
			}
		}
		choiseApiNames = sb.toString().toUpperCase();
	}

	/**
	 * The parameter shadows the field, so one routine renders either the full unselected map at
	 * construction or the filtered copy from filterUnSelected. Clearing the rows first makes each
	 * call a full rebuild, in the map's key order, with each row rebuilt from sObjectStructure
	 * rather than from the map value.
	 */
	protected void showChoiseFields(Map<String, FieldStructure> choiseFieldsMap) {
		choiseFieldsTblMdl.setRowCount(0);
		Iterator<String> apiNames = choiseFieldsMap.keySet().iterator();

		while (apiNames.hasNext()) {
			// Cell order must match TABLE_HEADER_TITLE, with getName at API_COLUMN_NUMBER so the
			// handlers can read the API name back. Boolean cells hold the four field flags.
			Vector<Object> row = new Vector<Object>();
			FieldStructure field = (FieldStructure) sObjectStructure.getField(apiNames.next());
			row.addElement(field.getLabel());
			row.addElement(field.getName());
			row.addElement(field.getDataType());
			row.addElement(new Boolean(field.isFieldIsExternalId()));
			row.addElement(new Boolean(field.isFieldIsCreateable()));
			row.addElement(new Boolean(field.isFieldIsUpdateable()));
			row.addElement(new Boolean(field.isFieldIsNillable()));
			choiseFieldsTblMdl.addRow(row);
		}
	}

	/**
	 * Full rebuild in the LinkedHashMap's order, which is the order the final result uses.
	 */
	protected void showSelectedFields() {
		selectedFieldsTblMdl.setRowCount(0);
		Iterator<String> apiNames = selectedFieldsMap.keySet().iterator();

		while (apiNames.hasNext()) {
			Vector<Object> row = new Vector<Object>();
			FieldStructure field = (FieldStructure) sObjectStructure.getField(apiNames.next());
			row.addElement(field.getLabel());
			row.addElement(field.getName());
			row.addElement(field.getDataType());
			row.addElement(new Boolean(field.isFieldIsExternalId()));
			row.addElement(new Boolean(field.isFieldIsCreateable()));
			row.addElement(new Boolean(field.isFieldIsUpdateable()));
			row.addElement(new Boolean(field.isFieldIsNillable()));
			selectedFieldsTblMdl.addRow(row);
		}
	}

	/**
	 * This method initializes sortOrderBottomPnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSortOrderBottomPnl() {
		if(sortOrderBtnPnl == null) {
			sortOrderBtnPnl = new JPanel();
			// Narrow 22-pixel column split into four equal cells for the top, up, down and bottom
			// buttons.
			sortOrderBtnPnl.setPreferredSize(new Dimension(22, 100));
			sortOrderBtnPnl.setLayout(new GridLayout(4,1));
			sortOrderBtnPnl.add(getTopBtn());
			sortOrderBtnPnl.add(getUpBtn());
			sortOrderBtnPnl.add(getDownBtn());
			sortOrderBtnPnl.add(getBottomBtn());
		}
		return sortOrderBtnPnl;
	}

	/**
	 * This method initializes upBtn
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getUpBtn() {
		if(upBtn == null) {
			upBtn = new JButton();
			upBtn.setText("\u25B3");
			// No filled background and 2-pixel margins let the text fit in the 22-pixel button.
			upBtn.setContentAreaFilled(false);
			upBtn.setPreferredSize(new Dimension(22, 21));
			upBtn.setMargin(new Insets(2, 2, 2, 2));
			upBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					upBtnClicked();
				}
			});
		}
		return upBtn;
	}

	/**
	 * 上移動
	 */
	private void upBtnClicked() {
		int rowCount = selectedFieldsTblMdl.getRowCount();
		if (rowCount == 0) {
			return;
		}
		int[] rows = selectedFieldsTbl.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		// The selection is cleared and rebuilt row by row below, so afterwards exactly the handled
		// rows are highlighted at their new positions.
		selectedFieldsTbl.clearSelection();
		// Ascending order matters: moving a row up shifts only the row above it, so indexes not
		// yet processed stay valid.
		Arrays.sort(rows);

		// 間隔モードフラグ
		boolean flg = false;
		int index =  0;
		int prevIndex = 0;
		for (int i=0; i < rows.length; i++) {
			index = rows[i];
			// 先頭行、または移動しなかった直前行に続く行はそのまま
			if ((index == 0) || (flg && index == (prevIndex + 1))) {
				// flg marks a block stuck at the top. A row stays if it is row 0 or directly
				// follows a row that also stayed. Example: with rows 0, 1 and 3 selected, rows 0
				// and 1 stay and row 3 swaps with row 2. With rows 2 and 3, row 2 moves to 1 and
				// then row 3 moves to 2, so the block shifts up one.
				flg = true;
			} else {
				flg = false;
			}
			if (flg) {
				selectedFieldsTbl.addRowSelectionInterval(index, index);
			} else {
				// With the same start and end, moveRow moves one row; here it trades places with
				// the row above.
				selectedFieldsTblMdl.moveRow(index, index, index - 1);
				selectedFieldsTbl.addRowSelectionInterval(index - 1, index - 1);
			}
			prevIndex = index;
		}

		// Scrolls to the first selected row so the top of the moved block is in view.
		scrollSelectedRow(selectedFieldsTbl, selectedFieldsTbl.getSelectedRows()[0]);

		// マップを再初期化
		reFreshSelectedFieldsMap();
	}

	/**
	 * This method initializes downBtn
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getDownBtn() {
		if(downBtn == null) {
			downBtn = new JButton();
			downBtn.setText("\u25BD");
			downBtn.setContentAreaFilled(false);
			downBtn.setPreferredSize(new Dimension(22, 21));
			downBtn.setMargin(new Insets(2, 2, 2, 2));
			downBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					downBtnClicked();
				}
			});
		}
		return downBtn;
	}

	/**
	 * 下移動
	 */
	private void downBtnClicked() {
		int rowCount = selectedFieldsTblMdl.getRowCount();
		if (rowCount == 0) {
			return;
		}
		int[] rows = selectedFieldsTbl.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		selectedFieldsTbl.clearSelection();
		Arrays.sort(rows);

		// 間隔モードフラグ
		boolean flg = false;
		int index =  0;
		int prevIndex = 0;
		// Descending order for the mirror reason: moving a row down shifts only the row below it.
		for (int i = (rows.length - 1); i >= 0; i--) {
			index = rows[i];
			// 最終行、または移動しなかった直後行に続く行はそのまま
			if (index == (rowCount - 1) || (flg && index == (prevIndex - 1))) {
				// Example with 5 rows: if rows 3 and 4 are selected, row 4 is last and stays, and
				// row 3 follows it and stays. If rows 1 and 2 are selected, row 2 moves to 3 and
				// then row 1 moves to 2.
				flg = true;
			} else {
				flg = false;
			}
			if (flg) {
				selectedFieldsTbl.addRowSelectionInterval(index, index);
			} else {
				selectedFieldsTblMdl.moveRow(index, index, index + 1);
				selectedFieldsTbl.addRowSelectionInterval(index + 1, index + 1);
			}
			prevIndex = index;
		}

		// Scrolls to the last selected row so the bottom of the moved block is in view.
		scrollSelectedRow(selectedFieldsTbl, selectedFieldsTbl.getSelectedRows()[selectedFieldsTbl.getSelectedRows().length-1]);

		// マップを再初期化
		reFreshSelectedFieldsMap();
	}

	/**
	 * This method initializes topBtn
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getTopBtn() {
		if(topBtn == null) {
			topBtn = new JButton();
			topBtn.setText("\u2227");
			topBtn.setContentAreaFilled(false);
			topBtn.setPreferredSize(new Dimension(22, 21));
			topBtn.setMargin(new Insets(2, 2, 2, 2));
			topBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					topBtnClicked();
				}
			});
		}
		return topBtn;
	}

	/**
	 * 最上移動
	 */
	private void topBtnClicked() {
		int rowCount = selectedFieldsTblMdl.getRowCount();
		if (rowCount == 0) {
			return;
		}
		int[] rows = selectedFieldsTbl.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		selectedFieldsTbl.clearSelection();
		Arrays.sort(rows);

		int index =  0;
		// idx is the next target slot counted from the top.
		int idx = 0;
		for (int i=0; i < rows.length; i++) {
			index = rows[i];
			// Each row, taken in ascending order, comes from at or below idx, so moving it up
			// shifts only rows above its old position and later indexes stay valid. Example: with
			// rows 2 and 4, row 2 goes to 0 and then row 4 goes to 1, keeping their relative
			// order.
			selectedFieldsTblMdl.moveRow(index, index, idx);

			selectedFieldsTbl.addRowSelectionInterval(idx, idx);
			idx  = idx + 1;
		}

		scrollSelectedRow(selectedFieldsTbl, 0);

		// マップを再初期化
		reFreshSelectedFieldsMap();
	}

	/**
	 * This method initializes bottomBtn
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBottomBtn() {
		if(bottomBtn == null) {
			bottomBtn = new JButton();
			bottomBtn.setText("\u2228");
			bottomBtn.setContentAreaFilled(false);
			bottomBtn.setPreferredSize(new Dimension(22, 21));
			bottomBtn.setMargin(new Insets(2, 2, 2, 2));
			bottomBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bottomBtnClicked();
				}
			});
		}
		return bottomBtn;
	}

	/**
	 * 最下移動
	 */
	private void bottomBtnClicked() {
		int rowCount = selectedFieldsTblMdl.getRowCount();
		if (rowCount == 0) {
			return;
		}
		int[] rows = selectedFieldsTbl.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		selectedFieldsTbl.clearSelection();
		Arrays.sort(rows);

		int index =  0;
		int idx = rowCount - 1;
		int index2 = 0;
		for (int i= (rows.length - 1); i >= 0; i--) {
			index = rows[i];
			// idx - index2 is the next free slot counting up from the last row. Example with 5
			// rows and rows 0 and 2 selected: row 2 goes to 4, then row 0 goes to 3, keeping their
			// relative order.
			selectedFieldsTblMdl.moveRow(index, index, idx - index2);

			selectedFieldsTbl.addRowSelectionInterval(idx - index2, idx - index2);
			index2 = index2 + 1;
		}

		// idx is the last row, where the lowest moved row ended up.
		scrollSelectedRow(selectedFieldsTbl, idx);

		// マップを再初期化
		reFreshSelectedFieldsMap();
	}

	/**
	 * 選択済みＭＡＰ更新
	 */
	private void reFreshSelectedFieldsMap() {
		// The sort buttons move model rows directly, so the map is rebuilt from the table. Without
		// this, the next select or unselect would redraw the selected table in the old order.
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			return;
		}
		// Clearing and re-putting gives the LinkedHashMap the table's current row order.
		selectedFieldsMap.clear();
		for (int i=0; i < selectedFieldsTblMdl.getRowCount(); i++) {
			// field api
			String api = (String) selectedFieldsTblMdl.getValueAt(i, API_COLUMN_NUMBER);

			selectedFieldsMap.put(api.toUpperCase(), (FieldStructure) sObjectStructure.getField(api.toUpperCase()));
		}
	}

	/**
	 * 選択済み階層は表示範囲内
	 * @param table		テーブル
	 * @param row		行
	 */
	private void scrollSelectedRow(JTable table, int row) {
		// Cell rectangle of the row's first column; scrollRectToVisible asks the enclosing scroll
		// pane to bring it into view.
		Rectangle rectangle = table.getCellRect(row, 0, false);
		if (rectangle != null) {
			table.scrollRectToVisible(rectangle);
		}
	}

	/**
	 * This method initializes jChoiseFilterPnl
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getChoiseFilterPnl() {
		if(jChoiseFilterPnl == null) {
			jChoiseFilterPnl = new JPanel();

			JPanel jChoiseFilterPnl1 = new JPanel();
			JPanel jChoiseFilterPnl2 = new JPanel();
			JPanel jChoiseFilterPnl3 = new JPanel();

			// GridLayout(0,2) gives two columns with rows added as needed. The left half holds the
			// label and API filters; the right half holds the data type filter and the four flag
			// combos in five columns.
			jChoiseFilterPnl1.setLayout(new GridLayout(0,2));
			jChoiseFilterPnl2.setLayout(new GridLayout(0,2));
			jChoiseFilterPnl3.setLayout(new GridLayout(0,5));
			jChoiseFilterPnl.setLayout(new BorderLayout());

			jChoiseFilterPnl2.add(getTextFeildFilterLabel(), null);
			jChoiseFilterPnl2.add(getTextFeildFilterApi(), null);
			jChoiseFilterPnl3.add(getTextFeildFilterDataType(), null);
			jChoiseFilterPnl3.add(getComboBoxFilterIsExternalId(), null);
			jChoiseFilterPnl3.add(getComboBoxFilterIsCreateable(), null);
			jChoiseFilterPnl3.add(getComboBoxFilterIsUpdateable(), null);
			jChoiseFilterPnl3.add(getComboBoxFilterIsNillable(), null);

			jChoiseFilterPnl1.add(jChoiseFilterPnl2);
			jChoiseFilterPnl1.add(jChoiseFilterPnl3);
			jChoiseFilterPnl.add(jChoiseFilterPnl1);
		}
		return jChoiseFilterPnl;
	}

	/**
	 * filed label
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFeildFilterLabel() {
		if(textFeildFilterLabel == null) {
			// A 25-column width hint; the grid cell decides the final width.
			textFeildFilterLabel = new JTextField(25);
			textFeildFilterLabel.getDocument().addDocumentListener(new TextFieldFilterListener());
		}
		return textFeildFilterLabel;
	}

	/**
	 * api
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFeildFilterApi() {
		if(textFeildFilterApi == null) {
			textFeildFilterApi = new JTextField(25);
			textFeildFilterApi.getDocument().addDocumentListener(new TextFieldFilterListener());
		}
		return textFeildFilterApi;
	}

	/**
	 * data type
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFeildFilterDataType() {
		if(textFeildFilterDataType == null) {
			textFeildFilterDataType = new JTextField(5);
			textFeildFilterDataType.getDocument().addDocumentListener(new TextFieldFilterListener());
		}
		return textFeildFilterDataType;
	}

	/**
	 * external id
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getComboBoxFilterIsExternalId() {
		if(comboBoxFilterIsExternalId == null) {
			comboBoxFilterIsExternalId = new JComboBox(COMBOBOX_FILTER_ITEM);
			comboBoxFilterIsExternalId.addItemListener(new ComboBoxFilterIdListener());
		}
		return comboBoxFilterIsExternalId;
	}

	/**
	 * Createable
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getComboBoxFilterIsCreateable() {
		if(comboBoxFilterIsCreateable == null) {
			comboBoxFilterIsCreateable = new JComboBox(COMBOBOX_FILTER_ITEM);
			comboBoxFilterIsCreateable.addItemListener(new ComboBoxFilterIdListener());
		}
		return comboBoxFilterIsCreateable;
	}

	/**
	 * Updateable
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getComboBoxFilterIsUpdateable() {
		if(comboBoxFilterIsUpdateable == null) {
			comboBoxFilterIsUpdateable = new JComboBox(COMBOBOX_FILTER_ITEM);
			comboBoxFilterIsUpdateable.addItemListener(new ComboBoxFilterIdListener());
		}
		return comboBoxFilterIsUpdateable;
	}

	/**
	 * IsNillable
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getComboBoxFilterIsNillable() {
		if(comboBoxFilterIsNillable == null) {
			comboBoxFilterIsNillable = new JComboBox(COMBOBOX_FILTER_ITEM);
			comboBoxFilterIsNillable.addItemListener(new ComboBoxFilterIdListener());
		}
		return comboBoxFilterIsNillable;
	}

	/**
	 * ComboBoxListener
	 */
	class ComboBoxFilterIdListener implements ItemListener {
		/**
		 * A single combo change fires a deselect and a select event, so this runs twice. Each run
		 * rebuilds from choiseFieldsMap, so both runs give the same result.
		 */
		public void itemStateChanged(ItemEvent e) {
			filterUnSelected();
		}
	}

	/**
	 * TextFieldListener
	 */
	class TextFieldFilterListener implements DocumentListener {
		/**
		 * Any insert, removal or attribute change in a filter's text refilters immediately.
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

	/**
	 * filter unselected fields
	 */
	protected void filterUnSelected() {
		// All seven filters are read live from the controls on every call; no earlier value is
		// cached.
		String labelFilter = textFeildFilterLabel.getText();
		String apiFilter = textFeildFilterApi.getText();
		String dataTypeFilter = textFeildFilterDataType.getText();
		String isExternalIdFilter = (String)comboBoxFilterIsExternalId.getSelectedItem();
		String isCreateableFilter = (String)comboBoxFilterIsCreateable.getSelectedItem();
		String isUpdateableFilter = (String)comboBoxFilterIsUpdateable.getSelectedItem();
		String isNillableFilter = (String)comboBoxFilterIsNillable.getSelectedItem();

		// A fresh sorted copy of the full unselected map is taken on each call, so edits other
		// handlers made to the previous filter map are replaced here.
		choiseFilterFieldsMap = new TreeMap<String, FieldStructure>(choiseFieldsMap);

		// Iterating a snapshot of the keys lets entries be removed from the map during the loop
		// without disturbing iteration.
		Object[] choiseFilterFieldsMapKey = choiseFilterFieldsMap.keySet().toArray(new String[0]);
		for (int i=0; i < choiseFilterFieldsMapKey.length; i++) {
			FieldStructure field = choiseFilterFieldsMap.get((String)choiseFilterFieldsMapKey[i]);
			// Text filters are case-insensitive prefix matches. Example: label filter "acc" keeps
			// a field labelled "Account Name" but drops "My Account". A field failing any check is
			// removed and the remaining checks are skipped.
			if (!CommonUtil.isNullOrEmptyString(labelFilter) &&
					!field.getLabel().toUpperCase().startsWith(labelFilter.toUpperCase())) {
				choiseFilterFieldsMap.remove((String)choiseFilterFieldsMapKey[i]);
				continue;
			}
			if (!CommonUtil.isNullOrEmptyString(apiFilter) &&
					!field.getName().toUpperCase().startsWith(apiFilter.toUpperCase())) {
				choiseFilterFieldsMap.remove((String)choiseFilterFieldsMapKey[i]);
				continue;
			}
			if (!CommonUtil.isNullOrEmptyString(dataTypeFilter) &&
					!field.getDataType().toUpperCase().startsWith(dataTypeFilter.toUpperCase())) {
				choiseFilterFieldsMap.remove((String)choiseFilterFieldsMapKey[i]);
				continue;
			}
			// A blank combo choice skips this check. Otherwise a field is removed when its flag
			// differs from the chosen value, since !flag == chosen holds exactly when flag !=
			// chosen. Example: with filter TRUE and a field that is not an external id, !false ==
			// true, so it is removed.
			if (!CommonUtil.isNullOrEmptyString(isExternalIdFilter) && !CHECK_BOX_FLG_EMPTY.equalsIgnoreCase(isExternalIdFilter)) {
				if (!field.isFieldIsExternalId() == Boolean.valueOf(isExternalIdFilter).booleanValue()) {
					choiseFilterFieldsMap.remove((String)choiseFilterFieldsMapKey[i]);
					continue;
				}
			}
			if (!CommonUtil.isNullOrEmptyString(isCreateableFilter) && !CHECK_BOX_FLG_EMPTY.equalsIgnoreCase(isCreateableFilter)) {
				if (!field.isFieldIsCreateable() == Boolean.valueOf(isCreateableFilter).booleanValue()) {
					choiseFilterFieldsMap.remove((String)choiseFilterFieldsMapKey[i]);
					continue;
				}
			}
			if (!CommonUtil.isNullOrEmptyString(isUpdateableFilter) && !CHECK_BOX_FLG_EMPTY.equalsIgnoreCase(isUpdateableFilter)) {
				if (!field.isFieldIsUpdateable() == Boolean.valueOf(isUpdateableFilter).booleanValue()) {
					choiseFilterFieldsMap.remove((String)choiseFilterFieldsMapKey[i]);
					continue;
				}
			}
			if (!CommonUtil.isNullOrEmptyString(isNillableFilter) && !CHECK_BOX_FLG_EMPTY.equalsIgnoreCase(isNillableFilter)) {
				if (!field.isFieldIsNillable() == Boolean.valueOf(isNillableFilter).booleanValue()) {
					choiseFilterFieldsMap.remove((String)choiseFilterFieldsMapKey[i]);
					continue;
				}
			}
		}

		// 未選択を表示
		showChoiseFields(choiseFilterFieldsMap);
	}
}
