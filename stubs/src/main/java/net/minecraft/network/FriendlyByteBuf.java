// Stand-in for Minecraft's FriendlyByteBuf: the bytes of a packet, over netty's ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a ByteBuf without being one, unlike Minecraft's, which extends ByteBuf.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readInt() {
        return source.readInt();
    }

    public double readDouble() {
        return source.readDouble();
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeInt(int value) {
        source.writeInt(value);
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }
}
