// Stand-in of Minecraft 1.20.1 (not the game): FishingHook, the bobber cast by a rod; in water a fish bites after a wait, and reeling in during the bite rolls the fishing loot.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Projectile {
    public static final ResourceLocation FISHING_LOOT = new ResourceLocation("gameplay/fishing");
    private final int luck;
    private final int lureSpeed;
    private int timeUntilLured;
    private int timeUntilHooked;
    private int nibble;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        this(type, level, 0, 0);
    }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
    }

    /** Cast from the player's eyes along the look direction. */
    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        m_7678_(player.getX(), player.m_20188_(), player.getZ(), player.getYRot(), player.getXRot());
        Vec3 look = player.m_20154_();
        m_20256_(look.m_82490_(0.6D));
        player.fishing = this;
    }

    public Player getPlayerOwner() { return m_19749_() instanceof Player player ? player : null; }

    public boolean isBiting() { return nibble > 0; }

    private boolean shouldStopFishing(Player player) {
        boolean rod = player.m_21205_().m_41720_() instanceof FishingRodItem || player.m_21206_().m_41720_() instanceof FishingRodItem;
        return player.m_213877_() || !player.m_6084_() || !rod || m_20280_(player) > 1024.0D;
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        Player player = getPlayerOwner();
        // Only a missing owner, a missing rod, death or a distance over 32 blocks ends the cast
        // here; unlike the game, a bobber lying on the ground is never discarded after 1200 ticks.
        if (player == null || !level().f_46443_ && shouldStopFishing(player)) {
            m_146870_();
            return;
        }
        if (m_20069_()) {
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_ * 0.9D, 0.0D, v.f_82481_ * 0.9D);
            if (!level().f_46443_) catchingFish();
        } else if (!onGround()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.03D, 0.0D));
        }
        move(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.92D));
    }

    /** Waits 100..600 ticks (less 100 per Lure level), then 20..80 for the fish to come, then bites for 20..40 ticks. */
    private void catchingFish() {
        if (nibble > 0) {
            if (--nibble <= 0) timeUntilLured = timeUntilHooked = 0;
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked <= 0) nibble = random.nextInt(20, 41);
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured <= 0) timeUntilHooked = random.nextInt(20, 81);
        } else {
            // The wait ignores weather and sky, unlike the game, where rain shortens it and a spot
            // not open to the sky lengthens it.
            timeUntilLured = Math.max(1, random.nextInt(100, 601) - lureSpeed * 100);
        }
    }

    /** Reels in: during a bite the fishing loot (with ItemFishedEvent) flies to the player; returns the rod damage. */
    public int retrieve(ItemStack rod) {
        Player player = getPlayerOwner();
        if (level().f_46443_ || player == null || shouldStopFishing(player)) return 0;
        int damage = 0;
        // No entity is ever hooked in this stub, unlike the game, which pulls a hooked mob or item
        // and then returns a rod damage of 5 or 3.
        if (nibble > 0 && level() instanceof ServerLevel server) {
            LootParams params = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, m_20182_())
                    .withParameter(LootContextParams.TOOL, rod).withParameter(LootContextParams.THIS_ENTITY, this)
                    .withParameter(LootContextParams.KILLER_ENTITY, player)
                    .withLuck(luck + player.getLuck()).create(LootContextParamSets.FISHING);
            List<ItemStack> loot = server.m_7654_().getLootData().getLootTable(FISHING_LOOT).getRandomItems(params);
            ItemFishedEvent event = new ItemFishedEvent(loot, onGround() ? 2 : 1, this);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                m_146870_();
                return event.getRodDamage();
            }
            for (ItemStack stack : loot) {
                ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
                double dx = player.getX() - getX(), dy = player.getY() - getY(), dz = player.getZ() - getZ();
                item.m_20334_(dx * 0.1D, dy * 0.1D + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08D, dz * 0.1D);
                level().m_7967_(item);
                level().m_7967_(new ExperienceOrb(level(), player.getX(), player.getY() + 0.5D, player.getZ() + 0.5D, random.m_188503_(6) + 1));
            }
            damage = 1;
        }
        if (onGround()) damage = 2;
        m_146870_();
        return damage;
    }

    @Override
    public void setRemoved(RemovalReason reason) {
        Player player = getPlayerOwner();
        if (player != null && player.fishing == this) player.fishing = null;
        super.setRemoved(reason);
    }
}
