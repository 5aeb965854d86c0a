/*
 * Drives a modal dialog in which the user moves fields of one SObjectStructure between a choice
 * table and a selected table. The constructor asks CommonUtil for field, API-name and label maps,
 * all keyed by upper-case API name, then seeds the selected set from parentApiNames and the choice
 * set from every other field. Each move edits choiseFieldsMap and selectedFieldsMap, after which
 * filterUnSelected rebuilds the choice table through the current filter widgets and
 * showSelectedFields rebuilds the selected table. Table column 1 holds the API name, which is
 * upper-cased to look a field up in every map.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class SchemaCreateC2PAssistant extends SchemaCreateAssistant {
    /**
     * Field metadata by upper-case API name; the constructor replaces this empty map, as it does
     * the other two maps initialised here.
     */
    private Map<String, FieldStructure> fieldsMap = new LinkedHashMap<String, FieldStructure>();

    private Map<String, String> apiNamesMap = new LinkedHashMap<String, String>();

    /**
     * Passed to the CommonUtil map builders; the constructor does not check it for null.
     */
    private Map<String, SObjectStructure> sObjectsMap;

    private Map<String, String> labelNamesMap = new LinkedHashMap<String, String>();

    /**
     * Only sObjectStructureObj and parentApiNames are checked for null. The three maps must be
     * filled before the seeding calls, which read fieldsMap through getFieldStructure.
     */
    public SchemaCreateC2PAssistant(Map<String, SObjectStructure> sObjectsMap, Object sObjectStructureObj,
            String[] parentApiNames) {
        if (sObjectStructureObj == null) {
            throw new SalesforceAdapterIllegalArgumentException("sObjectStructure should not be null.");
        }
        if (parentApiNames == null) {
            throw new SalesforceAdapterIllegalArgumentException("parentApiNames should not be null.");
        }

        this.sObjectStructure = (SObjectStructure) sObjectStructureObj;
        this.sObjectsMap = sObjectsMap;
        this.parentApiNames = parentApiNames;
        super.setModal(true);
        super.setLocationByPlatform(true);

        initialize();

        // The query object info is computed once and passed to all three map builders below.
        String[][] c2pRelationshipQueryObjectInfo = CommonUtil.getC2PRelationshipQueryObjectInfo(sObjectStructure,
                CommonUtil.createApiFieldsMap(sObjectStructure), sObjectsMap);

        this.apiNamesMap = CommonUtil.getC2PRelationshipQueryColumnApiNamesMap(sObjectStructure, sObjectsMap,
                c2pRelationshipQueryObjectInfo);
        this.fieldsMap = CommonUtil.getC2PRelationshipQueryFieldsMap(sObjectStructure, sObjectsMap,
                c2pRelationshipQueryObjectInfo);
        this.labelNamesMap = CommonUtil.getC2PRelationshipQueryColumnLabelNamesMap(sObjectStructure, sObjectsMap,
                c2pRelationshipQueryObjectInfo);

        // For example, with parentApiNames {"Name", "Foo__c"} and only NAME in fieldsMap, the
        // choice set gets every key except NAME and the selected set gets NAME alone.
        setInitialChoiseFieldsMap();
        setInitialSelectedFieldsMap();

        setupTableColumnWidth();
        showTableInfo();
        showChoiseFields(choiseFieldsMap);
        showSelectedFields();
    }

    /**
     * Moves the double-clicked field from the choice side to the selected side, then redraws both
     * tables.
     */
    protected void choiseFieldsTblDoubleClicked(int row) {
        String apiName = (String) choiseFieldsTblMdl.getValueAt(row, 1);
        choiseFieldsMap.remove(apiName.toUpperCase());
        // The filtered map stays null until filterUnSelected first runs, so it is only updated
        // once it exists.
        if (choiseFilterFieldsMap != null) {
            choiseFilterFieldsMap.remove(apiName.toUpperCase());
        }
        selectedFieldsMap.put(apiName.toUpperCase(), getFieldStructure(apiName.toUpperCase()));

        filterUnSelected();
        showSelectedFields();
    }

    protected void selectedFieldsTblDoubleClicked(int row) {
        String apiName = (String) selectedFieldsTblMdl.getValueAt(row, 1);
        selectedFieldsMap.remove(apiName.toUpperCase());

        // The field goes back to the choice side; filterUnSelected then decides whether the
        // current filter shows it.
        choiseFieldsMap.put(apiName.toUpperCase(), getFieldStructure(apiName.toUpperCase()));
        if (choiseFilterFieldsMap != null) {
            choiseFilterFieldsMap.put(apiName.toUpperCase(), getFieldStructure(apiName.toUpperCase()));
        }

        filterUnSelected();
        showSelectedFields();
    }

    protected void selectBtnClicked() {
        // With no rows in the choice table there is nothing to move.
        if (choiseFieldsTblMdl.getRowCount() == 0) {
            return;
        }

        // The model is not rebuilt until after the loop, so every selected index still points at
        // the row the user picked.
        int[] rowIdxs = choiseFieldsTbl.getSelectedRows();

        for (int i = 0; i < rowIdxs.length; i++) {
            String apiName = (String) choiseFieldsTblMdl.getValueAt(rowIdxs[i], 1);
            choiseFieldsMap.remove(apiName.toUpperCase());
            if (choiseFilterFieldsMap != null) {
                choiseFilterFieldsMap.remove(apiName.toUpperCase());
            }
            selectedFieldsMap.put(apiName.toUpperCase(), getFieldStructure(apiName.toUpperCase()));
        }

        filterUnSelected();
        showSelectedFields();
    }

    protected void unselectBtnClicked() {
        if (selectedFieldsTblMdl.getRowCount() == 0) {
            return;
        }

        int[] rowIdxs = selectedFieldsTbl.getSelectedRows();

        // Each selected row is moved back to the choice side, mirroring selectBtnClicked.
        for (int i = 0; i < rowIdxs.length; i++) {
            String apiName = (String) selectedFieldsTblMdl.getValueAt(rowIdxs[i], 1);
            selectedFieldsMap.remove(apiName.toUpperCase());
            choiseFieldsMap.put(apiName.toUpperCase(), getFieldStructure(apiName.toUpperCase()));
            if (choiseFilterFieldsMap != null) {
                choiseFilterFieldsMap.put(apiName.toUpperCase(), getFieldStructure(apiName.toUpperCase()));
            }
        }

        filterUnSelected();
        showSelectedFields();
    }

    protected void setInitialChoiseFieldsMap() {
        // Every known field starts as a choice; the parent API names are then removed so no field
        // appears on both sides.
        Iterator<String> iter = fieldsMap.keySet().iterator();
        while (iter.hasNext()) {
            String na = (String) iter.next();
            choiseFieldsMap.put(na.toUpperCase(), getFieldStructure(na.toUpperCase()));
        }

        if (parentApiNames != null) {
            for (int i = 0; i < parentApiNames.length; i++) {
                if (choiseFieldsMap.containsKey(parentApiNames[i].toUpperCase())) {
                    choiseFieldsMap.remove(parentApiNames[i].toUpperCase());
                }
            }
        }
    }

    protected void setInitialSelectedFieldsMap() {
        if (parentApiNames == null) {
            return;
        }

        for (int i = 0; i < parentApiNames.length; i++) {
            FieldStructure fs = getFieldStructure(parentApiNames[i].toUpperCase());
            // Names with no entry in fieldsMap are dropped silently.
            if (fs != null) {
                selectedFieldsMap.put(parentApiNames[i].toUpperCase(), fs);
            }
        }
    }

    /**
     * The parameter hides the fieldsMap field, so rows follow the iteration order of whichever map
     * is passed in.
     */
    protected void showChoiseFields(Map<String, FieldStructure> fieldsMap) {
        // Clearing first makes each call a full redraw rather than an append.
        choiseFieldsTblMdl.setRowCount(0);

        Iterator<String> iter = fieldsMap.keySet().iterator();
        while (iter.hasNext()) {
            Vector<Object> row = new Vector<Object>();
            String apiName = (String) iter.next();
            // Keys come from maps filled from fieldsMap, so each lookup here finds its field.
            FieldStructure fs = getFieldStructure(apiName);

            // Columns are label, API name, data type, then four Boolean flags: external id,
            // createable, updateable, nillable.
            row.addElement(getLabelName(apiName));
            row.addElement(getApiName(apiName));
            row.addElement(fs.getDataType());
            row.addElement(new Boolean(fs.isFieldIsExternalId()));
            row.addElement(new Boolean(fs.isFieldIsCreateable()));
            row.addElement(new Boolean(fs.isFieldIsUpdateable()));
            row.addElement(new Boolean(fs.isFieldIsNillable()));
            choiseFieldsTblMdl.addRow(row);
        }
    }

    protected void showSelectedFields() {
        selectedFieldsTblMdl.setRowCount(0);
        Iterator<String> iter = selectedFieldsMap.keySet().iterator();
        while (iter.hasNext()) {
            Vector<Object> row = new Vector<Object>();
            String apiName = (String) iter.next();
            FieldStructure fs = getFieldStructure(apiName);

            row.addElement(getLabelName(apiName));
            row.addElement(getApiName(apiName));
            row.addElement(fs.getDataType());
            row.addElement(new Boolean(fs.isFieldIsExternalId()));
            row.addElement(new Boolean(fs.isFieldIsCreateable()));
            row.addElement(new Boolean(fs.isFieldIsUpdateable()));
            row.addElement(new Boolean(fs.isFieldIsNillable()));
            selectedFieldsTblMdl.addRow(row);
        }
    }

    /**
     * All three lookups upper-case their argument, so callers may pass the display name read from
     * the table.
     */
    private FieldStructure getFieldStructure(String apiName) {
        return (FieldStructure) fieldsMap.get(apiName.toUpperCase());
    }

    private String getApiName(String apiName) {
        return (String) apiNamesMap.get(apiName.toUpperCase());
    }

    private String getLabelName(String apiName) {
        return (String) labelNamesMap.get(apiName.toUpperCase());
    }

    /**
     * Rebuilds the filtered choice map from scratch on every call and shows only fields that pass
     * every active filter.
     */
    protected void filterUnSelected() {
        String labelNameFilter = textFeildFilterLabel.getText();
        String apiNameFilter = textFeildFilterApi.getText();
        String dataTypeFilter = textFeildFilterDataType.getText();
        String isExternalIdFilter = (String) comboBoxFilterIsExternalId.getSelectedItem();
        String isCreateableFilter = (String) comboBoxFilterIsCreateable.getSelectedItem();
        String isUpdateableFilter = (String) comboBoxFilterIsUpdateable.getSelectedItem();
        String isNillableFilter = (String) comboBoxFilterIsNillable.getSelectedItem();
        // A TreeMap copy leaves choiseFieldsMap intact and orders the shown rows by upper-case
        // key.
        choiseFilterFieldsMap = new TreeMap<String, FieldStructure>(choiseFieldsMap);

        // Keys are copied to an array first so entries can be removed from the map while looping.
        String[] keys = (String[]) choiseFilterFieldsMap.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            FieldStructure fieldStructure = (FieldStructure) choiseFilterFieldsMap.get(keys[i]);

            // Text filters are case-insensitive prefix matches; a field is dropped at the first
            // filter it fails. For example, filter "acc" keeps a label "Account Name" but drops
            // "Name".
            if (!CommonUtil.isNullOrEmptyString(labelNameFilter)
                    && !getLabelName(keys[i]).toUpperCase().startsWith(labelNameFilter.toUpperCase())) {
                choiseFilterFieldsMap.remove(keys[i]);
            } else if (!CommonUtil.isNullOrEmptyString(apiNameFilter)
                    && !getApiName(keys[i]).toUpperCase().startsWith(apiNameFilter.toUpperCase())) {
                choiseFilterFieldsMap.remove(keys[i]);
            } else if (!CommonUtil.isNullOrEmptyString(dataTypeFilter)
                    && !fieldStructure.getDataType().toUpperCase().startsWith(dataTypeFilter.toUpperCase())) {
                choiseFilterFieldsMap.remove(keys[i]);
            } else if (!CommonUtil.isNullOrEmptyString(isExternalIdFilter)
                    && !"".equalsIgnoreCase(isExternalIdFilter)
                    && !fieldStructure.isFieldIsExternalId() == Boolean.valueOf(isExternalIdFilter).booleanValue()) {
                // Reached when the combo holds a value and the negated flag equals Boolean.valueOf
                // of it, that is, when the flag differs. With "true" selected, a field that is not
                // an external id is removed; a choice spelled other than "true", ignoring case,
                // counts as false.
                choiseFilterFieldsMap.remove(keys[i]);
            } else if (!CommonUtil.isNullOrEmptyString(isCreateableFilter)
                    && !"".equalsIgnoreCase(isCreateableFilter)
                    && !fieldStructure.isFieldIsCreateable() == Boolean.valueOf(isCreateableFilter).booleanValue()) {
                choiseFilterFieldsMap.remove(keys[i]);
            } else if (!CommonUtil.isNullOrEmptyString(isUpdateableFilter)
                    && !"".equalsIgnoreCase(isUpdateableFilter)
                    && !fieldStructure.isFieldIsUpdateable() == Boolean.valueOf(isUpdateableFilter).booleanValue()) {
                choiseFilterFieldsMap.remove(keys[i]);
            } else if (!CommonUtil.isNullOrEmptyString(isNillableFilter)
                    && !"".equalsIgnoreCase(isNillableFilter)
                    && !fieldStructure.isFieldIsNillable() == Boolean.valueOf(isNillableFilter).booleanValue()) {
                choiseFilterFieldsMap.remove(keys[i]);
            }
        }

        // Only the filtered copy is shown; choiseFieldsMap keeps every unselected field.
        showChoiseFields(choiseFilterFieldsMap);
    }
}
