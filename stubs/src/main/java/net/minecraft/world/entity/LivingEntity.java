// Stand-in for Minecraft's LivingEntity: health and the hit cooldown, effects, hands, falling
// and landing, and death with its drops.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20.0);
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        activeEffects.values().removeIf(effect -> !effect.tick());
        travel();
    }

    /** Moves by the motion, then falls, or rises under Levitation, with air or ground drag. */
    private void travel() {
        move(getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        double dy = motion.y;
        if (levitation != null) {
            dy += (0.05 * (levitation.getAmplifier() + 1) - motion.y) * 0.2;
        } else if (!isNoGravity()) {
            dy -= 0.08;
        }
        // Ground drag here is always 0.546, which is 0.6 times 0.91; Minecraft takes the friction
        // of the block underfoot, so ice slides further.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(motion.x * friction, dy * 0.98, motion.z * friction);
    }

    /**
     * Within 10 ticks of the last hit, a hit deals only what it exceeds that one by. The damage
     * goes through LivingDamageEvent.Pre, whose new damage is taken.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive()) return false;
        float damage = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            damage = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        // No armor, enchantment or absorption lowers the damage before this event in this stub,
        // unlike Minecraft.
        LivingDamageEvent.Pre event = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, damage));
        setHealth(health - event.getNewDamage());
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (health <= 0) die(source);
        return true;
    }

    /** A dead player stays in the level until he respawns; anything else is removed. */
    protected void die(DamageSource source) {
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this)).isCanceled()) {
            level().drops.add(getType() + " loot");
        }
        // The entity is removed at once here; Minecraft keeps a dead mob for a 20-tick death
        // animation before removing it.
        if (!(this instanceof Player)) discard();
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) attributes.getValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    /** Keeps a stronger effect, or an equal one with more ticks left. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public void knockback(double strength, double x, double z) {
        Vec3 motion = getDeltaMovement();
        // Strength is used as given here; Minecraft first scales it down by knockback resistance
        // and skips the knockback when nothing is left.
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2 - push.x, onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y,
                motion.z / 2 - push.z);
        hasImpulse = true;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity lastHurtByMob) {
        this.lastHurtByMob = lastHurtByMob;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }
}
