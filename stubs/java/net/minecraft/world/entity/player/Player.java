/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

/** A player, with the menu they have open (their own inventory when none other is). */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu() {
    };
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.id());
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(profile.name());
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
