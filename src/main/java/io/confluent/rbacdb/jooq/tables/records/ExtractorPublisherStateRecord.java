/*
 * Holds one row of rbac.extractor_publisher_state as a mutable jOOQ record. Each typed getter and
 * setter uses a fixed index from 0 to 3 that matches the column order in ExtractorPublisherState.
 * The Record4 methods (fieldN, componentN, valueN and values) all route through those accessors.
 * Because it extends UpdatableRecordImpl bound to the reference table, an attached record can be
 * stored, updated or deleted by its primary key.
 */
package io.confluent.rbacdb.jooq.tables.records;

import io.confluent.rbacdb.jooq.tables.ExtractorPublisherState;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record4;
import org.jooq.Row4;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Silences the unchecked warnings from the raw casts in key, fieldsRow and valuesRow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExtractorPublisherStateRecord extends UpdatableRecordImpl<ExtractorPublisherStateRecord> implements Record4<Long, Long, LocalDateTime, String> {

    // Fixes the serialized form id of this serializable record.
    private static final long serialVersionUID = -2047812412;

    /**
     * Setter for <code>rbac.extractor_publisher_state.events_kafka_message_sequence_id</code>.
     */
    public void setEventsKafkaMessageSequenceId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>rbac.extractor_publisher_state.events_kafka_message_sequence_id</code>.
     */
    public Long getEventsKafkaMessageSequenceId() {
        // Index 0 is the first declared column. The value is null until it is set or fetched.
        return (Long) get(0);
    }

    /**
     * Setter for <code>rbac.extractor_publisher_state.role_binding_last_change_id</code>.
     */
    public void setRoleBindingLastChangeId(Long value) {
        set(1, value);
    }

    /**
     * Getter for <code>rbac.extractor_publisher_state.role_binding_last_change_id</code>.
     */
    public Long getRoleBindingLastChangeId() {
        return (Long) get(1);
    }

    /**
     * Setter for <code>rbac.extractor_publisher_state.created</code>.
     */
    public void setCreated(LocalDateTime value) {
        set(2, value);
    }

    /**
     * Getter for <code>rbac.extractor_publisher_state.created</code>.
     */
    public LocalDateTime getCreated() {
        // May be null on a detached record until it is set or fetched, even though the column is
        // NOT NULL with a now() default.
        return (LocalDateTime) get(2);
    }

    /**
     * Setter for <code>rbac.extractor_publisher_state.publish_type</code>.
     */
    public void setPublishType(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>rbac.extractor_publisher_state.publish_type</code>.
     */
    public String getPublishType() {
        // The publish_type column is nullable, so null can also be a stored value.
        return (String) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Long> key() {
        // The raw cast narrows the key to Record1<Long> because the primary key is a single Long
        // column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record4 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row4<Long, Long, LocalDateTime, String> fieldsRow() {
        // Returns the column definitions, while valuesRow returns the current values.
        return (Row4) super.fieldsRow();
    }

    @Override
    public Row4<Long, Long, LocalDateTime, String> valuesRow() {
        // Returns the four current values in column order.
        return (Row4) super.valuesRow();
    }

    @Override
    public Field<Long> field1() {
        // Each fieldN returns a column of the static reference table, not of any alias the record
        // was fetched through.
        return ExtractorPublisherState.EXTRACTOR_PUBLISHER_STATE.EVENTS_KAFKA_MESSAGE_SEQUENCE_ID;
    }

    @Override
    public Field<Long> field2() {
        return ExtractorPublisherState.EXTRACTOR_PUBLISHER_STATE.ROLE_BINDING_LAST_CHANGE_ID;
    }

    @Override
    public Field<LocalDateTime> field3() {
        return ExtractorPublisherState.EXTRACTOR_PUBLISHER_STATE.CREATED;
    }

    @Override
    public Field<String> field4() {
        return ExtractorPublisherState.EXTRACTOR_PUBLISHER_STATE.PUBLISH_TYPE;
    }

    @Override
    public Long component1() {
        // Each componentN mirrors valueN and lets the record be destructured in Kotlin.
        return getEventsKafkaMessageSequenceId();
    }

    @Override
    public Long component2() {
        return getRoleBindingLastChangeId();
    }

    @Override
    public LocalDateTime component3() {
        return getCreated();
    }

    @Override
    public String component4() {
        return getPublishType();
    }

    @Override
    public Long value1() {
        return getEventsKafkaMessageSequenceId();
    }

    @Override
    public Long value2() {
        return getRoleBindingLastChangeId();
    }

    @Override
    public LocalDateTime value3() {
        return getCreated();
    }

    @Override
    public String value4() {
        return getPublishType();
    }

    @Override
    public ExtractorPublisherStateRecord value1(Long value) {
        // Returns this so that the value setters can be chained.
        setEventsKafkaMessageSequenceId(value);
        return this;
    }

    @Override
    public ExtractorPublisherStateRecord value2(Long value) {
        setRoleBindingLastChangeId(value);
        return this;
    }

    @Override
    public ExtractorPublisherStateRecord value3(LocalDateTime value) {
        setCreated(value);
        return this;
    }

    @Override
    public ExtractorPublisherStateRecord value4(String value) {
        setPublishType(value);
        return this;
    }

    @Override
    public ExtractorPublisherStateRecord values(Long value1, Long value2, LocalDateTime value3, String value4) {
        // Sets all four values in column order, marking each as changed, so a later store writes
        // every one of them.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ExtractorPublisherStateRecord
     */
    public ExtractorPublisherStateRecord() {
        // The record starts detached and must be attached to a Configuration before store, update
        // or delete can run.
        super(ExtractorPublisherState.EXTRACTOR_PUBLISHER_STATE);
    }

    /**
     * Create a detached, initialised ExtractorPublisherStateRecord
     */
    public ExtractorPublisherStateRecord(Long eventsKafkaMessageSequenceId, Long roleBindingLastChangeId, LocalDateTime created, String publishType) {
        // Each set marks its field as changed even when the value is null, so a null created is
        // sent as null instead of leaving the now() default to apply.
        super(ExtractorPublisherState.EXTRACTOR_PUBLISHER_STATE);

        set(0, eventsKafkaMessageSequenceId);
        set(1, roleBindingLastChangeId);
        set(2, created);
        set(3, publishType);
    }
}
