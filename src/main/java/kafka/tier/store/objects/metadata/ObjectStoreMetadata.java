package kafka.tier.store.objects.metadata;

import java.util.Map;
import java.util.Optional;

import kafka.tier.store.OpaqueData;
import kafka.tier.store.objects.FragmentLocation;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;

/**
 * What the object store needs to know of an object: its key and the user metadata stored with it.
 */
public interface ObjectStoreMetadata {
    /**
     * The key of the object of the given type, under the store's key prefix.
     */
    String toPath(String keyPrefix, ObjectType objectType);

    /**
     * The user metadata stored with the object; a new mutable map.
     */
    Map<String, String> objectMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt);

    default OpaqueData opaqueData() {
        return OpaqueData.ZEROED;
    }

    /**
     * Where the fragment lies: by default the whole object of the fragment's own type.
     */
    default Optional<FragmentLocation> toFragmentLocation(String keyPrefix, FragmentType fragmentType) {
        return ObjectType.getDefaultObjectTypeForFragmentType(fragmentType)
                .map(objectType -> new FragmentLocation(toPath(keyPrefix, objectType), objectType, 0L, null));
    }

    /**
     * Joins the key prefix and the key's own parts with '/', leaving out an empty prefix.
     */
    static String path(String keyPrefix, String... parts) {
        String path = String.join("/", parts);
        return keyPrefix == null || keyPrefix.isEmpty() ? path : keyPrefix + "/" + path;
    }
}
