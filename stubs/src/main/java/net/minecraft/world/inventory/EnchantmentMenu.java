// Stand-in of Minecraft 1.20.1 (not the game): EnchantmentMenu, the enchanting table: item + fuel slots, three seeded rows with costs and clues.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.block.EnchantmentTableBlock;

public class EnchantmentMenu extends AbstractContainerMenu {
    static final TagKey<Item> ENCHANTING_FUELS = TagKey.create(Registries.ITEM, new ResourceLocation("forge", "enchanting_fuels"));
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            EnchantmentMenu.this.slotsChanged(this);
        }
    };
    private final ContainerLevelAccess f_39450_; // access
    private final RandomSource random = RandomSource.m_216327_();
    private final DataSlot f_39452_ = DataSlot.standalone(); // enchantmentSeed
    public final int[] f_39446_ = new int[3]; // costs
    public final int[] f_39447_ = {-1, -1, -1}; // enchantClue
    public final int[] f_39448_ = {-1, -1, -1}; // levelClue

    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        this.f_39450_ = access;
        addSlot(new Slot(enchantSlots, 0, 15, 47) {
            @Override
            public int getMaxStackSize() { return 1; }
        });
        addSlot(new Slot(enchantSlots, 1, 35, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) { return stack.is(ENCHANTING_FUELS); }
        });
        // Unlike the game, this constructor registers no data slots, so the costs, clues and seed
        // live only in these fields and are not synced to the client.
        addPlayerInventorySlots(inventory, 8, 84);
        this.f_39452_.m_6422_(inventory.player.m_36322_());
    }

    /** Mixin target (EnchantmentMenuMixin TAIL): recomputes the three rows from the bookshelf power and the seed. */
    @Override
    public void slotsChanged(Container container) {
        if (container != enchantSlots) return;
        ItemStack stack = container.m_8020_(0);
        if (!stack.m_41619_() && stack.m_41792_()) {
            f_39450_.execute((level, pos) -> {
                float power = 0.0F;
                for (BlockPos offset : EnchantmentTableBlock.f_207902_) {
                    if (EnchantmentTableBlock.m_207909_(level, pos, offset)) {
                        BlockPos shelf = pos.m_121955_(offset);
                        power += level.m_8055_(shelf).getEnchantPowerBonus(level, shelf);
                    }
                }
                random.m_188584_(f_39452_.m_6501_());
                for (int row = 0; row < 3; ++row) {
                    f_39446_[row] = EnchantmentHelper.getEnchantmentCost(random, row, (int) power, stack);
                    f_39447_[row] = -1;
                    f_39448_[row] = -1;
                    // In the Forge game, each cost then passes through
                    // ForgeEventFactory.onEnchantmentLevelSet. This stub fires no such event, so
                    // the costs are the helper's alone.
                    if (f_39446_[row] < row + 1) f_39446_[row] = 0;
                }
                for (int row = 0; row < 3; ++row) {
                    if (f_39446_[row] > 0) {
                        List<EnchantmentInstance> list = getEnchantmentList(stack, row, f_39446_[row]);
                        if (list != null && !list.isEmpty()) {
                            EnchantmentInstance clue = list.get(random.m_188503_(list.size()));
                            f_39447_[row] = enchantmentId(clue.f_44947_);
                            f_39448_[row] = clue.f_44948_;
                        }
                    }
                }
                broadcastChanges();
            });
        } else {
            for (int row = 0; row < 3; ++row) {
                f_39446_[row] = 0;
                f_39447_[row] = -1;
                f_39448_[row] = -1;
            }
        }
    }

    /** Mixin target (EnchantmentMenuMixin HEAD): enchants the item with the row's roll, paying row+1 fuel and levels. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= f_39446_.length) return false;
        ItemStack stack = enchantSlots.m_8020_(0);
        ItemStack fuel = enchantSlots.m_8020_(1);
        int levels = id + 1;
        boolean creative = player.m_150110_().f_35937_;
        if ((fuel.m_41619_() || fuel.m_41613_() < levels) && !creative) return false;
        if (f_39446_[id] <= 0 || stack.m_41619_() || (player.f_36078_ < levels || player.f_36078_ < f_39446_[id]) && !creative) return false;
        f_39450_.execute((level, pos) -> {
            ItemStack result = stack;
            List<EnchantmentInstance> list = getEnchantmentList(stack, id, f_39446_[id]);
            if (list.isEmpty()) return;
            player.m_7408_(stack, levels);
            boolean book = stack.m_150930_(Items.f_42517_);
            if (book) {
                result = new ItemStack(Items.f_42690_);
                CompoundTag tag = stack.m_41783_();
                if (tag != null) result.m_41751_((CompoundTag) tag.m_6426_());
                enchantSlots.setItem(0, result);
            }
            for (EnchantmentInstance instance : list) {
                if (book) EnchantedBookItem.m_41153_(result, instance);
                else result.m_41663_(instance.f_44947_, instance.f_44948_);
            }
            if (!creative) {
                fuel.m_41774_(levels);
                if (fuel.m_41619_()) enchantSlots.setItem(1, ItemStack.f_41583_);
            }
            // The game also triggers the enchanted-item advancement for server players and plays
            // the enchanting table sound at this point, and this stub does neither.
            player.m_36220_(Stats.f_12964_);
            enchantSlots.setChanged();
            f_39452_.m_6422_(player.m_36322_());
            slotsChanged(enchantSlots);
        });
        return true;
    }

    /** Mixin target (EnchantmentMenuMixin RETURN): the row's seeded roll; a book keeps all but one random pick. */
    private List<EnchantmentInstance> getEnchantmentList(ItemStack stack, int slot, int cost) {
        random.m_188584_(f_39452_.m_6501_() + slot);
        List<EnchantmentInstance> list = EnchantmentHelper.m_220297_(random, stack, cost, false);
        if (stack.m_150930_(Items.f_42517_) && list.size() > 1) list.remove(random.m_188503_(list.size()));
        return list;
    }

    /** Mixin target (EnchantmentMenuMixin HEAD): how many fuel items sit in the fuel slot. */
    public int getGoldCount() {
        ItemStack fuel = enchantSlots.m_8020_(1);
        return fuel.m_41619_() ? 0 : fuel.m_41613_();
    }

    public int m_39493_() { return f_39452_.m_6501_(); } // getEnchantmentSeed

    /** The enchantment's numeric id (its registration index), as the clue shows it. */
    static int enchantmentId(Enchantment enchantment) {
        int index = 0;
        for (Enchantment each : BuiltInRegistries.f_256876_) {
            if (each == enchantment) return index;
            index++;
        }
        return -1;
    }
}
