/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.world.inventory;

import com.gartaren.villagercheckers.mixin.MerchantMenuAccessor;

import net.minecraft.world.item.trading.Merchant;

/**
 * The trading menu, which keeps its merchant in the private field trader. In the host the mixin
 * runtime applies the mod's MerchantMenuAccessor to this class; this stand-in applies it the plain
 * way, by implementing it.
 */
public class MerchantMenu extends AbstractContainerMenu implements MerchantMenuAccessor {
    private final Merchant trader;

    public MerchantMenu(Merchant trader) {
        this.trader = trader;
    }

    @Override
    public Merchant villagercheckers$getTrader() {
        return trader;
    }
}
