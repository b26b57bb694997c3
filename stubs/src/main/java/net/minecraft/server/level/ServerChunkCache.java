// Stand-in for Minecraft's ServerChunkCache: keeps the packets broadcast to an entity's watchers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public final List<Packet> broadcasts = new ArrayList<>();

    public void broadcast(Entity entity, Packet packet) {
        broadcasts.add(packet);
    }
}
