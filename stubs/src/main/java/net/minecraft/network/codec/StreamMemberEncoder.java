// Stand-in for Minecraft's StreamMemberEncoder: a value that writes itself to a buffer.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<B, T> {
    void encode(T value, B buffer);
}
