package app.messages;

import com.google.protobuf.i1;
import com.google.protobuf.k1_2;
import com.google.protobuf.m1_2;

public abstract class MapEntryDefaults {
    // Default entry for a map with string keys and Item message values.
    public static final com.google.protobuf.p0_2 STRING_MESSAGE_ENTRY;

    static {
        i1 keyType = m1_2.STRING;
        k1_2 valueType = m1_2.MESSAGE;
        // Calling Item.getDefaultInstance() here makes Item initialize when this class loads.
        STRING_MESSAGE_ENTRY = new com.google.protobuf.p0_2(keyType, valueType, Item.getDefaultInstance());
    }
}
