/*
 * Describes the rbac.role_binding table to jOOQ: eighteen typed columns, the rbac schema, the
 * primary key and the Row18 row type used to build queries and map RoleBindingRecord rows. A
 * static reference instance stands for the unaliased table. The alias constructors wrap it, as()
 * wraps the current instance, and rename() returns a fresh unaliased table. The modified column is
 * registered as the record timestamp. Several columns carry database defaults (deleted false,
 * created and modified now(), last_change_id 1), which take effect only when an insert leaves them
 * out.
 */
package io.confluent.rbacdb.jooq.tables;

import io.confluent.rbacdb.jooq.Keys;
import io.confluent.rbacdb.jooq.Rbac;
import io.confluent.rbacdb.jooq.tables.records.RoleBindingRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row18;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Silences the unchecked warning from the raw cast to Row18 in fieldsRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RoleBinding extends TableImpl<RoleBindingRecord> {

    // Fixes the serialized form id of this serializable table definition.
    private static final long serialVersionUID = 925133624;

    /**
     * The reference instance of <code>rbac.role_binding</code>
     */
    public static final RoleBinding ROLE_BINDING = new RoleBinding();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RoleBindingRecord> getRecordType() {
        // jOOQ instantiates this class for every row fetched from role_binding.
        return RoleBindingRecord.class;
    }

    /**
     * The column <code>rbac.role_binding.id</code>.
     */
    public final TableField<RoleBindingRecord, String> ID = createField(DSL.name("id"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>rbac.role_binding.user_id</code>.
     */
    public final TableField<RoleBindingRecord, String> USER_ID = createField(DSL.name("user_id"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>rbac.role_binding.role_name</code>.
     */
    public final TableField<RoleBindingRecord, String> ROLE_NAME = createField(DSL.name("role_name"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>rbac.role_binding.organization_id</code>.
     */
    public final TableField<RoleBindingRecord, String> ORGANIZATION_ID = createField(DSL.name("organization_id"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.account_id</code>.
     */
    public final TableField<RoleBindingRecord, String> ACCOUNT_ID = createField(DSL.name("account_id"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.cloud_cluster_id</code>.
     */
    public final TableField<RoleBindingRecord, String> CLOUD_CLUSTER_ID = createField(DSL.name("cloud_cluster_id"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.logical_cluster_id</code>.
     */
    public final TableField<RoleBindingRecord, String> LOGICAL_CLUSTER_ID = createField(DSL.name("logical_cluster_id"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.cluster_type</code>.
     */
    public final TableField<RoleBindingRecord, String> CLUSTER_TYPE = createField(DSL.name("cluster_type"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.resource_type</code>.
     */
    public final TableField<RoleBindingRecord, String> RESOURCE_TYPE = createField(DSL.name("resource_type"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.resource_name</code>.
     */
    public final TableField<RoleBindingRecord, String> RESOURCE_NAME = createField(DSL.name("resource_name"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.pattern_type</code>.
     */
    public final TableField<RoleBindingRecord, String> PATTERN_TYPE = createField(DSL.name("pattern_type"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>rbac.role_binding.deleted</code>.
     */
    public final TableField<RoleBindingRecord, Boolean> DELETED = createField(DSL.name("deleted"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field("false", SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>rbac.role_binding.created</code>.
     */
    public final TableField<RoleBindingRecord, LocalDateTime> CREATED = createField(DSL.name("created"), SQLDataType.LOCALDATETIME.nullable(false).defaultValue(DSL.field("now()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>rbac.role_binding.created_by</code>.
     */
    public final TableField<RoleBindingRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>rbac.role_binding.modified</code>.
     */
    public final TableField<RoleBindingRecord, LocalDateTime> MODIFIED = createField(DSL.name("modified"), SQLDataType.LOCALDATETIME.nullable(false).defaultValue(DSL.field("now()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>rbac.role_binding.modified_by</code>.
     */
    public final TableField<RoleBindingRecord, String> MODIFIED_BY = createField(DSL.name("modified_by"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>rbac.role_binding.last_change_id</code>.
     */
    public final TableField<RoleBindingRecord, Long> LAST_CHANGE_ID = createField(DSL.name("last_change_id"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field("1", SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>rbac.role_binding.reason</code>.
     */
    public final TableField<RoleBindingRecord, JSONB> REASON = createField(DSL.name("reason"), SQLDataType.JSONB, this, "");

    // Used by the alias constructors, as() and rename(). A null aliased table makes the instance
    // the real table under the given name.
    private RoleBinding(Name alias, Table<RoleBindingRecord> aliased) {
        this(alias, aliased, null);
    }

    private RoleBinding(Name alias, Table<RoleBindingRecord> aliased, Field<?>[] parameters) {
        // Schema is passed as null because getSchema returns Rbac.RBAC. The empty comment and
        // TableOptions.table() mark an ordinary table with no stored comment.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>rbac.role_binding</code> table reference
     */
    public RoleBinding(String alias) {
        // Aliases built here always wrap the static reference instance, not the table the caller
        // may already be holding.
        this(DSL.name(alias), ROLE_BINDING);
    }

    /**
     * Create an aliased <code>rbac.role_binding</code> table reference
     */
    public RoleBinding(Name alias) {
        this(alias, ROLE_BINDING);
    }

    /**
     * Create a <code>rbac.role_binding</code> table reference
     */
    public RoleBinding() {
        // Names the base table role_binding with nothing aliased, and the static ROLE_BINDING
        // instance is created through this constructor.
        this(DSL.name("role_binding"), null);
    }

    // Builds an implicit-join path from child to role_binding along key, anchored to the reference
    // instance.
    public <O extends Record> RoleBinding(Table<O> child, ForeignKey<O, RoleBindingRecord> key) {
        super(child, key, ROLE_BINDING);
    }

    @Override
    public Schema getSchema() {
        // Supplies the rbac qualifier used when the table name is rendered.
        return Rbac.RBAC;
    }

    @Override
    public UniqueKey<RoleBindingRecord> getPrimaryKey() {
        // RoleBindingRecord update, delete and refresh locate their row through this key.
        return Keys.ROLE_BINDING_PKEY;
    }

    @Override
    public List<UniqueKey<RoleBindingRecord>> getKeys() {
        // Only the primary key is declared, so jOOQ sees no further unique constraints on
        // role_binding.
        return Arrays.<UniqueKey<RoleBindingRecord>>asList(Keys.ROLE_BINDING_PKEY);
    }

    @Override
    public TableField<RoleBindingRecord, LocalDateTime> getRecordTimestamp() {
        // Registering modified here lets jOOQ set it when a record is stored and, when optimistic
        // locking is enabled, compare it to detect rows changed concurrently. Changing the
        // returned field changes which column plays that role.
        return MODIFIED;
    }

    @Override
    public RoleBinding as(String alias) {
        // Wraps this instance rather than the reference table, so calling as on an alias nests the
        // aliases.
        return new RoleBinding(DSL.name(alias), this);
    }

    @Override
    public RoleBinding as(Name alias) {
        return new RoleBinding(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public RoleBinding rename(String name) {
        // Produces a new unaliased table with these columns under another name, dropping any
        // existing alias.
        return new RoleBinding(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RoleBinding rename(Name name) {
        return new RoleBinding(name, null);
    }

    // -------------------------------------------------------------------------
    // Row18 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row18<String, String, String, String, String, String, String, String, String, String, String, Boolean, LocalDateTime, String, LocalDateTime, String, Long, JSONB> fieldsRow() {
        // The Row18 order is id, user_id, role_name, the eight nullable text scope columns,
        // deleted, created, created_by, modified, modified_by, last_change_id and the nullable
        // JSONB reason. It must match the order the columns are declared, or the raw cast
        // misrepresents the types.
        return (Row18) super.fieldsRow();
    }
}
