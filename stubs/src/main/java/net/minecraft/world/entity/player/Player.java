// Stand-in for Minecraft's Player: abilities, spectating and messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    public boolean spectator;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    @Override
    public float getEyeHeight() {
        // Fixed at standing height; Minecraft lowers it when crouching, swimming or sleeping.
        return 1.62F;
    }

    public abstract void displayClientMessage(Component message, boolean overlay);
}
