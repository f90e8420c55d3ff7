// Stand-in for Minecraft 1.21.1 (not the real class).
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    /**
     * Capacity is fixed at 65536 bytes and overflow throws; Minecraft's Netty-backed buffer grows.
     */
    private final ByteBuffer out = ByteBuffer.allocate(1 << 16);
    private final ByteBuffer in = out.duplicate();

    // Reads stop at what has been written (BufferUnderflowException past it).
    private ByteBuffer in() {
        return in.limit(out.position());
    }

    public int readableBytes() {
        return out.position() - in.position();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.put((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        out.put((byte) value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        // No five-byte cap, unlike Minecraft, which rejects longer VarInts.
        for (int shift = 0; ; shift += 7) {
            byte b = in().get();
            value |= (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeFloat(float value) {
        out.putFloat(value);
        return this;
    }

    public float readFloat() {
        return in().getFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        out.putDouble(value);
        return this;
    }

    public double readDouble() {
        return in().getDouble();
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> enumClass) {
        return enumClass.getEnumConstants()[readVarInt()];
    }
}
