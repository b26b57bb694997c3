// Stand-in for Minecraft's BlockState: a block as placed in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        // Minecraft also counts cave and void air as air.
        return block == Blocks.AIR;
    }

    public boolean blocksMotion() {
        return block.isSolid();
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    @Override
    public String toString() {
        // The bare block name, which Level records as a drop.
        return block.getName();
    }
}
