// Stand-in of Minecraft 1.20.1 (not the game): MerchantOffer, one trade: costs, result, uses/maxUses, demand, special price, xp.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private boolean rewardExp = true;
    private int specialPriceDiff;
    private int demand;
    private float priceMultiplier;
    private int xp = 1;

    public MerchantOffer(CompoundTag tag) {
        this.baseCostA = ItemStack.of(tag.m_128469_("buy"));
        this.costB = ItemStack.of(tag.m_128469_("buyB"));
        this.result = ItemStack.of(tag.m_128469_("sell"));
        this.uses = tag.m_128451_("uses");
        this.maxUses = tag.contains("maxUses", 99) ? tag.m_128451_("maxUses") : 4;
        if (tag.contains("rewardExp", 1)) this.rewardExp = tag.m_128471_("rewardExp");
        if (tag.contains("xp", 3)) this.xp = tag.m_128451_("xp");
        if (tag.contains("priceMultiplier", 5)) this.priceMultiplier = tag.m_128457_("priceMultiplier");
        this.specialPriceDiff = tag.m_128451_("specialPrice");
        this.demand = tag.m_128451_("demand");
    }

    public MerchantOffer(ItemStack baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, ItemStack.f_41583_, result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, costB, result, 0, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, costB, result, uses, maxUses, xp, priceMultiplier, 0);
    }

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier,
                         int demand) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    public ItemStack m_45352_() { return baseCostA; } // getBaseCostA

    /** Mixin target (CustomBookAngerPriceMixin redirects the specialPriceDiff read): base count + demand surcharge + special price, clamped to 1..max stack. */
    public ItemStack getCostA() {
        int count = baseCostA.m_41613_();
        ItemStack cost = baseCostA.m_41777_();
        int demandSurcharge = Math.max(0, (int) Math.floor((float) (count * demand) * priceMultiplier));
        int total = count + demandSurcharge + this.specialPriceDiff;
        cost.m_41764_(Math.max(1, Math.min(total, baseCostA.m_41720_().m_41459_())));
        return cost;
    }

    public ItemStack m_45358_() { return getCostA(); } // getCostA
    public ItemStack m_45364_() { return costB; } // getCostB
    public ItemStack m_45368_() { return result; } // getResult
    public ItemStack assemble() { return result.m_41777_(); }

    public int m_45371_() { return uses; } // getUses
    public int m_45373_() { return maxUses; } // getMaxUses
    /**
     * Only increaseUses changes uses in this stub. The game's class also has resetUses, which sets
     * uses to 0, setToOutOfStock, which sets uses to maxUses, and updateDemand, which recomputes
     * demand from uses. None of these exist here, so demand keeps the value it was given by the
     * constructor or read from the tag.
     */
    public void increaseUses() { uses++; }
    public int m_45375_() { return demand; } // getDemand
    public void addToSpecialPriceDiff(int amount) { specialPriceDiff += amount; }
    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
    public int m_45377_() { return specialPriceDiff; } // getSpecialPriceDiff
    public void m_45359_(int diff) { specialPriceDiff = diff; } // setSpecialPriceDiff
    public float m_45378_() { return priceMultiplier; } // getPriceMultiplier
    public int m_45379_() { return xp; } // getXp
    public boolean isOutOfStock() { return uses >= maxUses; }
    public boolean shouldRewardExp() { return rewardExp; }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("buy", baseCostA.save(new CompoundTag()));
        tag.m_128365_("sell", result.save(new CompoundTag()));
        tag.m_128365_("buyB", costB.save(new CompoundTag()));
        tag.m_128405_("uses", uses);
        tag.m_128405_("maxUses", maxUses);
        tag.m_128379_("rewardExp", rewardExp);
        tag.m_128405_("xp", xp);
        tag.m_128350_("priceMultiplier", priceMultiplier);
        tag.m_128405_("specialPrice", specialPriceDiff);
        tag.m_128405_("demand", demand);
        return tag;
    }

    public boolean satisfiedBy(ItemStack offeredA, ItemStack offeredB) {
        ItemStack costA = getCostA();
        return isRequiredItem(offeredA, costA) && offeredA.m_41613_() >= costA.m_41613_()
                && isRequiredItem(offeredB, costB) && offeredB.m_41613_() >= costB.m_41613_();
    }

    /** Same item, and every tag entry the cost names is on the offered stack (damage ignored on damageable items). */
    private static boolean isRequiredItem(ItemStack offered, ItemStack cost) {
        if (cost.m_41619_() && offered.m_41619_()) return true;
        ItemStack copy = offered.m_41777_();
        if (copy.m_41720_().canBeDepleted()) copy.m_41721_(copy.m_41773_());
        if (!ItemStack.isSameItem(copy, cost)) return false;
        return !cost.m_41782_() || copy.m_41782_() && containsAll(copy.m_41783_(), cost.m_41783_());
    }

    private static boolean containsAll(CompoundTag actual, CompoundTag expected) {
        for (String key : expected.getAllKeys()) {
            Tag want = expected.m_128423_(key);
            Tag have = actual.m_128423_(key);
            if (have == null) return false;
            if (want instanceof CompoundTag wantCompound && have instanceof CompoundTag haveCompound) {
                if (!containsAll(haveCompound, wantCompound)) return false;
            } else if (!want.equals(have)) {
                return false;
            }
        }
        return true;
    }

    /** Pays for the trade from the two payment stacks; false when they do not cover it. */
    public boolean take(ItemStack paymentA, ItemStack paymentB) {
        if (!satisfiedBy(paymentA, paymentB)) return false;
        paymentA.m_41774_(getCostA().m_41613_());
        if (!costB.m_41619_()) paymentB.m_41774_(costB.m_41613_());
        return true;
    }
}
