/*
 * Builds ThumbHolder messages: each setter calls copyOnWrite so the builder owns a mutable copy,
 * then has a static ThumbHolder helper write the field.
 */
package app.messages;

import com.google.protobuf.T0_2;

import java.util.Map;

public final class AttributesBuilder extends
		com.google.protobuf.GeneratedMessageLite.Builder implements
		com.google.protobuf.MessageLiteOrBuilder {
	public AttributesBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
		super(defaultInstance);
	}

	public final void setName(String value) {
		copyOnWrite();
		ThumbHolder.setName((ThumbHolder) instance, value);
	}

	public final void setValue(T0_2 value) {
		copyOnWrite();
		ThumbHolder.setValue((ThumbHolder) instance, value);
	}

	/**
	 * Merges into the current attributes map; keys already present get the new values.
	 */
	public final void putAllAttributes(Map values) {
		copyOnWrite();
		ThumbHolder.getAttributes((ThumbHolder) instance).putAll(values);
	}
}
