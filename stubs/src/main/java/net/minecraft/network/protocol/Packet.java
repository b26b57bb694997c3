// Stand-in for Minecraft's Packet: something the server sends clients.
package net.minecraft.network.protocol;

public interface Packet {
}
