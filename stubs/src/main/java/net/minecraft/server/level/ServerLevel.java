// Stand-in for Minecraft's ServerLevel: the level the stand-in server runs, and its tick. It
// keeps the particles sent, counted by name.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private static ServerLevel running;

    public final Map<String, Integer> particles = new LinkedHashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    /** The stand-in server runs one level at a time: the newest replaces the last. */
    public ServerLevel(long seed) {
        super(false, seed);
        running = this;
    }

    public static ServerLevel running() {
        return running;
    }

    /** Every entity ticks, then EntityTickEvent.Post is posted for it. */
    public void tick() {
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            entity.tickCount++;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        removeDiscarded();
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        particles.merge(type.getType().getName(), count, Integer::sum);
        return count;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }
}
