/*
 * Builder for ListMessage that sets its items list and its container, copying the shared instance
 * before each write.
 */
package app.messages;

import java.util.ArrayList;

public final class ListHolderBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setItems(ArrayList arrayList) {
        copyOnWrite();
        ListMessage.setItems((ListMessage) this.instance, arrayList);
    }

    public final void setContainer(Container container) {
        copyOnWrite();
        // Copying first means messages built earlier keep their old values.
        ListMessage.setContainer((ListMessage) this.instance, container);
    }

    public ListHolderBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
