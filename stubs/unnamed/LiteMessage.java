package unnamed;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the protobuf-lite runtime's generated-message base class, shared by every message
 * of the app ({@link PartnerConfig} and the flag messages that {@link ProtoParser} reads). It reads
 * and writes the protobuf wire format from the message's own public fields:
 * <ul>
 *   <li>a field marked {@link FieldNumber} has that field number, and unmarked fields of that
 *       class are not on the wire; when no field of a class is marked (as in {@link PartnerConfig},
 *       whose schema string is blanked), the fields are numbered 1, 2, ... in declaration
 *       order;</li>
 *   <li>an {@code int bitField} is not a field but the presence bits: bit i set means the i-th
 *       field is present and written; without it, a field is written when it is not empty;</li>
 *   <li>types, the ones the app's messages have: {@code String}, a message, a
 *       {@code List<message>}, a {@code List<String>} ({@link PackageNameList}).</li>
 * </ul>
 * Other fields are skipped when parsing. Messages have no required fields.
 */
public abstract class LiteMessage implements LiteMessageView {
    /** The field number of a message field. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface FieldNumber {
        int value();
    }

    private static final Map<Class<?>, FieldInfo[]> schemas = new ConcurrentHashMap<>();

    private boolean mutable = true;

    /** Marks the default instance immutable; this runtime makes new instances from the class. */
    public static void registerDefaultInstance(Class<?> type, LiteMessage instance) {
        instance.mutable = false;
    }

    /**
     * The generated-code dispatch: 1 is-initialized, 4 new mutable instance, 5 new builder (the
     * ones this runtime and its callers use).
     */
    public Object dynamicMethod(int methodToInvoke, Object arg0) {
        switch (methodToInvoke) {
            case 1:
                return Byte.valueOf((byte) 1);
            case 4:
                return newInstance(getClass());
            case 5:
                return new MessageBuilder(this);
            default:
                throw new UnsupportedOperationException("dynamicMethod " + methodToInvoke);
        }
    }

    public final boolean isMutable() {
        return mutable;
    }

    final void makeImmutable() {
        mutable = false;
    }

    final LiteMessage newMutableInstance() {
        return (LiteMessage) dynamicMethod(4, null);
    }

    public final MessageBuilder newBuilder() {
        return (MessageBuilder) dynamicMethod(5, null);
    }

    /** Parses {@code length} bytes from {@code offset} as a message of the default's type. */
    public static LiteMessage parseFrom(LiteMessage defaultInstance, byte[] bytes, int offset,
            int length, Registry registry) {
        LiteMessage message = defaultInstance.newMutableInstance();
        message.mergeFrom(bytes, offset, offset + length);
        message.makeImmutable();
        return message;
    }

    /** Throws when the message is not initialized (a lite message reports it as byte 1). */
    public static void ensureValid(LiteMessage message) {
        if (((Byte) message.dynamicMethod(1, null)).byteValue() != 1) {
            throw new IllegalStateException("Message was missing required fields");
        }
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    // ---- wire format ----

    private static final class FieldInfo {
        final Field field;
        final int number;
        final int index;
        final Class<?> elementType;

        FieldInfo(Field field, int number, int index, Class<?> elementType) {
            this.field = field;
            this.number = number;
            this.index = index;
            this.elementType = elementType;
        }
    }

    private static LiteMessage newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (LiteMessage) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field bitFieldOf(Class<?> type) {
        try {
            Field field = type.getField("bitField");
            return field.getType() == int.class ? field : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static FieldInfo[] schema(Class<?> type) {
        return schemas.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            boolean numbered = false;
            for (Field field : t.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers)
                        || field.getName().equals("bitField")) {
                    continue;
                }
                numbered |= field.isAnnotationPresent(FieldNumber.class);
                fields.add(field);
            }
            if (numbered) {
                // Where the fields carry numbers, an unmarked field is not on the wire.
                fields.removeIf(field -> !field.isAnnotationPresent(FieldNumber.class));
            }
            FieldInfo[] infos = new FieldInfo[fields.size()];
            for (int i = 0; i < infos.length; i++) {
                Field field = fields.get(i);
                Class<?> element = null;
                if (List.class.isAssignableFrom(field.getType())) {
                    element = String.class;
                    if (field.getGenericType() instanceof ParameterizedType) {
                        element = (Class<?>) ((ParameterizedType) field.getGenericType())
                                .getActualTypeArguments()[0];
                    }
                }
                int number = numbered ? field.getAnnotation(FieldNumber.class).value() : i + 1;
                infos[i] = new FieldInfo(field, number, i, element);
            }
            return infos;
        });
    }

    private static long readVarint(byte[] b, int[] pos, int end) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= end) {
                throw new IllegalArgumentException("Truncated message");
            }
            byte c = b[pos[0]++];
            result |= (long) (c & 0x7f) << shift;
            if ((c & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("Malformed varint");
    }

    @SuppressWarnings("unchecked")
    private void mergeFrom(byte[] b, int start, int end) {
        FieldInfo[] infos = schema(getClass());
        int[] pos = {start};
        try {
            while (pos[0] < end) {
                long tag = readVarint(b, pos, end);
                int number = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                int valueStart = pos[0];
                int valueEnd;
                switch (wireType) {
                    case 0:
                        readVarint(b, pos, end);
                        valueEnd = pos[0];
                        break;
                    case 1:
                        valueEnd = valueStart + 8;
                        break;
                    case 2:
                        long length = readVarint(b, pos, end);
                        valueStart = pos[0];
                        valueEnd = (int) (valueStart + length);
                        break;
                    case 5:
                        valueEnd = valueStart + 4;
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported wire type " + wireType);
                }
                if (valueEnd > end || valueEnd < valueStart) {
                    throw new IllegalArgumentException("Truncated message");
                }
                pos[0] = valueEnd;
                if (wireType != 2) {
                    continue;
                }
                for (FieldInfo info : infos) {
                    if (info.number != number) {
                        continue;
                    }
                    if (info.elementType != null) {
                        ((List<Object>) info.field.get(this))
                                .add(decode(info.elementType, b, valueStart, valueEnd));
                    } else {
                        info.field.set(this, decode(info.field.getType(), b, valueStart, valueEnd));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object decode(Class<?> type, byte[] b, int start, int end) {
        if (type == String.class) {
            return new String(b, start, end - start, StandardCharsets.UTF_8);
        }
        LiteMessage message = newInstance(type);
        message.mergeFrom(b, start, end);
        message.makeImmutable();
        return message;
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeValue(ByteArrayOutputStream out, int number, Object value) {
        byte[] bytes = value instanceof String
                ? ((String) value).getBytes(StandardCharsets.UTF_8)
                : ((LiteMessage) value).toByteArray();
        writeVarint(out, ((long) number << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private void writeTo(ByteArrayOutputStream out) {
        Field bitField = bitFieldOf(getClass());
        try {
            for (FieldInfo info : schema(getClass())) {
                Object value = info.field.get(this);
                if (info.elementType != null) {
                    for (Object element : (List<?>) value) {
                        writeValue(out, info.number, element);
                    }
                    continue;
                }
                boolean present = bitField != null
                        ? (bitField.getInt(this) & (1 << info.index)) != 0
                        : !"".equals(value);
                if (present && value != null) {
                    writeValue(out, info.number, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
