/*
 * Runs tagged grappling arrows on the server through three NeoForge event handlers that share
 * state through entity tags and persistent data. An arrow entering the world is sped up once. When
 * it hits the side or underside of a block, it latches: it stores its anchor in its own data and
 * registers its id on the owning player, replacing any earlier hook. Each tick the latched arrow
 * pulls its owner toward the anchor until sneaking, losing the bow, distance or losing the owner
 * ends it. Arrows that never latch are removed after 200 ticks on the ground or 300 ticks alive.
 */
package net.mcreator.arsenalarrows.procedures;

import net.mcreator.arsenalarrows.HookChainSyncMessage;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber
public class HookArrowPlayProcedure {

    /**
     * Applied once at spawn, so a launch velocity of length 2.0 becomes 3.5.
     */
    public static final double SPEED_MULTIPLIER = 1.75;
    /**
     * Item particle showing a chain, built once and reused for every latch burst.
     */
    private static final ItemParticleOption CHAIN_LINK =
            new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.CHAIN));

    public static void execute() {
    }

    // ── velocidade maior ao sair do arco ──────────────────────────────────────

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (event.getLevel().isClientSide()) return;
        // The boost tag is removed before scaling, so an arrow that joins a level again, for
        // example after its chunk reloads, is not sped up a second time.
        if (arrow.getTags().contains("arsenal_hook_arrow") && arrow.getTags().contains("arsenal_needs_boost")) {
            arrow.removeTag("arsenal_needs_boost");
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(SPEED_MULTIPLIER));
            // Flags the changed velocity so it is synced to clients.
            arrow.hasImpulse = true;
        }
    }

    // ── impacto ───────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (arrow.level().isClientSide()) return;
        if (!arrow.getTags().contains("arsenal_hook_arrow")) return;
        // Only block hits are handled here; entity hits are left untouched by this handler.
        if (!(event.getRayTraceResult() instanceof BlockHitResult blockHit)) return;

        // Impacto na face de cima de um bloco (chão)
        if (blockHit.getDirection() == Direction.UP) {
            // A hit on a top face does not latch: the arrow only stops and enters the 200-tick
            // ground countdown in onEntityTick.
            arrow.addTag("arsenal_hit_ground");
            arrow.setDeltaMovement(Vec3.ZERO);
            arrow.setCritArrow(false);
            return;
        }

        // Stops a second latch, which would re-register the id and replay the sync, sounds and
        // particles.
        if (arrow.getTags().contains("arsenal_hook_latched")) return;
        arrow.addTag("arsenal_hook_latched");
        // The ground tag is set here too, but onEntityTick checks the latched tag first, so the
        // ground countdown never runs while latched.
        arrow.addTag("arsenal_hit_ground");
        arrow.setDeltaMovement(Vec3.ZERO);
        arrow.setCritArrow(false);
        Vec3 anchorPos = blockHit.getLocation();
        arrow.setPos(anchorPos.x, anchorPos.y, anchorPos.z);
        // The anchor goes into the arrow's persistent data because onEntityTick reads it back from
        // there every tick instead of using the arrow's position.
        arrow.getPersistentData().putDouble("hook_x", anchorPos.x);
        arrow.getPersistentData().putDouble("hook_y", anchorPos.y);
        arrow.getPersistentData().putDouble("hook_z", anchorPos.z);

        Entity owner = arrow.getOwner();
        // With no player owner the arrow stays latched but ownerless, and onEntityTick discards it
        // on its next tick.
        if (!(owner instanceof Player player)) return;

        if (!isHoldingBow(player)) { arrow.discard(); return; }

        // Descarta a flecha latched anterior antes de registrar a nova
        if (player.getPersistentData().contains("arsenal_hook_id")) {
            int oldId = player.getPersistentData().getInt("arsenal_hook_id");
            if (player.level().getEntity(oldId) instanceof AbstractArrow oldArrow
                    && oldArrow.getTags().contains("arsenal_hook_arrow")) {
                // Skips the current arrow in case the stored id already points to it.
                if (oldArrow != arrow) oldArrow.discard();
            }
        }

        // onEntityTick compares this id with each latched arrow's own id to tell the live hook
        // from stale ones.
        player.getPersistentData().putInt("arsenal_hook_id", arrow.getId());

        // Sinaliza para todos os clientes que a corrente está ancorada
        PacketDistributor.sendToAllPlayers(new HookChainSyncMessage(
                player.getId(), anchorPos.x, anchorPos.y, anchorPos.z, true));

        if (arrow.level() instanceof ServerLevel serverLevel) {
            // Som de trava + som que simula o puxão da corrente
            serverLevel.playSound(null, anchorPos.x, anchorPos.y, anchorPos.z,
                    SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 1.5F, 1.0F);
            serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.PLAYERS, 1.2F, 1.4F);

            serverLevel.sendParticles(CHAIN_LINK,
                    anchorPos.x, anchorPos.y, anchorPos.z,
                    8, 0.1, 0.1, 0.1, 0.05);
            serverLevel.sendParticles(ParticleTypes.CRIT,
                    anchorPos.x, anchorPos.y, anchorPos.z,
                    5, 0.1, 0.1, 0.1, 0.05);
        }
    }

    // ── HELPERS ───────────────────────────────────────────────────────────────

    private static void releaseHook(Player player, AbstractArrow arrow) {
        // The player is null-checked, but the arrow is discarded in every case, so callers can
        // rely on the hook ending.
        if (player != null) {
            player.getPersistentData().remove("arsenal_hook_id");
            // Clears the fall distance built up before the release so it is not charged as fall
            // damage.
            player.resetFallDistance();
            // Sinaliza para todos os clientes que a corrente foi soltada
            PacketDistributor.sendToAllPlayers(new HookChainSyncMessage(
                    player.getId(), 0, 0, 0, false));
        }
        if (arrow.level() instanceof ServerLevel serverLevel && player != null) {
            // Som de corrente se soltando
            serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.CHAIN_BREAK, SoundSource.PLAYERS, 1.2F, 1.1F);
        }
        arrow.discard();
    }

    /**
     * True when either hand holds a bow or crossbow item, including subclasses of those items.
     */
    private static boolean isHoldingBow(Player player) {
        ItemStack main = player.getMainHandItem();
        ItemStack off  = player.getOffhandItem();
        return (main.getItem() instanceof BowItem || main.getItem() instanceof CrossbowItem
                || off.getItem() instanceof BowItem || off.getItem() instanceof CrossbowItem);
    }

    // ── TIMEOUT E ATRAÇÃO (server-side) ───────────────────────────────────────
    //
    // O puxão é aplicado no server com setDeltaMovement e enviado ao cliente
    // com ClientboundSetEntityMotionPacket.

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof AbstractArrow arrow) {
            if (!arrow.getTags().contains("arsenal_hook_arrow")) return;

            // Latched branch: the arrow is pinned in place each tick, and every release condition
            // is checked before any pull.
            if (arrow.getTags().contains("arsenal_hook_latched")) {
                arrow.setDeltaMovement(Vec3.ZERO);

                Entity owner = arrow.getOwner();
                // The owner must be a living player in the same level as the arrow; otherwise the
                // else branches below release or discard.
                if (owner instanceof Player player && player.isAlive() && player.level() == arrow.level()) {
                    if (!isHoldingBow(player)) { releaseHook(player, arrow); return; }
                    // An arrow whose id no longer matches the player's registered hook is stale.
                    // It is discarded without releaseHook so the newer hook's registration is left
                    // intact.
                    if (player.getPersistentData().getInt("arsenal_hook_id") != arrow.getId()) { arrow.discard(); return; }
                    if (player.isShiftKeyDown()) { releaseHook(player, arrow); return; }

                    double hx = arrow.getPersistentData().getDouble("hook_x");
                    double hy = arrow.getPersistentData().getDouble("hook_y");
                    double hz = arrow.getPersistentData().getDouble("hook_z");
                    Vec3 anchor = new Vec3(hx, hy, hz);

                    // Distance is measured from about chest height: a 1.8-tall player gives an
                    // offset of 0.99 above the feet.
                    Vec3 playerChest = player.position().add(0, player.getBbHeight() * 0.55, 0);
                    Vec3 toAnchor    = anchor.subtract(playerChest);
                    double dist      = toAnchor.length();

                    // Beyond 50 blocks the chain breaks and the hook is released.
                    if (dist > 50) { releaseHook(player, arrow); return; }

                    // Puxa o player em direção à âncora até ficar a 1.8 blocos dela
                    if (arrow.level() instanceof ServerLevel serverLevel) {
                        // Constant-speed pull: at dist 10 the player moves 0.52 blocks per tick
                        // toward the anchor and reaches the 1.8 cutoff after about 16 ticks (8.2 /
                        // 0.52).
                        if (dist > 1.8) {
                            Vec3 pullDir  = toAnchor.normalize();
                            double pullSpeed = 0.52;
                            Vec3 motion   = pullDir.scale(pullSpeed);

                            player.setDeltaMovement(motion);
                            player.hasImpulse  = true;
                            // hasImpulse and hurtMarked flag the new velocity for syncing, and the
                            // explicit motion packet below also sends it to the player's own
                            // connection.
                            player.hurtMarked  = true;
                            player.resetFallDistance();

                            // The chain sound plays on every fifth tick of the player's life, not
                            // every tick.
                            if (player.tickCount % 5 == 0) {
                                serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                                        SoundEvents.CHAIN_STEP, SoundSource.PLAYERS,
                                        0.6F, 1.4F);
                            }

                            if (player instanceof ServerPlayer serverPlayer) {
                                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
                            }
                        } else {
                            // Within 1.8 blocks the player is held still each tick, hanging at the
                            // anchor until a release condition fires.
                            player.setDeltaMovement(Vec3.ZERO);
                            player.resetFallDistance();
                            if (player instanceof ServerPlayer serverPlayer) {
                                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
                            }
                        }
                    }
                } else if (owner instanceof Player p) {
                    // The owner is a player but dead or in another level: the release still clears
                    // that player's hook state.
                    releaseHook(p, arrow);
                } else {
                    arrow.discard();
                }
                return;
            }

            // Flecha no chão: dissolve após 200 ticks (10s)
            if (arrow.getTags().contains("arsenal_hit_ground")) {
                // The counter lives in persistent data and rises by one per tick; 200 ticks is 10
                // seconds at 20 ticks per second.
                int groundTime = arrow.getPersistentData().getInt("arsenal_ground_time") + 1;
                arrow.getPersistentData().putInt("arsenal_ground_time", groundTime);
                if (groundTime >= 200) {
                    arrow.discard();
                }
                return;
            }

            // Arrows that neither latched nor landed are removed once they have existed for 300
            // ticks.
            if (arrow.tickCount >= 300) arrow.discard();
        }
    }
}
