/*
 * Holds one row of the public.role_binding table as an updatable jOOQ record of 18 typed values,
 * stored by position from index 0 to 17. Each named setter and getter writes or reads one fixed
 * index through set and get of UpdatableRecordImpl. Every Record18 accessor goes through those
 * same named methods, so valueN and componentN both read index N minus 1, and fieldN names the
 * column for that index. The typed values and the Field objects of RoleBinding.ROLE_BINDING must
 * stay in the same order, because jOOQ pairs them by position when it reads, inserts or updates
 * the row.
 */
package io.confluent.rbacdb.jooq.tables.records;

import io.confluent.rbacdb.jooq.tables.RoleBinding;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.Record18;
import org.jooq.Row18;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw casts in key(), fieldsRow() and valuesRow() narrow untyped superclass results to generic
 * types, which would otherwise raise unchecked and rawtypes warnings.
 */
@java.lang.SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RoleBindingRecord extends UpdatableRecordImpl<RoleBindingRecord> implements Record18<String, String, String, String, String, String, String, String, String, String, String, Boolean, LocalDateTime, String, LocalDateTime, String, Long, JSONB> {

    // Serialized instances match this class only while this value stays the same; changing it
    // makes previously serialized records fail to deserialize with InvalidClassException.
    private static final long serialVersionUID = 2112390906;

    /**
     * Setter for <code>public.role_binding.id</code>.
     */
    public void setId(String value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.role_binding.id</code>.
     */
    public String getId() {
        // Index 0 pairs with field1(), the ID column. The cast only narrows the Object stored by
        // set(0, ...), so a value of another type placed at that index by position would fail here
        // with ClassCastException.
        return (String) get(0);
    }

    /**
     * Setter for <code>public.role_binding.user_id</code>.
     */
    public void setUserId(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.role_binding.user_id</code>.
     */
    public String getUserId() {
        // Each getter reads the slot its setter writes: setUserId("u") then getUserId() gives "u",
        // while a slot never set on a new record reads null.
        return (String) get(1);
    }

    /**
     * Setter for <code>public.role_binding.role_name</code>.
     */
    public void setRoleName(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>public.role_binding.role_name</code>.
     */
    public String getRoleName() {
        return (String) get(2);
    }

    /**
     * Setter for <code>public.role_binding.organization_id</code>.
     */
    public void setOrganizationId(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>public.role_binding.organization_id</code>.
     */
    public String getOrganizationId() {
        return (String) get(3);
    }

    /**
     * Setter for <code>public.role_binding.account_id</code>.
     */
    public void setAccountId(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>public.role_binding.account_id</code>.
     */
    public String getAccountId() {
        return (String) get(4);
    }

    /**
     * Setter for <code>public.role_binding.cloud_cluster_id</code>.
     */
    public void setCloudClusterId(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>public.role_binding.cloud_cluster_id</code>.
     */
    public String getCloudClusterId() {
        return (String) get(5);
    }

    /**
     * Setter for <code>public.role_binding.logical_cluster_id</code>.
     */
    public void setLogicalClusterId(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>public.role_binding.logical_cluster_id</code>.
     */
    public String getLogicalClusterId() {
        return (String) get(6);
    }

    /**
     * Setter for <code>public.role_binding.cluster_type</code>.
     */
    public void setClusterType(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>public.role_binding.cluster_type</code>.
     */
    public String getClusterType() {
        return (String) get(7);
    }

    /**
     * Setter for <code>public.role_binding.resource_type</code>.
     */
    public void setResourceType(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>public.role_binding.resource_type</code>.
     */
    public String getResourceType() {
        return (String) get(8);
    }

    /**
     * Setter for <code>public.role_binding.resource_name</code>.
     */
    public void setResourceName(String value) {
        set(9, value);
    }

    /**
     * Getter for <code>public.role_binding.resource_name</code>.
     */
    public String getResourceName() {
        return (String) get(9);
    }

    /**
     * Setter for <code>public.role_binding.pattern_type</code>.
     */
    public void setPatternType(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>public.role_binding.pattern_type</code>.
     */
    public String getPatternType() {
        return (String) get(10);
    }

    /**
     * Setter for <code>public.role_binding.deleted</code>.
     */
    public void setDeleted(Boolean value) {
        set(11, value);
    }

    /**
     * Getter for <code>public.role_binding.deleted</code>.
     */
    public Boolean getDeleted() {
        // Returned boxed, so a null deleted value reaches callers as null, and unboxing it, as in
        // if (rec.getDeleted()), throws NullPointerException.
        return (Boolean) get(11);
    }

    /**
     * Setter for <code>public.role_binding.created</code>.
     */
    public void setCreated(LocalDateTime value) {
        set(12, value);
    }

    /**
     * Getter for <code>public.role_binding.created</code>.
     */
    public LocalDateTime getCreated() {
        // The value is a LocalDateTime with no offset, so the record itself carries no time zone
        // for created or modified.
        return (LocalDateTime) get(12);
    }

    /**
     * Setter for <code>public.role_binding.created_by</code>.
     */
    public void setCreatedBy(String value) {
        set(13, value);
    }

    /**
     * Getter for <code>public.role_binding.created_by</code>.
     */
    public String getCreatedBy() {
        return (String) get(13);
    }

    /**
     * Setter for <code>public.role_binding.modified</code>.
     */
    public void setModified(LocalDateTime value) {
        set(14, value);
    }

    /**
     * Getter for <code>public.role_binding.modified</code>.
     */
    public LocalDateTime getModified() {
        return (LocalDateTime) get(14);
    }

    /**
     * Setter for <code>public.role_binding.modified_by</code>.
     */
    public void setModifiedBy(String value) {
        set(15, value);
    }

    /**
     * Getter for <code>public.role_binding.modified_by</code>.
     */
    public String getModifiedBy() {
        return (String) get(15);
    }

    /**
     * Setter for <code>public.role_binding.last_change_id</code>.
     */
    public void setLastChangeId(Long value) {
        set(16, value);
    }

    /**
     * Getter for <code>public.role_binding.last_change_id</code>.
     */
    public Long getLastChangeId() {
        // Boxed like getDeleted(), so a missing last_change_id is null rather than 0, and
        // assigning it to a long throws NullPointerException.
        return (Long) get(16);
    }

    /**
     * Setter for <code>public.role_binding.reason</code>.
     */
    public void setReason(JSONB value) {
        set(17, value);
    }

    /**
     * Getter for <code>public.role_binding.reason</code>.
     */
    public JSONB getReason() {
        // The JSONB wrapper only carries the JSON text; nothing in this record parses or validates
        // it.
        return (JSONB) get(17);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<String> key() {
        // Narrows the superclass key record to a single String value; the cast holds only while
        // the table's primary key has exactly one String column, as the Record1<String> return
        // type states.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record18 type implementation
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Row18<String, String, String, String, String, String, String, String, String, String, String, Boolean, LocalDateTime, String, LocalDateTime, String, Long, JSONB> fieldsRow() {
        // Gives the column fields of this record as one typed Row18, in the same position order
        // the getters use.
        return (Row18) super.fieldsRow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Row18<String, String, String, String, String, String, String, String, String, String, String, Boolean, LocalDateTime, String, LocalDateTime, String, Long, JSONB> valuesRow() {
        // Unlike fieldsRow(), which holds column references, this row wraps the record's current
        // values.
        return (Row18) super.valuesRow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field1() {
        // field1() through field18() return static column objects of RoleBinding.ROLE_BINDING, not
        // anything held by the record, so every instance gives the same result. Their order must
        // match the indices the getters use, e.g. field12() is DELETED because getDeleted() reads
        // index 11.
        return RoleBinding.ROLE_BINDING.ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field2() {
        return RoleBinding.ROLE_BINDING.USER_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field3() {
        return RoleBinding.ROLE_BINDING.ROLE_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field4() {
        return RoleBinding.ROLE_BINDING.ORGANIZATION_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field5() {
        return RoleBinding.ROLE_BINDING.ACCOUNT_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field6() {
        return RoleBinding.ROLE_BINDING.CLOUD_CLUSTER_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field7() {
        return RoleBinding.ROLE_BINDING.LOGICAL_CLUSTER_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field8() {
        return RoleBinding.ROLE_BINDING.CLUSTER_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field9() {
        return RoleBinding.ROLE_BINDING.RESOURCE_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field10() {
        return RoleBinding.ROLE_BINDING.RESOURCE_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field11() {
        return RoleBinding.ROLE_BINDING.PATTERN_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<Boolean> field12() {
        // Index 11 is the only Boolean column, 16 the only Long and 17 the only JSONB; each
        // fieldN() generic type must equal the type that the matching getter casts to.
        return RoleBinding.ROLE_BINDING.DELETED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<LocalDateTime> field13() {
        return RoleBinding.ROLE_BINDING.CREATED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field14() {
        return RoleBinding.ROLE_BINDING.CREATED_BY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<LocalDateTime> field15() {
        return RoleBinding.ROLE_BINDING.MODIFIED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<String> field16() {
        return RoleBinding.ROLE_BINDING.MODIFIED_BY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<Long> field17() {
        return RoleBinding.ROLE_BINDING.LAST_CHANGE_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field<JSONB> field18() {
        return RoleBinding.ROLE_BINDING.REASON;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component1() {
        // componentN() only delegates to the matching getter, so component1() and value1() both
        // read index 0 and cannot disagree.
        return getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component2() {
        return getUserId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component3() {
        return getRoleName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component4() {
        return getOrganizationId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component5() {
        return getAccountId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component6() {
        return getCloudClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component7() {
        return getLogicalClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component8() {
        return getClusterType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component9() {
        return getResourceType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component10() {
        return getResourceName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component11() {
        return getPatternType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean component12() {
        // Like getDeleted(), this can return null.
        return getDeleted();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime component13() {
        return getCreated();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component14() {
        return getCreatedBy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime component15() {
        return getModified();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component16() {
        return getModifiedBy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long component17() {
        return getLastChangeId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONB component18() {
        return getReason();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value1() {
        // These reads are identical to componentN(); both exist because the implemented record
        // interfaces declare each, as the @Override marks show.
        return getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value2() {
        return getUserId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value3() {
        return getRoleName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value4() {
        return getOrganizationId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value5() {
        return getAccountId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value6() {
        return getCloudClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value7() {
        return getLogicalClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value8() {
        return getClusterType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value9() {
        return getResourceType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value10() {
        return getResourceName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value11() {
        return getPatternType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean value12() {
        return getDeleted();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime value13() {
        return getCreated();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value14() {
        return getCreatedBy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime value15() {
        return getModified();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value16() {
        return getModifiedBy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long value17() {
        // Null when last_change_id is unset, same as getLastChangeId().
        return getLastChangeId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONB value18() {
        return getReason();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value1(String value) {
        // Each one-argument valueN() writes through the named setter and returns this, so calls
        // chain: rec.value2("u").value3("r") sets user_id and role_name on the same record.
        setId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value2(String value) {
        setUserId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value3(String value) {
        setRoleName(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value4(String value) {
        setOrganizationId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value5(String value) {
        setAccountId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value6(String value) {
        setCloudClusterId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value7(String value) {
        setLogicalClusterId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value8(String value) {
        setClusterType(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value9(String value) {
        setResourceType(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value10(String value) {
        setResourceName(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value11(String value) {
        setPatternType(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value12(Boolean value) {
        // Accepts null as well as true or false, since the slot is a boxed Boolean.
        setDeleted(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value13(LocalDateTime value) {
        setCreated(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value14(String value) {
        setCreatedBy(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value15(LocalDateTime value) {
        setModified(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value16(String value) {
        setModifiedBy(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value17(Long value) {
        setLastChangeId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord value18(JSONB value) {
        setReason(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RoleBindingRecord values(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, String value11, Boolean value12, LocalDateTime value13, String value14, LocalDateTime value15, String value16, Long value17, JSONB value18) {
        // Assigns the 18 arguments strictly by position, from value1 to value18, each through its
        // named setter. Swapping two String arguments still compiles but puts each value in the
        // other's column, e.g. passing roleName second stores it as user_id.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        value9(value9);
        value10(value10);
        value11(value11);
        value12(value12);
        value13(value13);
        value14(value14);
        value15(value15);
        value16(value16);
        value17(value17);
        value18(value18);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached RoleBindingRecord
     */
    public RoleBindingRecord() {
        // Binds the record to the ROLE_BINDING table definition with every value null. It is
        // attached to no database configuration, so store() has no connection to use until the
        // record is attached or created through a DSLContext.
        super(RoleBinding.ROLE_BINDING);
    }

    /**
     * Create a detached, initialised RoleBindingRecord
     */
    public RoleBindingRecord(String id, String userId, String roleName, String organizationId, String accountId, String cloudClusterId, String logicalClusterId, String clusterType, String resourceType, String resourceName, String patternType, Boolean deleted, LocalDateTime created, String createdBy, LocalDateTime modified, String modifiedBy, Long lastChangeId, JSONB reason) {
        // Calls set(index, ...) directly rather than the named setters, with the same effect.
        // Parameter order must match the indices 0 to 17, so for example the twelfth argument,
        // deleted, goes to index 11.
        super(RoleBinding.ROLE_BINDING);

        set(0, id);
        set(1, userId);
        set(2, roleName);
        set(3, organizationId);
        set(4, accountId);
        set(5, cloudClusterId);
        set(6, logicalClusterId);
        set(7, clusterType);
        set(8, resourceType);
        set(9, resourceName);
        set(10, patternType);
        set(11, deleted);
        set(12, created);
        set(13, createdBy);
        set(14, modified);
        set(15, modifiedBy);
        set(16, lastChangeId);
        set(17, reason);
    }
}
