// Stand-in of Minecraft 1.20.1 (not the game): ExperienceOrb, drifts to the nearest player and gives its points (repairing Mending gear first).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    public int age;
    private int health = 5;
    private int value;
    private int count = 1;
    private Player followingPlayer;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot((float) (random.m_188500_() * 360.0D));
        m_20334_((random.m_188500_() * 0.2D - 0.1D) * 2.0D, random.m_188500_() * 0.2D * 2.0D, (random.m_188500_() * 0.2D - 0.1D) * 2.0D);
        this.value = value;
    }

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // Always spawns a new orb for each chunk, whereas the game first tries to merge each chunk
        // into a nearby orb of equal value.
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, value));
        }
    }

    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) if (amount >= size) return size;
        return 1;
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (m_20069_()) {
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_ * 0.99D, Math.min(v.f_82480_ + 5.0E-4D, 0.06D), v.f_82481_ * 0.99D);
        } else if (!isNoGravity()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.03D, 0.0D));
        }
        if (f_19797_ % 20 == 1) {
            if (followingPlayer == null || followingPlayer.m_20280_(this) > 64.0D) followingPlayer = level().m_45930_(this, 8.0D);
        }
        if (followingPlayer != null && (followingPlayer.isSpectator() || !followingPlayer.m_6084_())) followingPlayer = null;
        if (followingPlayer != null) {
            Vec3 to = new Vec3(followingPlayer.getX() - getX(), followingPlayer.getY() + followingPlayer.getEyeHeight() / 2.0D - getY(),
                    followingPlayer.getZ() - getZ());
            double d = to.m_82556_();
            if (d < 64.0D) {
                double pull = 1.0D - Math.sqrt(d) / 8.0D;
                m_20256_(m_20184_().m_82549_(to.m_82541_().m_82490_(pull * pull * 0.1D)));
            }
        }
        move(MoverType.SELF, m_20184_());
        // Ground friction is fixed at 0.6 here, whereas the game uses the friction of the block
        // below, such as ice.
        float friction = onGround() ? 0.6F * 0.98F : 0.98F;
        m_20256_(m_20184_().m_82542_(friction, 0.98D, friction));
        if (onGround()) m_20256_(m_20184_().m_82542_(1.0D, -0.9D, 1.0D));
        age++;
        if (age >= 6000) m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (isInvulnerableTo(source) || level().f_46443_) return false;
        markHurt();
        health = (int) ((float) health - amount);
        if (health <= 0) m_146870_();
        return true;
    }

    @Override
    public void m_6123_(Player player) { // playerTouch
        if (level().f_46443_ || player.takeXpDelay != 0) return;
        player.takeXpDelay = 2;
        player.m_7938_(this, 1);
        int left = repairPlayerItems(player, value);
        if (left > 0) player.giveExperiencePoints(left);
        if (--count == 0) m_146870_();
    }

    /** Mending: each point repairs two durability of a damaged Mending item; the rest goes to the player. */
    private int repairPlayerItems(Player player, int amount) {
        // Takes the first damaged Mending item in slot order at two durability per point; the game
        // picks one at random and Forge uses the item's repair ratio.
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_() || !stack.isDamaged() || EnchantmentHelper.m_44843_(Enchantments.f_44962_, stack) <= 0) continue;
            int repair = Math.min(amount * 2, stack.m_41773_());
            stack.m_41721_(stack.m_41773_() - repair);
            int left = amount - repair / 2;
            return left > 0 ? repairPlayerItems(player, left) : 0;
        }
        return amount;
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("Health", health);
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", value);
        tag.m_128405_("Count", count);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        health = tag.m_128451_("Health");
        age = tag.m_128451_("Age");
        value = tag.m_128451_("Value");
        count = Math.max(tag.m_128451_("Count"), 1);
    }
}
