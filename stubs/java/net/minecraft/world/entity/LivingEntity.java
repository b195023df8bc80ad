/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** An entity that can die. */
public abstract class LivingEntity extends Entity {
    private boolean dead;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    @Override
    public boolean isAlive() {
        return !dead && super.isAlive();
    }

    public void kill() {
        dead = true;
        System.out.println("[server] " + getDisplayName().getString() + " died");
    }
}
