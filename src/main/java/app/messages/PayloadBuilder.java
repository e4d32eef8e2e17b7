/*
 * Builds Secondary messages; copyOnWrite runs before each write so changes go to the builder's own
 * copy, then static Secondary helpers set the entry or payload.
 */
package app.messages;

public final class PayloadBuilder extends
		com.google.protobuf.GeneratedMessageLite.Builder implements
		com.google.protobuf.MessageLiteOrBuilder {
	public PayloadBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
		super(defaultInstance);
	}

	public final void setEntry(Entry value) {
		copyOnWrite();
		Secondary.setEntry((Secondary) instance, value);
	}

	public final void setPayload(Field2 value) {
		copyOnWrite();
		Secondary.setPayload((Secondary) instance, value);
	}
}
