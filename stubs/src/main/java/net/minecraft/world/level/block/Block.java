// Stand-in for Minecraft's Block: a kind of block, its hardness and whether it is solid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final float destroySpeed;
    private final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name, float destroySpeed, boolean solid) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.solid = solid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Negative for a block that cannot be broken. */
    public float getDestroySpeed() {
        return destroySpeed;
    }

    public boolean isSolid() {
        return solid;
    }

    public String getName() {
        return name;
    }
}
