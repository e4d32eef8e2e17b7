/*
 * Builder for ListHolder that sets its item list or a single item, each setter copying the
 * instance first.
 */
package app.messages;

import java.util.ArrayList;

public final class ListOwnerBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setItems(ArrayList arrayList) {
        copyOnWrite();
        ListHolder.setItems((ListHolder) this.instance, arrayList);
    }

    public final void setItem(ListItem listItem) {
        // Without the copy, a ListHolder already built would be changed too.
        copyOnWrite();
        ListHolder.setItem((ListHolder) this.instance, listItem);
    }

    public ListOwnerBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
