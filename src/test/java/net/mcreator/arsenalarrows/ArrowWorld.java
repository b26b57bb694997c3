package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/**
 * A small flat world on the stand-in host, built as the example builds it: ground from y -64 to
 * -61, a player with a bow standing at (0.5, -60, 0.5) and looking along +z.
 */
final class ArrowWorld {
    static final int GROUND = -60;

    final ServerLevel level = new ServerLevel(1L);
    final ServerPlayer player = new ServerPlayer(level);

    ArrowWorld() {
        ModLoader.load();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 48; z++) {
                level.setBlock(new BlockPos(x, GROUND - 4, z), Blocks.BEDROCK.defaultBlockState(), 3);
                fill(Blocks.STONE, x, GROUND - 3, z, x, GROUND - 1, z);
            }
        }
        player.moveTo(0.5, GROUND, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        level.addFreshEntity(player);
    }

    void fill(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
            }
        }
    }

    /** A wall five blocks wide and four high across z. */
    void wall(int z) {
        fill(Blocks.STONE, -2, GROUND, z, 2, GROUND + 3, z);
    }

    <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(level);
        entity.moveTo(x, GROUND, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Shoots from the player's bow at full power toward the point. */
    AbstractArrow shoot(Item arrow, Vec3 at) {
        Vec3 look = at.subtract(new Vec3(player.getX(), player.getEyeY(), player.getZ()));
        player.setRot((float) Math.toDegrees(-Math.atan2(look.x, look.z)),
                (float) Math.toDegrees(-Math.atan2(look.y, Math.hypot(look.x, look.z))));
        return ((BowItem) Items.BOW).shoot(level, player, player.getMainHandItem(), new ItemStack(arrow));
    }

    AbstractArrow shoot(Item arrow, Entity target) {
        return shoot(arrow, target.position().add(0, target.getBbHeight() / 2, 0));
    }

    /** Straight ahead, level with the player's eyes. */
    AbstractArrow shootAhead(Item arrow) {
        return shoot(arrow, new Vec3(player.getX(), player.getEyeY(), player.getZ() + 10));
    }

    /** Fired by a dispenser at (0, -59, 0) facing +z. */
    AbstractArrow dispense(Item arrow) {
        return (AbstractArrow) DispenserBlock.dispense(level, new BlockPos(0, GROUND + 1, 0), Direction.SOUTH,
                new ItemStack(arrow));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Ticks until the arrow carries the tag; returns the ticks it then lasts, that tick included. */
    int lifeFrom(String tag, AbstractArrow arrow) {
        for (int i = 0; i < 100 && !arrow.getTags().contains(tag); i++) level.tick();
        assertTrue(arrow.getTags().contains(tag), tag);
        return 1 + tickUntilGone(arrow, 2000);
    }

    /** Ticks until the entity is gone, at most the given number of ticks; returns the ticks run. */
    int tickUntilGone(Entity entity, int most) {
        int ticks = 0;
        while (!entity.isRemoved() && ticks < most) {
            level.tick();
            ticks++;
        }
        return ticks;
    }
}
