// Stand-in for Minecraft's Level: blocks (air where none is set), entities, damage sources and
// explosions. It also keeps what happened, for a run to print: sounds, drops, changed blocks and
// spawned entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public final RandomSource random;
    public final Map<String, Integer> sounds = new LinkedHashMap<>();
    public final List<String> drops = new ArrayList<>();
    public final Map<BlockPos, BlockState> changedBlocks = new LinkedHashMap<>();
    public final List<Entity> spawned = new ArrayList<>();
    private final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide, long seed) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        // The build height is fixed for every level here, where Minecraft takes it from the
        // dimension.
        return 320;
    }

    /** Within the build height, in a chunk where a block was set. */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight()
                && loadedChunks.contains(chunkOf(pos));
    }

    private static long chunkOf(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Any position is stored and its chunk counted as loaded, even outside the build height,
        // where Minecraft's setBlock returns false; the flags argument is ignored.
        loadedChunks.add(chunkOf(pos));
        if (getBlockState(pos) == state) return false;
        blocks.put(pos, state);
        changedBlocks.put(pos, state);
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Only the block's name is recorded as a drop; no items, break effect or fluid left
        // behind, unlike Minecraft.
        if (dropBlock) drops.add(state.toString());
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** The first solid block the segment enters, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] block = {(int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z)};
        int[] step = new int[3];
        double[] next = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = (int) Math.signum(delta[a]);
            next[a] = step[a] > 0 ? (block[a] + 1 - start[a]) / delta[a]
                    : step[a] < 0 ? (start[a] - block[a]) / -delta[a] : Double.POSITIVE_INFINITY;
        }
        while (true) {
            // The loop steps out of the starting block before testing any, so a solid block
            // containing 'from' is never hit, unlike Minecraft; solid blocks count as full cubes.
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            double t = next[a];
            if (t > 1) return null;
            block[a] += step[a];
            next[a] += Math.abs(1.0 / delta[a]);
            BlockPos pos = new BlockPos(block[0], block[1], block[2]);
            if (getBlockState(pos).blocksMotion()) {
                Direction face = a == 0 ? (step[a] > 0 ? Direction.WEST : Direction.EAST)
                        : a == 1 ? (step[a] > 0 ? Direction.DOWN : Direction.UP)
                        : (step[a] > 0 ? Direction.NORTH : Direction.SOUTH);
                return new BlockHitResult(from.add(delta[0] * t, delta[1] * t, delta[2] * t), face, pos);
            }
        }
    }

    /** Posts EntityJoinLevelEvent, then adds the entity unless the event was cancelled. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        spawned.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Every entity in the level, removed ones aside. */
    public List<Entity> getAllEntities() {
        return entities.values().stream().filter(e -> !e.isRemoved()).toList();
    }

    protected void removeDiscarded() {
        entities.values().removeIf(Entity::isRemoved);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Only counts plays per sound name; the position, volume and pitch are ignored.
        sounds.merge(sound.name(), 1, Integer::sum);
    }

    /**
     * Hurts living things within twice the radius, more the nearer they are, and pushes them
     * away. Blocks are left whole.
     */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        DamageSource damage = damageSources.explosion(source, source instanceof Projectile p ? p.getOwner() : source);
        for (LivingEntity target : getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach),
                LivingEntity::isAlive)) {
            double impact = 1.0 - target.position().distanceTo(center) / reach;
            if (impact <= 0) continue;
            // Minecraft scales the impact by how much of the target the blast can see and rounds
            // the damage down to a whole number; this does neither, and fire and interaction are
            // ignored.
            target.hurt(damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            target.setDeltaMovement(target.getDeltaMovement().add(target.position().subtract(center).normalize().scale(impact)));
        }
    }

    public enum ExplosionInteraction {
        /**
         * Minecraft also has BLOCK, MOB, TNT and TRIGGER.
         */
        NONE
    }
}
