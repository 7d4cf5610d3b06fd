/*
 * Defines the string names of the tiered-storage settings: a backend selector, a metadata
 * namespace, one GCS prefix and the S3 backend's options. Each S3 name is also gathered into one
 * sequence, so callers can walk the whole S3 group without naming each member.
 */
package kafka.server

/**
 * The names of the broker settings that the tier tools and object stores read.
 */
object KafkaConfig {
  val TierBackendProp = "tier.backend"
  val TierMetadataNamespaceProp = "tier.metadata.namespace"
  /**
   * This is the only GCS name declared here, and it is not listed in TierS3Props.
   */
  val TierGcsPrefixProp = "tier.gcs.prefix"

  /**
   * Every name from here through TierS3SslEnabledProtocolsProp appears in TierS3Props, 26 in all,
   * so a new S3 setting added below must also be appended there to be included.
   */
  val TierS3BucketProp = "tier.s3.bucket"
  val TierS3RegionProp = "tier.s3.region"
  val TierS3PrefixProp = "tier.s3.prefix"
  val TierS3EndpointOverrideProp = "tier.s3.endpoint.override"
  val TierS3V2EnabledProp = "tier.s3.v2.enabled"
  val TierS3SseAlgorithmProp = "tier.s3.sse.algorithm"
  val TierS3SseCustomerEncryptionKeyProp = "tier.s3.sse.customer.encryption.key"
  val TierS3AutoAbortThresholdBytesProp = "tier.s3.auto.abort.threshold.bytes"
  val TierS3StorageClassOverrideProp = "tier.s3.storage.class.override"
  val TierS3UserAgentPrefixProp = "tier.s3.user.agent.prefix"
  val TierS3ForcePathStyleAccessProp = "tier.s3.force.path.style.access"
  val TierS3SignerOverrideProp = "tier.s3.signer.override"
  val TierS3CredFilePathProp = "tier.s3.cred.file.path"
  val TierS3AssumeRoleArnProp = "tier.s3.assume.role.arn"
  val TierS3Ipv6EnabledProp = "tier.s3.ipv6.enabled"
  val TierS3SecurityProvidersProp = "tier.s3.security.providers"
  /**
   * The SSL names place the familiar truststore, keystore and protocol options under the
   * tier.s3.ssl. prefix, keeping them separate from the broker's own SSL settings.
   */
  val TierS3SslTrustStoreLocationProp = "tier.s3.ssl.truststore.location"
  val TierS3SslTrustStorePasswordProp = "tier.s3.ssl.truststore.password"
  val TierS3SslTrustStoreTypeProp = "tier.s3.ssl.truststore.type"
  val TierS3SslKeyStoreLocationProp = "tier.s3.ssl.keystore.location"
  val TierS3SslKeyStorePasswordProp = "tier.s3.ssl.keystore.password"
  val TierS3SslKeyStoreTypeProp = "tier.s3.ssl.keystore.type"
  val TierS3SslKeyPasswordProp = "tier.s3.ssl.key.password"
  val TierS3SslProtocolProp = "tier.s3.ssl.protocol"
  val TierS3SslProviderProp = "tier.s3.ssl.provider"
  val TierS3SslEnabledProtocolsProp = "tier.s3.ssl.enabled.protocols"

  /** The S3 backend's settings. */
  val TierS3Props: Seq[String] = Seq(TierS3BucketProp, TierS3RegionProp, TierS3PrefixProp, TierS3EndpointOverrideProp,
    TierS3V2EnabledProp, TierS3SseAlgorithmProp, TierS3SseCustomerEncryptionKeyProp, TierS3AutoAbortThresholdBytesProp,
    TierS3StorageClassOverrideProp, TierS3UserAgentPrefixProp, TierS3ForcePathStyleAccessProp, TierS3SignerOverrideProp,
    TierS3CredFilePathProp, TierS3AssumeRoleArnProp, TierS3Ipv6EnabledProp, TierS3SecurityProvidersProp,
    TierS3SslTrustStoreLocationProp, TierS3SslTrustStorePasswordProp, TierS3SslTrustStoreTypeProp,
    TierS3SslKeyStoreLocationProp, TierS3SslKeyStorePasswordProp, TierS3SslKeyStoreTypeProp, TierS3SslKeyPasswordProp,
    TierS3SslProtocolProp, TierS3SslProviderProp, TierS3SslEnabledProtocolsProp)
}
