/*
 * Turns a describe result into an SObjectStructure, handling a configured namespace. When
 * specify_name_space is off, the inherited conversion is used unchanged. Otherwise the namespace
 * prefix is removed from object, field, reference, relationship and child object names. Prefixed
 * and unprefixed names can then collide, and the prefixed one is kept. packageSObjectNames is
 * filled lazily and used to drop unprefixed references and children whose names are in it. Fields
 * and child relationships are collected in maps first, so a later prefixed entry can replace an
 * earlier unprefixed one before anything is copied into the structure.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.w2j.ChildRelationship;
import com.sforce.soap.partner.w2j.DescribeSObjectResult;
import com.sforce.soap.partner.w2j.Field;
import com.sforce.soap.partner.w2j.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * Salesforce 23.0用マネージャクラス。
 * 
 * 
 */
public class SforceManager230 extends AbstractSforceManager {

    /**
     * コンストラクタ
     * 
     * @param property
     * @param logger
     */
    public SforceManager230(final ResourceProperty property, final LogWriter logger) {
        super(property, logger);
    }

    /**
     * Returns the LoginResult of the inherited doReLogin unchanged.
     */
    protected LoginResult reLogin() throws Exception {
        return super.doReLogin();
    }

    @Override
    protected SObjectStructure getSObjectStructure(final DescribeSObjectResult results) throws Exception {

        // Without a namespace setting, none of the prefix stripping or collision handling below
        // runs.
        if (!super.specify_name_space) {
            return super.getSObjectStructure(results);
        }

        // Built only on the first namespaced describe and reused afterwards. The reference and
        // child checks below call contains on it, so it must be non-null by then.
        if (super.packageSObjectNames == null) {
            super.createSObjectNameMap();
        }

        FieldStructure field = null;
        Field fields[] = results.getFields();

        SObjectStructure result = new SObjectStructure();
        result.setObjectName(AdapterUtil.removePrefixNameSpace(results.getName(), super.name_space_string));
        result.setObjactLabel(results.getLabel());
        result.setActivateable(results.isActivateable());
        result.setCreateable(results.isCreateable());
        result.setCustom(results.isCustom());
        result.setDeleteable(results.isDeletable());

        result.setQueryable(results.isQueryable());
        result.setReplicateable(results.isReplicateable());
        result.setRetrieveable(results.isRetrieveable());
        result.setSearchable(results.isSearchable());
        result.setUndeleteable(results.isUndeletable());
        result.setUpdateable(results.isUpdateable());
        // Counts every described field, including those later skipped or replaced, so it can be
        // larger than the number of fields put into the structure.
        result.setNumberOfFields(fields.length);

        if (fields != null) {
            // Keys are the stripped names upper-cased, so the prefixed and unprefixed forms of one
            // field land on the same key whatever their case.
            Map fieldMap = new HashMap<String, FieldStructure>();
            for (int i = 0; i < fields.length; i++) {
                field = new FieldStructure();
                Field tmpField = fields[i];

                field.setByteLength(tmpField.getByteLength());
                field.setDigits(tmpField.getDigits());
                field.setLabel(tmpField.getLabel());
                field.setLength(tmpField.getLength());
                field.setPrecision(tmpField.getPrecision());
                field.setScale(tmpField.getScale());

                field.setDataType(tmpField.getType().getValue());

                field.setFieldIsAutoNumber(tmpField.isAutoNumber());
                field.setFieldIsCreateable(tmpField.isCreateable());

                field.setFieldIsCustom(tmpField.isCustom());
                field.setFieldIsDefaultedOnCreate(tmpField.isDefaultedOnCreate());
                field.setFieldIsFilterable(tmpField.isFilterable());
                field.setFieldIsNillable(tmpField.isNillable());
                field.setFieldIsRestrictedPicklist(tmpField.isRestrictedPicklist());
                field.setFieldIsUpdateable(tmpField.isUpdateable());

                field.setFieldIsExternalId(tmpField.getExternalId());

                // nameSpace
                field.setName(AdapterUtil.removePrefixNameSpace(tmpField.getName(), super.name_space_string));

                String[] refers = null;
                refers = tmpField.getReferenceTo();
                // A target is kept if it carries the namespace prefix or is not in
                // packageSObjectNames. Kept targets are stripped and stored once each. So if a
                // field points at both forms of one package object, only the prefixed target
                // survives, under its stripped name.
                if (refers != null && refers.length != 0) {
                    List<String> referenceList = new ArrayList<String>();
                    for (String refer : refers) {
                        if (AdapterUtil.isPrefixedNameSpace(refer, super.name_space_string)
                                || !super.packageSObjectNames.contains(refer)) {
                            refer = AdapterUtil.removePrefixNameSpace(refer, name_space_string);
                            if (!referenceList.contains(refer)) {
                                referenceList.add(refer);
                            }
                        }
                    }
                    // If every target was filtered out, the whole field is left out of the
                    // structure, not just its references.
                    if (referenceList.size() == 0) {
                        continue;
                    }
                    refers = referenceList.toArray(new String[0]);
                }

                // A null or empty reference array is stored as it came from the describe.
                field.setReferenceTos(refers);

                String relationShipName = null;

                // Any exception while reading or stripping the relationship name leaves the field
                // with a null relationship name instead of failing the describe.
                try {
                    relationShipName = tmpField.getRelationshipName();
                    relationShipName = AdapterUtil.removePrefixNameSpace(
                            relationShipName,
                            super.name_space_string);
                } catch (Exception ignore) {
                    relationShipName = null;
                }
                field.setRelationshipName(relationShipName);

                // On a key clash, an unprefixed field never replaces the stored one, while a
                // prefixed field always does. So the prefixed form wins whichever order the two
                // forms arrive in.
                if (fieldMap.containsKey(field.getName().toUpperCase())) {
                    if (!AdapterUtil.isPrefixedNameSpace(tmpField.getName(), super.name_space_string)) {
                        continue;
                    } else {
                        fieldMap.remove(field.getName().toUpperCase());

                    }
                }

                fieldMap.put(field.getName().toUpperCase(), field);
            }

            // Each surviving field is stored under its upper-cased stripped name.
            for (Iterator it = fieldMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                result.putFields(entry.getKey().toString(), (FieldStructure) entry.getValue());
            }
        }

        ChildRelationship[] childRelas = results.getChildRelationships();
        if (childRelas != null) {
            int length = childRelas.length;
            Map childObjNameMap = new HashMap<String, String>();
            for (int i = 0; i < length; i++) {
                String relationshipName = childRelas[i].getRelationshipName();
                String childObjectName = childRelas[i].getChildSObject();

                // Relationships without a name or child object cannot form a display key and are
                // ignored.
                if (relationshipName == null || "".equals(relationshipName) || childObjectName == null
                        || "".equals(childObjectName)) {
                    continue;
                }

                // Same rule as for references: an unprefixed child whose name is in
                // packageSObjectNames is dropped.
                if (!AdapterUtil.isPrefixedNameSpace(childObjectName, super.name_space_string)
                        && packageSObjectNames.contains(childObjectName)) {
                    continue;
                }

                childObjectName = AdapterUtil.removePrefixNameSpace(childObjectName, super.name_space_string);
                relationshipName = AdapterUtil.removePrefixNameSpace(relationshipName, super.name_space_string);

                // The clash check uses the stripped relationship name, but whether it is prefixed
                // is judged on the original name. A prefixed relationship replaces the stored
                // child object, and an unprefixed one is discarded.
                if (childObjNameMap.containsKey(relationshipName)) {
                    if (!AdapterUtil.isPrefixedNameSpace(
                            childRelas[i].getRelationshipName(),
                            super.name_space_string)) {
                        continue;
                    } else {
                        childObjNameMap.remove(relationshipName);
                        childObjNameMap.put(relationshipName, childObjectName);
                        continue;
                    }
                }

                childObjNameMap.put(relationshipName, childObjectName);
            }

            for (Iterator it = childObjNameMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String relationshipName = entry.getKey().toString();
                String childObjName = entry.getValue().toString();

                // For example, child object Contact with relationship Contacts gives the key
                // Contact(Contacts). Both the relationship name and the child object name are
                // registered under that key.
                String newName = childObjName + "(" + relationshipName + ")";

                result.putChildRelationshipName(newName, relationshipName);
                result.putChildRelationshipObjectName(newName, childObjName);
            }
        }

        return result;
    }

}
