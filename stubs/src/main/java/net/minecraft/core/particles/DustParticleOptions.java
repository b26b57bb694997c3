// Stand-in for Minecraft's DustParticleOptions: coloured dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Keeps scale as given; Minecraft clamps it to 0.01 to 4.
 */
public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
