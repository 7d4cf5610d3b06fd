/*
 * Sets the quota coordinator's default compression type to none.
 */
package org.apache.kafka.server.config;

import org.apache.kafka.common.record.CompressionType;

public class QuotaCoordinatorDefaultConfig {
    public static final CompressionType DEFAULT_COMPRESSION_TYPE = CompressionType.NONE;
}
