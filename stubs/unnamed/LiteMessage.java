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
 *       field is present and written; without it, a field is written when it is not its default;</li>
 *   <li>types: {@code String}, {@code byte[]}, {@code int}, {@code long}, {@code boolean}, a
 *       message, a {@code List<message>}, a {@code List<String>} ({@link PackageNameSet}).</li>
 * </ul>
 * Unknown fields are skipped when parsing. Messages have no required fields.
 */
public abstract class LiteMessage implements LiteMessageView {
    /** The field number of a message field. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface FieldNumber {
        int value();
    }

    private static final Map<Class<?>, LiteMessage> defaultInstances = new ConcurrentHashMap<>();
    private static final Map<Class<?>, FieldInfo[]> schemas = new ConcurrentHashMap<>();

    private boolean mutable = true;

    public static void registerDefaultInstance(Class<?> type, LiteMessage instance) {
        instance.mutable = false;
        defaultInstances.put(type, instance);
    }

    /**
     * The generated-code dispatch: 1 is-initialized, 3 schema, 4 new mutable instance, 5 new
     * builder, 6 default instance, 7 parser. The runtime only uses 1, 4 and 5.
     */
    public Object dynamicMethod(int methodToInvoke, Object arg0) {
        switch (methodToInvoke) {
            case 1:
                return Byte.valueOf((byte) 1);
            case 4:
                try {
                    Constructor<? extends LiteMessage> constructor =
                            getClass().getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            case 5:
                return new MessageBuilder(defaultInstances.get(getClass()));
            case 6:
                return defaultInstances.get(getClass());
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

    /** Copies every field value of {@code from} into this message (a shallow copy). */
    final void copyFrom(LiteMessage from) {
        try {
            for (FieldInfo info : schema(getClass())) {
                info.field.set(this, info.field.get(from));
            }
            if (bitFieldOf(getClass()) != null) {
                bitFieldOf(getClass()).setInt(this, bitFieldOf(getClass()).getInt(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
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
        Field bitField = bitFieldOf(getClass());
        int[] pos = {start};
        try {
            while (pos[0] < end) {
                long tag = readVarint(b, pos, end);
                int number = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                long varint = 0;
                int valueStart = pos[0];
                int valueEnd;
                switch (wireType) {
                    case 0:
                        varint = readVarint(b, pos, end);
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
                FieldInfo info = null;
                for (FieldInfo candidate : infos) {
                    if (candidate.number == number) {
                        info = candidate;
                    }
                }
                if (info == null) {
                    continue;
                }
                Class<?> type = info.field.getType();
                if (wireType == 2) {
                    if (info.elementType != null) {
                        ((List<Object>) info.field.get(this))
                                .add(decode(info.elementType, b, valueStart, valueEnd));
                    } else if (type == byte[].class || type == String.class
                            || LiteMessage.class.isAssignableFrom(type)) {
                        info.field.set(this, decode(type, b, valueStart, valueEnd));
                    } else {
                        continue;
                    }
                } else if (wireType == 0 && type == int.class) {
                    info.field.setInt(this, (int) varint);
                } else if (wireType == 0 && type == long.class) {
                    info.field.setLong(this, varint);
                } else if (wireType == 0 && type == boolean.class) {
                    info.field.setBoolean(this, varint != 0);
                } else {
                    continue;
                }
                if (bitField != null) {
                    bitField.setInt(this, bitField.getInt(this) | (1 << info.index));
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
        if (type == byte[].class) {
            byte[] copy = new byte[end - start];
            System.arraycopy(b, start, copy, 0, copy.length);
            return copy;
        }
        LiteMessage message = defaultInstances.get(type);
        if (message == null) {
            // The nested class may not be loaded yet; loading it registers its default.
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            message = defaultInstances.get(type);
        }
        message = message.newMutableInstance();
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

    private static void writeBytes(ByteArrayOutputStream out, int number, byte[] bytes) {
        writeVarint(out, ((long) number << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeValue(ByteArrayOutputStream out, int number, Object value) {
        if (value instanceof String) {
            writeBytes(out, number, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            writeBytes(out, number, (byte[]) value);
        } else if (value instanceof LiteMessage) {
            writeBytes(out, number, ((LiteMessage) value).toByteArray());
        } else if (value instanceof Boolean) {
            writeVarint(out, (long) number << 3);
            writeVarint(out, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            writeVarint(out, (long) number << 3);
            writeVarint(out, ((Number) value).longValue());
        }
    }

    private void writeTo(ByteArrayOutputStream out) {
        FieldInfo[] infos = schema(getClass()).clone();
        java.util.Arrays.sort(infos, (x, y) -> Integer.compare(x.number, y.number));
        Field bitField = bitFieldOf(getClass());
        try {
            for (FieldInfo info : infos) {
                Object value = info.field.get(this);
                if (info.elementType != null) {
                    for (Object element : (List<?>) value) {
                        writeValue(out, info.number, element);
                    }
                    continue;
                }
                boolean present = bitField != null
                        ? (bitField.getInt(this) & (1 << info.index)) != 0
                        : !(value == null || "".equals(value) || Boolean.FALSE.equals(value)
                                || (value instanceof Number
                                        && ((Number) value).longValue() == 0)
                                || (value instanceof byte[] && ((byte[]) value).length == 0));
                if (present && value != null) {
                    writeValue(out, info.number, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
