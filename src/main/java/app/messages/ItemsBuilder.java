/*
 * Builds Value messages; each setter calls copyOnWrite for a mutable copy, then a static Value
 * helper writes the field.
 */
package app.messages;

import java.util.List;

public final class ItemsBuilder extends
		com.google.protobuf.GeneratedMessageLite.Builder implements
		com.google.protobuf.MessageLiteOrBuilder {
	/**
	 * The default instance must be a Value, or the setters' casts throw.
	 */
	public ItemsBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
		super(defaultInstance);
	}

	public final void setValues(List values) {
		copyOnWrite();
		Value.setValues((Value) instance, values);
	}

	public final void setEnabled(boolean value) {
		copyOnWrite();
		Value.setEnabled((Value) instance, value);
	}
}
