/*
 * Describes the rbac.extractor_publisher_state table to jOOQ so queries can be built against it
 * and its rows mapped to ExtractorPublisherStateRecord. A static reference instance stands for the
 * unaliased table. The alias constructors wrap that instance, as() wraps the current one, and
 * rename() builds a fresh unaliased table. The order in which the four columns are declared fixes
 * the indexes 0 to 3 that the record reads and writes, and fieldsRow returns its Row4 in that same
 * order.
 */
package io.confluent.rbacdb.jooq.tables;

import io.confluent.rbacdb.jooq.Keys;
import io.confluent.rbacdb.jooq.Rbac;
import io.confluent.rbacdb.jooq.tables.records.ExtractorPublisherStateRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Record;
import org.jooq.Row4;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Silences the unchecked warnings raised by the raw cast to Row4 in fieldsRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExtractorPublisherState extends TableImpl<ExtractorPublisherStateRecord> {

    // TableImpl is serializable, and this fixed id identifies the serialized form of this table
    // definition.
    private static final long serialVersionUID = 155857784;

    /**
     * The reference instance of <code>rbac.extractor_publisher_state</code>
     */
    public static final ExtractorPublisherState EXTRACTOR_PUBLISHER_STATE = new ExtractorPublisherState();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ExtractorPublisherStateRecord> getRecordType() {
        // jOOQ instantiates this class for every row it fetches from this table.
        return ExtractorPublisherStateRecord.class;
    }

    /**
     * The column <code>rbac.extractor_publisher_state.events_kafka_message_sequence_id</code>.
     */
    public final TableField<ExtractorPublisherStateRecord, Long> EVENTS_KAFKA_MESSAGE_SEQUENCE_ID = createField(DSL.name("events_kafka_message_sequence_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>rbac.extractor_publisher_state.role_binding_last_change_id</code>.
     */
    public final TableField<ExtractorPublisherStateRecord, Long> ROLE_BINDING_LAST_CHANGE_ID = createField(DSL.name("role_binding_last_change_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>rbac.extractor_publisher_state.created</code>.
     */
    public final TableField<ExtractorPublisherStateRecord, LocalDateTime> CREATED = createField(DSL.name("created"), SQLDataType.LOCALDATETIME.nullable(false).defaultValue(DSL.field("now()", SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>rbac.extractor_publisher_state.publish_type</code>.
     */
    public final TableField<ExtractorPublisherStateRecord, String> PUBLISH_TYPE = createField(DSL.name("publish_type"), SQLDataType.CLOB, this, "");

    // Used by the alias constructors, as() and rename(). A null aliased table means the instance
    // stands for the real table under the given name.
    private ExtractorPublisherState(Name alias, Table<ExtractorPublisherStateRecord> aliased) {
        this(alias, aliased, null);
    }

    private ExtractorPublisherState(Name alias, Table<ExtractorPublisherStateRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null because getSchema supplies Rbac.RBAC. The empty comment and
        // TableOptions.table() describe a plain table with no stored comment.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>rbac.extractor_publisher_state</code> table reference
     */
    public ExtractorPublisherState(String alias) {
        // The public alias constructors always wrap the static reference instance, so the aliased
        // columns resolve to the base table.
        this(DSL.name(alias), EXTRACTOR_PUBLISHER_STATE);
    }

    /**
     * Create an aliased <code>rbac.extractor_publisher_state</code> table reference
     */
    public ExtractorPublisherState(Name alias) {
        this(alias, EXTRACTOR_PUBLISHER_STATE);
    }

    /**
     * Create a <code>rbac.extractor_publisher_state</code> table reference
     */
    public ExtractorPublisherState() {
        // Passing no aliased table makes this the base table named extractor_publisher_state, and
        // the static reference instance is built through here.
        this(DSL.name("extractor_publisher_state"), null);
    }

    // Builds a path from child to this table along key, which jOOQ uses for implicit joins. The
    // path is anchored to the reference instance.
    public <O extends Record> ExtractorPublisherState(Table<O> child, ForeignKey<O, ExtractorPublisherStateRecord> key) {
        super(child, key, EXTRACTOR_PUBLISHER_STATE);
    }

    @Override
    public Schema getSchema() {
        // Qualifies the table as rbac.extractor_publisher_state in rendered SQL, even though no
        // schema was passed to the superclass.
        return Rbac.RBAC;
    }

    @Override
    public UniqueKey<ExtractorPublisherStateRecord> getPrimaryKey() {
        // UpdatableRecord operations such as update, delete and refresh find their row by this
        // key.
        return Keys.EXTRACTOR_PUBLISHER_STATE_PKEY;
    }

    @Override
    public List<UniqueKey<ExtractorPublisherStateRecord>> getKeys() {
        // Only the primary key is listed, so jOOQ knows of no other unique constraint on this
        // table.
        return Arrays.<UniqueKey<ExtractorPublisherStateRecord>>asList(Keys.EXTRACTOR_PUBLISHER_STATE_PKEY);
    }

    @Override
    public ExtractorPublisherState as(String alias) {
        // Unlike the public alias constructors, this wraps the current instance, so aliasing an
        // alias nests it.
        return new ExtractorPublisherState(DSL.name(alias), this);
    }

    @Override
    public ExtractorPublisherState as(Name alias) {
        return new ExtractorPublisherState(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public ExtractorPublisherState rename(String name) {
        // Returns a new unaliased table with the same columns under the new name. Any alias on
        // this instance is dropped.
        return new ExtractorPublisherState(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ExtractorPublisherState rename(Name name) {
        return new ExtractorPublisherState(name, null);
    }

    // -------------------------------------------------------------------------
    // Row4 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row4<Long, Long, LocalDateTime, String> fieldsRow() {
        // The raw cast holds only while the columns stay declared as Long, Long, LocalDateTime,
        // String. Reordering them would also shift the record's indexed accessors.
        return (Row4) super.fieldsRow();
    }
}
