/*
 * Mutable builder for FieldMessage whose one setter copies the instance before writing.
 */
package app.messages;

public final class FieldMessageBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setField(Field2 field2) {
        copyOnWrite();
        // A null argument throws NullPointerException; otherwise the field is stored and marked
        // present.
        FieldMessage.setField((FieldMessage) this.instance, field2);
    }

    public FieldMessageBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
