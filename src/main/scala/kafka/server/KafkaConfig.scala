package kafka.server

/**
 * The names of the broker settings that the tier tools and object stores read.
 */
object KafkaConfig {
  val TierBackendProp = "tier.backend"
  val TierMetadataNamespaceProp = "tier.metadata.namespace"
  val TierGcsPrefixProp = "tier.gcs.prefix"
}
