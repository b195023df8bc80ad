/*
 * Gives other code read access to the merchant behind an open trade menu through a Mixin-generated
 * getter.
 */
package com.gartaren.villagercheckers.mixin;

import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantMenu.class)
public interface MerchantMenuAccessor {
    @Accessor("trader")
    Merchant villagercheckers$getTrader();
}
