/*
 * Holds the publisher's saved progress through plain getters and setters: a count of published
 * role-binding records, an events sequence id, a role-binding change id and a creation time.
 * toString prints all four.
 */
package io.confluent.rbacdb.orm;

import java.time.LocalDateTime;

public class ExtractorPublisherStateData {
    private int totalRoleBindingRecordsPublished;
    /**
     * Both ids stay at -1 until their setters run. The count starts at 0, and timeCreated stays
     * null until setTimeCreated is called.
     */
    private long eventsKafkaMessageSequenceId = -1;
    private long roleBindingLastChangeId = -1;
    private LocalDateTime timeCreated;

    public ExtractorPublisherStateData() {
        this.totalRoleBindingRecordsPublished = 0;
    }

    public int getTotalRoleBindingRecordsPublished() {
        return totalRoleBindingRecordsPublished;
    }

    public void setTotalRoleBindingRecordsPublished(int totalRoleBindingRecordsPublished) {
        this.totalRoleBindingRecordsPublished = totalRoleBindingRecordsPublished;
    }
    
    public long getEventsKafkaMessageSequenceId() {
        return eventsKafkaMessageSequenceId;
    }

    public void setEventsKafkaMessageSequenceId(long events_kafka_message_sequence_id) {
        this.eventsKafkaMessageSequenceId = events_kafka_message_sequence_id;
    }

    public long getRoleBindingLastChangeId() {
        return roleBindingLastChangeId;
    }

    public void setRoleBindingLastChangeId(long roleBindingLastChangeId) {
        this.roleBindingLastChangeId = roleBindingLastChangeId;
    }

    public LocalDateTime getTimeCreated() {
        return timeCreated;
    }

    public void setTimeCreated(LocalDateTime timeCreated) {
        this.timeCreated = timeCreated;
    }

    @Override
    public String toString() {
        // %s prints a null timeCreated as the text "null" rather than failing, so the state can be
        // formatted before the time is set.
        return String.format(
                "totalRoleBindingRecordsPublished=%s, eventsKafkaMessageSequenceId=%s roleBindingLastChangeId=%s, timeCreated=%s",
                totalRoleBindingRecordsPublished, 
                eventsKafkaMessageSequenceId,
                roleBindingLastChangeId,
                timeCreated);
    }

}
