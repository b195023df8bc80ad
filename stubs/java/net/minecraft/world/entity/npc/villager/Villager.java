/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.world.entity.npc.villager;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;

/** A villager: a merchant with a level, named "Villager" unless given a name. */
public class Villager extends LivingEntity implements Merchant {
    private final VillagerData villagerData;
    private final String name;

    public Villager(Level level, VillagerData villagerData, String name) {
        super(level, UUID.randomUUID());
        this.villagerData = villagerData;
        this.name = name;
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(name);
    }
}
