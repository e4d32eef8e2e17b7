/*
 * Builder for Inner that sets or clears its content string on a copied instance.
 */
package app.messages;

public final class InnerBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void clearContent() {
        // Copying first keeps messages already built from this builder unchanged.
        copyOnWrite();
        Inner.clearContent((Inner) this.instance);
    }

    public final void setContent(String str) {
        copyOnWrite();
        Inner.setContent((Inner) this.instance, str);
    }

    public InnerBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
