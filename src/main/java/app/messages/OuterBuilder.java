/*
 * Builder for Container: each setter copies the shared instance, then stores a value, building any
 * nested builder first so Container receives a finished message.
 */
package app.messages;

public final class OuterBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setPrimary(InnerBuilder innerBuilder) {
        copyOnWrite();
        // The inner builder is built at this call, so later edits to it do not reach the stored
        // primary.
        Container.setPrimary((Container) this.instance, (Inner) innerBuilder.build());
    }

    public final void setSecondary(Secondary secondary) {
        copyOnWrite();
        Container.setSecondary((Container) this.instance, secondary);
    }

    public final void setTertiary(ItemsBuilder itemsBuilder) {
        copyOnWrite();
        // Tertiary and quaternary both take an ItemsBuilder and store its built Value.
        Container.setTertiary((Container) this.instance, (Value) itemsBuilder.build());
    }

    public final void setExtra(com.google.protobuf.N_2 extraBuilder) {
        copyOnWrite();
        // The built result is cast to O_2 before it is stored.
        Container.setExtra((Container) this.instance, (com.google.protobuf.O_2) extraBuilder.build());
    }

    public final void setQuaternary(ItemsBuilder itemsBuilder) {
        copyOnWrite();
        Container.setQuaternary((Container) this.instance, (Value) itemsBuilder.build());
    }

    public final void setFlag(Flag flag) {
        copyOnWrite();
        Container.setFlag((Container) this.instance, flag);
    }

    public OuterBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
