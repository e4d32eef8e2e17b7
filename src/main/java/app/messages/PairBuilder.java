/*
 * Builds Pair messages; each setter calls copyOnWrite so messages built earlier stay unchanged,
 * then a static Pair helper stores the key or value wrapper.
 */
package app.messages;

public final class PairBuilder extends
		com.google.protobuf.GeneratedMessageLite.Builder implements
		com.google.protobuf.MessageLiteOrBuilder {
	public PairBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
		super(defaultInstance);
	}

	public final void setKey(Field2 value) {
		copyOnWrite();
		Pair.setKey((Pair) instance, value);
	}

	public final void setValueWrapper(ValueWrapper value) {
		copyOnWrite();
		Pair.setValueWrapper((Pair) instance, value);
	}
}
