package kafka.utils

import java.nio.ByteBuffer
import java.util.{Base64, UUID}

/**
 * Helpers shared by the tier tools: the URL-safe, unpadded base64 form of a UUID that tiered
 * object keys and output directories use.
 */
object CoreUtils {

  def uuidToBase64(uuid: UUID): String = {
    val buffer = ByteBuffer.allocate(16)
    buffer.putLong(uuid.getMostSignificantBits)
    buffer.putLong(uuid.getLeastSignificantBits)
    Base64.getUrlEncoder.withoutPadding.encodeToString(buffer.array)
  }

  def uuidFromBase64(str: String): UUID = {
    val buffer = ByteBuffer.wrap(Base64.getUrlDecoder.decode(str))
    new UUID(buffer.getLong, buffer.getLong)
  }
}
