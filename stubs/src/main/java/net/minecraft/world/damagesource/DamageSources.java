// Stand-in for Minecraft's DamageSources: the kinds of damage the mod and the host deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * The ids lightning_bolt and on_fire differ from Minecraft's message ids lightningBolt and onFire.
 */
public class DamageSources {

    public DamageSource arrow(AbstractArrow arrow, Entity owner) {
        return new DamageSource("arrow", arrow, owner);
    }

    public DamageSource explosion(Entity source, Entity causer) {
        return new DamageSource("explosion", source, causer);
    }

    public DamageSource sonicBoom(Entity attacker) {
        return new DamageSource("sonic_boom", attacker, attacker);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightning_bolt", null, null);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null, null);
    }

    public DamageSource onFire() {
        return new DamageSource("on_fire", null, null);
    }
}
