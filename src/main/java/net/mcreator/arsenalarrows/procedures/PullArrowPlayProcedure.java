/*
 * Server-side event handlers turn arrows tagged "arsenal_pull_arrow" into a grapple that drags a
 * struck living entity toward the player who shot it. When such an arrow joins the level still
 * carrying the boost tag, its velocity is scaled once. On impact, a block hit removes the arrow,
 * while an entity hit stores a PullTask in ACTIVE_PULLS under the owner's UUID and tells every
 * client to draw the chain. On each server tick for a player with a task, the target's motion is
 * set toward that player until a stop condition calls releasePull, which removes the entry, tells
 * clients to clear the chain and damps the target; logging out also releases the pull, and arrow
 * ticks handle lifetime and the flight trail.
 */
package net.mcreator.arsenalarrows.procedures;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.arsenalarrows.HookChainSyncMessage;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber
public class PullArrowPlayProcedure {

    /**
     * Factor applied once to a newly spawned pull arrow's velocity; for example a motion of (2,
     * 0.5, 0) becomes (2.6, 0.65, 0).
     */
    public static final double SPEED_MULTIPLIER = 1.3D;

    /**
     * Item particle built from a chain stack, shared by the impact burst, the release burst and
     * the flight trail.
     */
    private static final ItemParticleOption CHAIN_LINK = new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.CHAIN));

    /**
     * Per-player pull state: the target's entity id, looked up again in the player's level on
     * every tick, and a tick counter that caps how long the pull runs.
     */
    private static class PullTask {
        final int targetId;
        int ticks;

        PullTask(int targetId) {
            this.targetId = targetId;
            this.ticks = 0;
        }
    }

    /**
     * Keyed by the shooter's UUID, so a player holds at most one pull; the impact handler releases
     * any existing entry before it puts a new one.
     */
    private static final Map<UUID, PullTask> ACTIVE_PULLS = new ConcurrentHashMap<>();

    public static void execute() {
        // No-op: event driven pull arrow logic
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Acts only on the server and only while the boost tag is present; the tag is removed
        // before scaling, so the arrow is sped up once even if it joins a level again.
        if (event.getEntity() instanceof AbstractArrow arrow
                && !event.getLevel().isClientSide()
                && arrow.getTags().contains("arsenal_pull_arrow")
                && arrow.getTags().contains("arsenal_needs_boost")) {

            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            // hasImpulse marks the changed velocity so that it is sent to clients.
            arrow.hasImpulse = true;
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getEntity() instanceof AbstractArrow arrow
                && !arrow.level().isClientSide()
                && arrow.getTags().contains("arsenal_pull_arrow")) {

            // CASE 1: HITS A BLOCK -> Despawn immediately (no grapple)
            if (event.getRayTraceResult() instanceof BlockHitResult) {
                // Discarding and returning keeps a block hit from reaching the grapple branch, so
                // the arrow neither sticks nor pulls anything.
                arrow.discard();
                return;
            }

            // CASE 2: HITS AN ENTITY -> Start Pull
            if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
                Entity target = entityHit.getEntity();
                Entity owner = arrow.getOwner();

                // Only an arrow owned by a player that strikes some other live living entity
                // starts a pull; the event is not canceled on any path, so the normal arrow hit
                // still happens.
                if (owner instanceof Player player
                        && target instanceof LivingEntity livingTarget
                        && livingTarget.isAlive()
                        && target != owner) {

                    // Requirement checks
                    if (!isHoldingBow(player)) return; // Must have bow
                    // Targets within 2.85 blocks are not grappled; this is the same distance at
                    // which a running pull ends in onEntityTick, so a pull never starts already
                    // finished.
                    if (target.distanceTo(player) <= 2.85D) return; // Too close

                    // Remove existing pull if any
                    if (ACTIVE_PULLS.containsKey(player.getUUID())) {
                        // The old pull goes through releasePull instead of being overwritten, so
                        // its target is damped and clients clear the old chain before the new sync
                        // is sent.
                        var oldTask = ACTIVE_PULLS.get(player.getUUID());
                        var oldTarget = player.level().getEntity(oldTask.targetId);
                        releasePull(player, oldTarget);
                    }

                    // Start new pull
                    ACTIVE_PULLS.put(player.getUUID(), new PullTask(target.getId()));

                    // Sync with clients
                    PacketDistributor.sendToAllPlayers(
                            new HookChainSyncMessage(player.getId(), target.getId(), 0, 0, 0, true)
                    );

                    // The two sounds mark both ends of the chain, a chain sound at the target and
                    // a reel sound at the shooter, and the particle burst appears at the target's
                    // mid-height.
                    if (player.level() instanceof ServerLevel serverLevel) {
                        serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                                SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 1.5F, 1.0F);
                        serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                                SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.PLAYERS, 1.4F, 1.2F);
                        serverLevel.sendParticles(CHAIN_LINK,
                                target.getX(), target.getY() + target.getBbHeight() * 0.5,
                                target.getZ(), 10, 0.2D, 0.2D, 0.2D, 0.05D);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // remove returns the stored task, so a player who logs out with no pull triggers nothing.
        if (event.getEntity() instanceof Player player) {
            var task = ACTIVE_PULLS.remove(player.getUUID());
            if (task != null) {
                var target = player.level().getEntity(task.targetId);
                releasePull(player, target);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Client ticks are ignored; pull motion is computed only on the server and reaches clients
        // through motion packets.
        if (event.getEntity().level().isClientSide()) return;

        // --- Player pull logic ---
        if (event.getEntity() instanceof Player player) {
            var task = ACTIVE_PULLS.get(player.getUUID());
            if (task != null) {
                // The entry of a dead shooter is dropped directly, and the return skips the rest
                // of this tick.
                if (!player.isAlive()) {
                    ACTIVE_PULLS.remove(player.getUUID());
                    return;
                }
                // Lowering the bow or crossbow from both hands ends the pull at once.
                if (!isHoldingBow(player)) {
                    var target = player.level().getEntity(task.targetId);
                    releasePull(player, target);
                    return;
                }

                var target = player.level().getEntity(task.targetId);
                // Release happens if the id no longer resolves to a live living entity in the
                // player's level; getEntity gives null for an id it cannot find, and null fails
                // the instanceof test.
                if (!(target instanceof LivingEntity living) || !living.isAlive() || target.level() != player.level()) {
                    releasePull(player, target);
                    return;
                }

                Vec3 playerPos = player.position();
                Vec3 targetPos = target.position();
                double dist = targetPos.distanceTo(playerPos);

                double horizDist = Math.sqrt(Math.pow(target.getX() - player.getX(), 2) + Math.pow(target.getZ() - player.getZ(), 2));
                double vertDist = Math.abs(target.getY() - player.getY());

                // The pull ends on arrival, either within 2.85 blocks in a straight line or within
                // 2.65 horizontally and 2.5 vertically; for example 2.0 across and 2.0 down gives
                // about 2.83 and passes the first test, while 2.6 across and 2.4 up gives about
                // 3.54 but passes the second.
                if (dist <= 2.85D || (horizDist <= 2.65D && vertDist <= 2.5D)) {
                    releasePull(player, target);
                    return;
                }

                // The counter is raised before the check, so the 70th tick releases the pull and
                // at most 69 ticks apply motion.
                task.ticks++;
                if (task.ticks >= 70) {
                    releasePull(player, target);
                    return;
                }
                // A target that ends up more than 45 blocks away is let go.
                if (dist > 45.0D) {
                    releasePull(player, target);
                    return;
                }

                // Motion is replaced, not added: each tick the target heads straight for the
                // player's feet at 1.15 blocks per tick whatever the distance, so a target 20
                // blocks away reaches the 2.85 stop radius in about 15 ticks.
                Vec3 toPlayer = playerPos.subtract(targetPos);
                Vec3 pullDir = toPlayer.normalize();
                double pullSpeed = 1.15D;

                Vec3 motion = pullDir.scale(pullSpeed);

                // A target on the ground gets at least 0.28 upward speed so that it lifts off
                // instead of scraping along the floor; a pull that already points up more steeply
                // keeps its own value.
                if (target.onGround()) {
                    motion = new Vec3(motion.x, Math.max(motion.y, 0.28D), motion.z);
                }

                target.setDeltaMovement(motion);
                target.hasImpulse = true;
                target.hurtMarked = true; // Force motion sync

                // The motion packet goes to players tracking the target, so they see the new
                // velocity this tick instead of waiting for regular entity sync.
                if (player.level() instanceof ServerLevel serverLevel) {
                    // Explicitly broadcast motion update to clients
                    serverLevel.getChunkSource().broadcast(target, new ClientboundSetEntityMotionPacket(target));

                    // The chain-step sound plays only on ticks 4, 8, 12 and so on.
                    if (task.ticks % 4 == 0) {
                        serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                                SoundEvents.CHAIN_STEP, SoundSource.PLAYERS, 0.7F, 1.4F);
                    }
                }
                return; // Player handled
            }
        }

        // --- Arrow lifetime and trails ---
        if (event.getEntity() instanceof AbstractArrow arrow && arrow.getTags().contains("arsenal_pull_arrow")) {
            if (arrow.tickCount >= 300) {
                arrow.discard();
                return;
            }
            // A trail is drawn only while the speed is above 0.1 blocks per tick (squared length
            // above 0.01), so an arrow at rest draws none.
            if (arrow.getDeltaMovement().lengthSqr() > 0.01 && arrow.level() instanceof ServerLevel serverLevel) {
                spawnFlightTrail(serverLevel, arrow);
            }
        }
    }

    /**
     * Either argument may be null. The player part clears the map entry and tells clients to drop
     * the chain; the target part keeps 15% of the target's motion so it does not overshoot the
     * player, for example 1.15 becomes about 0.17.
     */
    private static void releasePull(Player player, Entity target) {
        if (player != null) {
            ACTIVE_PULLS.remove(player.getUUID());
            // Send packet to clear
            PacketDistributor.sendToAllPlayers(
                    new HookChainSyncMessage(player.getId(), 0, 0, 0, false)
            );
        }

        if (target != null && target.isAlive()) {
            target.setDeltaMovement(target.getDeltaMovement().scale(0.15D));
            target.hasImpulse = true;
            target.hurtMarked = true; // Force motion sync

            if (target.level() instanceof ServerLevel serverLevel) {
                // Broadcast final stop motion
                serverLevel.getChunkSource().broadcast(target, new ClientboundSetEntityMotionPacket(target));
            }
        }

        if (player != null && player.level() instanceof ServerLevel serverLevel) {
            // The break effect appears at the target when it is known and otherwise at the player.
            Vec3 pos = (target != null) ? target.position() : player.position();
            serverLevel.playSound(null, pos.x, pos.y, pos.z,
                    SoundEvents.CHAIN_BREAK, SoundSource.PLAYERS, 1.2F, 1.1F);
            serverLevel.sendParticles(CHAIN_LINK, pos.x, pos.y + 0.5, pos.z, 8, 0.2, 0.2, 0.2, 0.05);
        }
    }

    /**
     * True when either hand holds a bow or crossbow, so a pull survives swapping the weapon
     * between hands.
     */
    private static boolean isHoldingBow(Player player) {
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        return (main.getItem() instanceof BowItem || main.getItem() instanceof CrossbowItem)
                || (off.getItem() instanceof BowItem || off.getItem() instanceof CrossbowItem);
    }

    /**
     * Fills the span between the arrow and one motion step behind it with chain particles about
     * 0.35 blocks apart, plus a crit on every third point; at speed 1.0 that is ceil(2.86) = 3
     * points at fractions 0, 1/3 and 2/3, with a crit only on the first.
     */
    private static void spawnFlightTrail(ServerLevel level, AbstractArrow arrow) {
        Vec3 delta = arrow.getDeltaMovement();
        double len = delta.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.35D));
        for (int i = 0; i < steps; i++) {
            double frac = (double) i / steps;
            double px = arrow.getX() - delta.x * frac;
            double py = arrow.getY() - delta.y * frac + 0.1D;
            double pz = arrow.getZ() - delta.z * frac;
            level.sendParticles(CHAIN_LINK, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.CRIT, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            }
        }
    }
}
