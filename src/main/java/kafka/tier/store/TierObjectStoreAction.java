package kafka.tier.store;

/**
 * The object store operations, by the words that messages use for them.
 */
public enum TierObjectStoreAction {
    LIST_LIVE_OBJECTS("list live objects"),
    LIST_OBJECT("list object versions"),
    PUT_OBJECT("put object"),
    PUT_BUFFER("put buffer"),
    PUT_SEGMENT("put segment"),
    RESTORE_OBJECT("restore object"),
    DELETE_SEGMENT("delete segment"),
    DELETE_VERSIONED_OBJECTS("delete versioned objects");

    private final String action;

    TierObjectStoreAction(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
