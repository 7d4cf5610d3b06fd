/*
 * Reads the S3 backend's settings from a Properties object into public final fields, filling each
 * absent key from its default. Bucket and region must resolve to a non-empty value, or
 * construction fails. Settings with an optional meaning become Optional and are empty only when
 * both the property and its default are null. Passwords are wrapped in Password. Booleans, the
 * abort threshold and the enabled-protocol list are parsed from text.
 */
package kafka.tier.store;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import kafka.server.KafkaConfig;

import org.apache.kafka.common.config.types.Password;
import org.apache.kafka.server.config.Defaults;

/**
 * The S3 backend's settings, each falling back on its default when absent.
 */
public class S3TierObjectStoreConfig extends TierObjectStoreConfig {
    public final String s3Bucket;
    public final String s3Prefix;
    public final String s3Region;
    public final Optional<String> s3EndpointOverride;
    public final boolean s3V2Enabled;
    public final String s3SseAlgorithm;
    public final String s3SseCustomerEncryptionKey;
    public final int s3AutoAbortThresholdBytes;
    public final Optional<String> s3StorageClass;
    public final String s3UserAgentPrefix;
    public final boolean s3ForcePathStyleAccess;
    public final Optional<String> s3SignerOverride;
    public final Optional<String> s3CredFilePath;
    public final Optional<String> assumeRoleArn;
    public final boolean s3Ipv6Enabled;
    public final Optional<String> s3SecurityProviders;
    public final Optional<String> s3SslTrustStoreLocation;
    public final Optional<Password> s3SslTrustStorePassword;
    public final Optional<String> s3SslTrustStoreType;
    public final Optional<String> s3SslKeyStoreLocation;
    public final Optional<Password> s3SslKeyStorePassword;
    public final Optional<String> s3SslKeyStoreType;
    public final Optional<Password> s3SslKeyPassword;
    public final String s3SslProtocol;
    public final Optional<String> s3SslProvider;
    public final List<String> s3SslEnabledProtocols;

    public S3TierObjectStoreConfig(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt, Properties props) {
        super(clusterIdOpt, brokerIdOpt);
        // Bucket and region are checked first, so a missing bucket fails before any other property
        // is parsed.
        s3Bucket = required(props, KafkaConfig.TierS3BucketProp(), Defaults.TIER_S3_BUCKET);
        s3Region = required(props, KafkaConfig.TierS3RegionProp(), Defaults.TIER_S3_REGION);
        s3Prefix = props.getProperty(KafkaConfig.TierS3PrefixProp(), Defaults.TIER_S3_PREFIX);
        s3EndpointOverride = optional(props, KafkaConfig.TierS3EndpointOverrideProp(), Defaults.TIER_S3_ENDPOINT_OVERRIDE);
        // Boolean.parseBoolean accepts only a case-insensitive "true". Any other text, such as
        // "yes" or "1", yields false rather than an error.
        s3V2Enabled = Boolean.parseBoolean(props.getProperty(KafkaConfig.TierS3V2EnabledProp(), String.valueOf(Defaults.TIER_S3_V2_ENABLED)));
        s3SseAlgorithm = props.getProperty(KafkaConfig.TierS3SseAlgorithmProp(), Defaults.TIER_S3_SSE_ALGORITHM);
        s3SseCustomerEncryptionKey = props.getProperty(KafkaConfig.TierS3SseCustomerEncryptionKeyProp(), Defaults.TIER_S3_SSE_CUSTOMER_ENCRYPTION_KEY);
        // Unlike the booleans, a non-numeric or out-of-int-range threshold throws
        // NumberFormatException, and construction fails.
        s3AutoAbortThresholdBytes = Integer.parseInt(props.getProperty(KafkaConfig.TierS3AutoAbortThresholdBytesProp(),
                String.valueOf(Defaults.TIER_S3_AUTO_ABORT_THRESHOLD_BYTES)));
        s3StorageClass = optional(props, KafkaConfig.TierS3StorageClassOverrideProp(), Defaults.TIER_S3_STORAGE_CLASS_OVERRIDE);
        s3UserAgentPrefix = props.getProperty(KafkaConfig.TierS3UserAgentPrefixProp(), Defaults.TIER_S3_USER_AGENT_PREFIX);
        s3ForcePathStyleAccess = Boolean.parseBoolean(props.getProperty(KafkaConfig.TierS3ForcePathStyleAccessProp(),
                String.valueOf(Defaults.TIER_S3_FORCE_PATH_STYLE_ACCESS)));
        s3SignerOverride = optional(props, KafkaConfig.TierS3SignerOverrideProp(), Defaults.TIER_S3_SIGNER_OVERRIDE);
        s3CredFilePath = optional(props, KafkaConfig.TierS3CredFilePathProp(), Defaults.TIER_S3_CRED_FILE_PATH);
        assumeRoleArn = optional(props, KafkaConfig.TierS3AssumeRoleArnProp(), Defaults.TIER_S3_ASSUME_ROLE_ARN);
        s3Ipv6Enabled = Boolean.parseBoolean(props.getProperty(KafkaConfig.TierS3Ipv6EnabledProp(), String.valueOf(Defaults.TIER_S3_IPV6_ENABLED)));
        s3SecurityProviders = optional(props, KafkaConfig.TierS3SecurityProvidersProp(), Defaults.TIER_S3_SECURITY_PROVIDERS);
        s3SslTrustStoreLocation = optional(props, KafkaConfig.TierS3SslTrustStoreLocationProp(), Defaults.TIER_S3_SSL_TRUST_STORE_LOCATION);
        s3SslTrustStorePassword = password(props, KafkaConfig.TierS3SslTrustStorePasswordProp(), Defaults.TIER_S3_SSL_TRUST_STORE_PASSWORD);
        s3SslTrustStoreType = optional(props, KafkaConfig.TierS3SslTrustStoreTypeProp(), Defaults.TIER_S3_SSL_TRUST_STORE_TYPE);
        s3SslKeyStoreLocation = optional(props, KafkaConfig.TierS3SslKeyStoreLocationProp(), Defaults.TIER_S3_SSL_KEY_STORE_LOCATION);
        s3SslKeyStorePassword = password(props, KafkaConfig.TierS3SslKeyStorePasswordProp(), Defaults.TIER_S3_SSL_KEY_STORE_PASSWORD);
        s3SslKeyStoreType = optional(props, KafkaConfig.TierS3SslKeyStoreTypeProp(), Defaults.TIER_S3_SSL_KEY_STORE_TYPE);
        s3SslKeyPassword = password(props, KafkaConfig.TierS3SslKeyPasswordProp(), Defaults.TIER_S3_SSL_KEY_PASSWORD);
        s3SslProtocol = props.getProperty(KafkaConfig.TierS3SslProtocolProp(), Defaults.TIER_S3_SSL_PROTOCOL);
        s3SslProvider = optional(props, KafkaConfig.TierS3SslProviderProp(), Defaults.TIER_S3_SSL_PROVIDER);
        // Splits on commas with any whitespace around them, so "TLSv1.2 , TLSv1.3" gives two
        // entries. A trailing comma adds no empty last entry, because String.split drops trailing
        // empty strings. Arrays.asList returns a fixed-size list, so adding to it throws.
        s3SslEnabledProtocols = Arrays.asList(props.getProperty(KafkaConfig.TierS3SslEnabledProtocolsProp(),
                Defaults.TIER_S3_SSL_ENABLED_PROTOCOLS).split("\\s*,\\s*"));
    }

    /**
     * An empty string counts as absent. A property explicitly set to "" fails even when the
     * default is non-empty, because getProperty returns the set value rather than the default.
     */
    private static String required(Properties props, String name, String defaultValue) {
        String value = props.getProperty(name, defaultValue);
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("The S3 backend needs the setting " + name);
        return value;
    }

    /**
     * Only null becomes empty. A property set to an empty string comes back as Optional.of("").
     */
    private static Optional<String> optional(Properties props, String name, String defaultValue) {
        return Optional.ofNullable(props.getProperty(name, defaultValue));
    }

    /**
     * A value present in props wins even when empty, giving Password(""). Otherwise the default
     * Password is used, and a null default yields an empty Optional.
     */
    private static Optional<Password> password(Properties props, String name, Password defaultValue) {
        String value = props.getProperty(name);
        return value != null ? Optional.of(new Password(value)) : Optional.ofNullable(defaultValue);
    }
}
