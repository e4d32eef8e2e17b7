package app.messages;

import com.google.protobuf.WireFormat;

/**
 * Holds only a static constant; abstract, so it cannot be instantiated directly.
 */
public abstract class MapEntryDefaults2 {
    // Default entry for a map from strings to Item messages
    public static final com.google.protobuf.p0_2 DEFAULT_ENTRY =
            new com.google.protobuf.p0_2(
                    WireFormat.FieldType.STRING,
                    WireFormat.FieldType.MESSAGE,
                    Item.getDefaultInstance());
}
