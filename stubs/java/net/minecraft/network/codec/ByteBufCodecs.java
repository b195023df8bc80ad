/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Codecs of plain values on a netty buffer. */
public final class ByteBufCodecs {
    /** The longest string, in characters, that STRING_UTF8 takes. */
    private static final int MAX_STRING = 32767;

    private ByteBufCodecs() {
    }

    /** An int in groups of seven bits, low group first, the high bit set on all but the last. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::readVarInt,
            ByteBufCodecs::writeVarInt);

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::readBoolean, ByteBuf::writeBoolean);

    /** A var-int byte length, then the UTF-8 bytes. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(buf -> {
        int length = readVarInt(buf);
        if (length < 0 || length > MAX_STRING * 3 || length > buf.readableBytes()) {
            throw new IllegalStateException("bad string length " + length);
        }
        String text = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > MAX_STRING) {
            throw new IllegalStateException("string longer than " + MAX_STRING + " characters");
        }
        return text;
    }, (buf, text) -> {
        if (text.length() > MAX_STRING) {
            throw new IllegalStateException("string longer than " + MAX_STRING + " characters");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    });

    /** A var-int count, then each element; more than {@code max} elements fail either way. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return element -> StreamCodec.of(buf -> {
            int count = readVarInt(buf);
            if (count < 0 || count > max) {
                throw new IllegalStateException(count + " elements exceed the list's maximum of " + max);
            }
            List<V> out = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                out.add(element.decode(buf));
            }
            return out;
        }, (buf, values) -> {
            if (values.size() > max) {
                throw new IllegalStateException(values.size() + " elements exceed the list's maximum of " + max);
            }
            writeVarInt(buf, values.size());
            for (V value : values) {
                element.encode(buf, value);
            }
        });
    }

    private static Integer readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("var-int longer than 5 bytes");
    }

    private static void writeVarInt(ByteBuf buf, Integer value) {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buf.writeByte((rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        buf.writeByte(rest);
    }
}
