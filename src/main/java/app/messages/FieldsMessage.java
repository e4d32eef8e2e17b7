package app.messages;

import app.builders.MessageBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class FieldsMessage extends
				com.google.protobuf.GeneratedMessageLite
				implements
				com.google.protobuf.MessageLiteOrBuilder {
	public FieldsMessage() {
		fields_ = emptyProtobufList();
	}

	public static final int FIELDS_FIELD_NUMBER = 2;
	private com.google.protobuf.Internal.ProtobufList<Field2> fields_;

	@SuppressWarnings({"unchecked", "fallthrough"})
	@Override
	public final Object dynamicMethod(
					GeneratedMessageLite.MethodToInvoke methodToInvoke,
					Object arg0, Object arg1) {
		switch (methodToInvoke) {
			case NEW_MUTABLE_INSTANCE: {
				return new FieldsMessage();
			}
			case NEW_BUILDER: {
				return new MessageBuilder(DEFAULT_INSTANCE);
			}
			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[]{
				        "fields_",
						Field2.class,
				};
				// Schema of the single repeated message field number 2
				String info =
						"\u0000\u0001\u0000\u0000\u0002\u0002\u0001\u0000\u0001\u0000" +
						                "\u0002\u001b";
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}
			case GET_PARSER: {
				Parser<FieldsMessage> parser = PARSER;
				if (parser == null) {
					synchronized (FieldsMessage.class) {
						parser = PARSER;
						if (parser == null) {
							PARSER =
							parser =
							new GeneratedMessageLite.DefaultInstanceBasedParser(
							DEFAULT_INSTANCE);
						}
					}
				}
				return parser;
			}
			case GET_MEMOIZED_IS_INITIALIZED: {
				return (byte) 1;
			}
			case SET_MEMOIZED_IS_INITIALIZED: {
				return null;
			}
		}
		throw new UnsupportedOperationException();
	}

	private static final FieldsMessage DEFAULT_INSTANCE;

	static {
		DEFAULT_INSTANCE = new FieldsMessage();
		GeneratedMessageLite.registerDefaultInstance(
		FieldsMessage.class,
		DEFAULT_INSTANCE);
	}

	private static volatile Parser<FieldsMessage> PARSER;
}
