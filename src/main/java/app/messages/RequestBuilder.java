/*
 * Builder for RequestMessage that sets its title, header, footer and body, the body being an
 * already built FieldMessage.
 */
package app.messages;

public final class RequestBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setTitle(String str) {
        // Every setter calls copyOnWrite first so that RequestMessage instances returned by
        // earlier builds are not changed.
        copyOnWrite();
        RequestMessage.setTitle((RequestMessage) this.instance, str);
    }

    public final void setHeader(Header header) {
        copyOnWrite();
        RequestMessage.setHeader((RequestMessage) this.instance, header);
    }

    public final void setFooter(Footer footer) {
        copyOnWrite();
        RequestMessage.setFooter((RequestMessage) this.instance, footer);
    }

    public final void setBody(FieldMessage fieldMessage) {
        copyOnWrite();
        // The body is stored as passed, not as a builder.
        RequestMessage.setBody((RequestMessage) this.instance, fieldMessage);
    }

    public RequestBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
