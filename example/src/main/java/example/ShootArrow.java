/*
 * Runs one shot of a mod arrow in a small flat world and prints a trace of what it did. main loads
 * the mod, then either prints the creative tab through printTab or looks up the arrow item and
 * builds ground plus a target layout with spawn. It registers three event-bus listeners that print
 * impacts, cancelled impacts and damage, fires the arrow from a bow or a dispenser, and ticks the
 * level. The static tick counter is shared by the loop and the listeners, so each printed event
 * carries its tick. At the end it reports living entities, entities spawned after the shot,
 * changed blocks, drops, sounds, particles and what the player was sent.
 */
package example;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.mcreator.arsenalarrows.init.ArsenalarrowsModTabs;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Plays the host for one shot: loads the mod through the stand-in, builds a small flat world, has
 * a player shoot the named arrow from a bow (or a dispenser fire it), ticks the world and prints
 * what happened. With no arrow named it prints the mod's creative tab.
 *
 * Arguments: [arrow] [mob|wall|floor|none] [distance] [dispenser] [creative] [nobow@T] [sneak@T]
 * [logout@T] [ticks=N]. The target stands the distance ahead of the player: a zombie with another
 * zombie and a creeper beside it, a one-block wall with open ground and a zombie behind it, the
 * floor, or nothing. Options act at tick T after the shot; ticks=N runs N ticks, else the run lasts
 * until the arrow and everything spawned after it are gone.
 */
public class ShootArrow {
    /**
     * Top of the ground: bedrock and three stone layers lie below it, so anything placed at this y
     * stands on the surface.
     */
    private static final int GROUND = -60;
    /**
     * Static so the listeners registered in main can print it; it is still 0 for anything printed
     * while the arrow is being launched, before the loop starts.
     */
    private static int tick;

    public static void main(String[] args) {
        // The mod must be loaded before any registry lookup, including the tab printed when there
        // are no arguments.
        ModLoader.load();
        if (args.length == 0) {
            printTab();
            return;
        }
        // The suffix is optional: both fire and fire_arrow look up arsenalarrows:fire_arrow.
        String name = args[0].endsWith("_arrow") ? args[0] : args[0] + "_arrow";
        Item ammo = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("arsenalarrows", name));
        if (ammo == null) throw new IllegalArgumentException("No arrow arsenalarrows:" + name);
        // The target defaults to mob and the distance to 8 blocks; a distance that is not a number
        // makes parseInt throw.
        String target = args.length > 1 ? args[1] : "mob";
        int distance = args.length > 2 ? Integer.parseInt(args[2]) : 8;
        // Options start at the fourth argument, so target and distance must both be given before
        // any option is seen; with three or fewer arguments the list is empty.
        List<String> options = List.of(args).subList(Math.min(3, args.length), args.length);

        ServerLevel level = new ServerLevel(1L);
        // The floor spans x -16 to 16 and z -16 to 48: bedrock at GROUND - 4 and stone from GROUND
        // - 3 to GROUND - 1.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 48; z++) {
                level.setBlock(new BlockPos(x, GROUND - 4, z), Blocks.BEDROCK.defaultBlockState(), 3);
                for (int y = GROUND - 3; y < GROUND; y++) level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        ServerPlayer player = new ServerPlayer(level);
        // For a dispenser shot the player stands behind the dispenser's block at z 0, out of the
        // path it fires along +z.
        player.moveTo(0.5, GROUND, options.contains("dispenser") ? -2.5 : 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        // Creative here means only the instabuild ability flag on the player.
        player.getAbilities().instabuild = options.contains("creative");
        level.addFreshEntity(player);
        // The default aim is eye level, straight ahead at the target distance; the mob and floor
        // cases replace it.
        Vec3 aim = new Vec3(0.5, player.getEyeY(), distance + 0.5);
        switch (target) {
            case "mob" -> {
                // The first zombie is the one aimed at, at its mid-height; a second zombie and a
                // creeper stand two blocks to either side and one block further on.
                Mob victim = spawn(level, EntityType.ZOMBIE, 0.5, distance + 0.5);
                spawn(level, EntityType.ZOMBIE, 2.5, distance + 1.5);
                spawn(level, EntityType.CREEPER, -1.5, distance + 1.5);
                aim = victim.position().add(0, victim.getBbHeight() / 2, 0);
            }
            case "wall" -> {
                // The wall is five blocks wide and four high at z = distance, and a zombie stands
                // three blocks behind it.
                for (int x = -2; x <= 2; x++) {
                    for (int y = GROUND; y < GROUND + 4; y++) level.setBlock(new BlockPos(x, y, distance), Blocks.STONE.defaultBlockState(), 3);
                }
                spawn(level, EntityType.ZOMBIE, 0.5, distance + 3.5);
            }
            // Aims at the ground surface, so the arrow comes down on the floor about the distance
            // ahead.
            case "floor" -> aim = new Vec3(0.5, GROUND, distance + 0.5);
            case "none" -> { }
            default -> throw new IllegalArgumentException("Target is mob, wall, floor or none: " + target);
        }
        // Clears the block changes from building the world, so the final report lists only changes
        // made after the shot. spawnedBefore marks where entities added by the shot begin.
        level.changedBlocks.clear();
        int spawnedBefore = level.spawned.size();

        // Highest priority, so each impact is printed before a later listener can cancel it. An
        // entity hit names the entity; a block hit names the face and the block position.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ProjectileImpactEvent.class, event -> System.out.printf(
                "tick %d: %s hits %s at %s%n", tick, event.getEntity(), event.getRayTraceResult() instanceof EntityHitResult hit
                        ? hit.getEntity() : "the " + ((BlockHitResult) event.getRayTraceResult()).getDirection()
                        + " face of block " + ((BlockHitResult) event.getRayTraceResult()).getBlockPos(),
                event.getRayTraceResult().getLocation()));
        // Lowest priority with receiveCanceled set, so it runs after every other listener and sees
        // whether any of them cancelled the impact.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ProjectileImpactEvent.class, event -> {
            if (event.isCanceled()) System.out.printf("tick %d: impact cancelled, so no host hit%n", tick);
        });
        // Read at the lowest priority, getNewDamage shows the amount after other listeners have
        // changed it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LivingDamageEvent.Pre.class, event -> System.out.printf(
                "tick %d: %s takes %.1f (%s)%n", tick, event.getEntity(), event.getNewDamage(), event.getSource().getMsgId()));

        AbstractArrow arrow;
        if (options.contains("dispenser")) {
            // The dispenser sits at block (0, GROUND + 1, 0) and fires south, along +z toward the
            // target. The cast needs the item to dispense an arrow.
            arrow = (AbstractArrow) DispenserBlock.dispense(level, new BlockPos(0, GROUND + 1, 0), Direction.SOUTH, new ItemStack(ammo));
            System.out.printf("== %s fired from a dispenser at %s, %d blocks ahead%n", name, target, distance);
        } else {
            // Only the pitch is set: yaw 0 already faces +z, and every aim point has x 0.5, like
            // the player. Example: for the floor target at 8 blocks, with the eye 1.62 above the
            // floor, atan2(-1.62, 8) is about -11.4 degrees, so the pitch is about +11.4, looking
            // down.
            Vec3 look = aim.subtract(new Vec3(player.getX(), player.getEyeY(), player.getZ()));
            player.setRot(0.0F, (float) Math.toDegrees(-Math.atan2(look.y, Math.hypot(look.x, look.z))));
            // The bow stack in the main hand is passed as the weapon; the ammo is a fresh stack of
            // one.
            arrow = ((BowItem) Items.BOW).shoot(level, player, player.getMainHandItem(), new ItemStack(ammo));
            System.out.printf("== %s shot from a bow at %s, %d blocks ahead%n", name, target, distance);
        }
        // Printed right after the shot, so the values include any change made to the arrow as it
        // joined the level.
        System.out.printf("launch: speed %.2f, gravity %s, base damage %.1f, pickup %s, owner %s, tags %s%s%n",
                arrow.getDeltaMovement().length(), arrow.isNoGravity() ? "off" : "on", arrow.getBaseDamage(),
                arrow.pickup, arrow.getOwner(), arrow.getTags(), arrow.isOnFire() ? ", burning" : "");

        // The first ticks=N option wins. With none, ticks is -1 and the loop runs for up to 2000
        // ticks.
        int ticks = options.stream().filter(o -> o.startsWith("ticks=")).map(o -> Integer.parseInt(o.substring(6)))
                .findFirst().orElse(-1);
        // Each option acts at the start of its tick, before the level ticks, so nobow@5 is already
        // in effect for the fifth update.
        for (tick = 1; ticks < 0 ? tick <= 2000 : tick <= ticks; tick++) {
            if (options.contains("nobow@" + tick)) player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            if (options.contains("sneak@" + tick)) player.setShiftKeyDown(true);
            if (options.contains("logout@" + tick)) player.disconnect();
            level.tick();
            // The check runs only without ticks=N, so a count that is given always runs in full.
            // The sublist starts with the arrow itself, so the run ends only once the arrow and
            // everything added after it are removed.
            if (ticks < 0 && level.spawned.subList(spawnedBefore, level.spawned.size()).stream().allMatch(Entity::isRemoved)) {
                System.out.printf("tick %d: the arrow and all it made are gone%n", tick);
                break;
            }
        }

        System.out.println("-- at the end");
        // Lists every living entity ever added, including the player. Removed ones are marked
        // gone; those not alive but not yet removed are marked dead.
        for (Entity entity : level.spawned) {
            if (entity instanceof LivingEntity living) {
                System.out.printf("%s%s at %s, health %.1f/%.0f, effects %s%s%s%s%s%n", living, living.isRemoved() ? " (gone)" : living.isAlive() ? "" : " (dead)",
                        living.position(), living.getHealth(), living.getMaxHealth(), living.getActiveEffects(),
                        living.isOnFire() ? ", burning " + living.getRemainingFireTicks() + " ticks" : "",
                        living.getTicksFrozen() > 0 ? ", frozen " + living.getTicksFrozen() + " ticks" : "",
                        living instanceof Mob mob && mob.getTarget() != null ? ", target " + mob.getTarget() : "",
                        living.getLastHurtByMob() != null ? ", last attacker " + living.getLastHurtByMob() : "");
            }
        }
        System.out.println("spawned after the shot: " + level.spawned.subList(spawnedBefore, level.spawned.size()));
        // The TreeMaps tally each distinct block-state string and drop name, sorted, so repeated
        // results show as one entry with a count.
        Map<String, Integer> blocks = new TreeMap<>();
        level.changedBlocks.values().forEach(state -> blocks.merge(state.toString(), 1, Integer::sum));
        Map<String, Integer> drops = new TreeMap<>();
        level.drops.forEach(drop -> drops.merge(drop, 1, Integer::sum));
        System.out.println("blocks changed to: " + blocks + ", drops: " + drops);
        System.out.println("sounds: " + level.sounds);
        System.out.println("particles: " + level.particles);
        List<Object> messages = new ArrayList<>();
        int packets = 0;
        // Packets are only counted. Anything else sent, such as chat components, is listed, with
        // components shown without their colour codes.
        for (Object sent : player.connection.sent) {
            if (sent instanceof Packet) packets++;
            else messages.add(sent instanceof Component c ? strip(c) : sent);
        }
        System.out.println("to the player: " + messages + ", motion packets " + packets
                + ", broadcasts " + level.getChunkSource().broadcasts.size());
    }

    /**
     * Places the mob on the ground at yaw 180, facing -z toward the player. It is moved before it
     * is added, so it joins the level at its final spot.
     */
    private static Mob spawn(ServerLevel level, EntityType<? extends Mob> type, double x, double z) {
        Mob mob = type.create(level);
        mob.moveTo(x, GROUND, z, 180.0F, 0.0F);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Prints the mod tab's registry key, its title and its icon's name. Then, for each displayed
     * item, it prints the tooltip's first line and indents the remaining lines beneath it.
     */
    private static void printTab() {
        CreativeModeTab tab = ArsenalarrowsModTabs.ARSENAL_ARROWS.get();
        System.out.printf("tab %s \"%s\", icon %s%n", BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab),
                strip(tab.getDisplayName()), strip(tab.getIconItem().getHoverName()));
        for (ItemStack stack : tab.getDisplayItems()) {
            // The tooltip is built with an empty context and no player.
            List<Component> lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
            System.out.println("  " + strip(lines.get(0)));
            lines.subList(1, lines.size()).forEach(line -> System.out.println("      " + strip(line)));
        }
    }

    /** The text without its colour codes. */
    private static String strip(Component text) {
        return text.getString().replaceAll("§.", "");
    }
}
