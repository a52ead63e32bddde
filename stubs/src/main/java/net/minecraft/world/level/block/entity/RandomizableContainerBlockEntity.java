// Stand-in of Minecraft 1.20.1 (not the game): RandomizableContainerBlockEntity, a container whose loot table is rolled when first opened.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    protected ResourceLocation lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    protected abstract NonNullList<ItemStack> getItems();

    public void m_59626_(ResourceLocation table, long seed) { // setLootTable
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    /** Fills the slots from the loot table once (then forgets the table), as opening the container does. */
    public void m_59640_(Player player) { // unpackLootTable
        if (lootTable == null || level == null || level.m_7654_() == null) return;
        LootTable table = level.m_7654_().getLootData().getLootTable(lootTable);
        lootTable = null;
        LootParams.Builder builder = new LootParams.Builder((ServerLevel) level).withParameter(LootContextParams.ORIGIN, Vec3.m_82512_(worldPosition));
        // Minecraft also applies the player's luck and fires the loot advancement trigger for
        // server players; this stub does neither.
        if (player != null) builder.withParameter(LootContextParams.THIS_ENTITY, player);
        table.fill(this, builder.create(LootContextParamSets.CHEST), lootTableSeed);
    }

    public int m_6643_() { return getItems().size(); } // getContainerSize

    public ItemStack m_8020_(int slot) { m_59640_(null); return getItems().get(slot); } // getItem

    public ItemStack m_7407_(int slot, int amount) { // removeItem
        m_59640_(null);
        // There is no range check here; Minecraft returns an empty stack for a slot outside the
        // list.
        ItemStack s = getItems().get(slot);
        if (s.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_255036_(Math.min(amount, s.m_41613_()));
        s.m_41774_(out.m_41613_());
        if (s.m_41619_()) getItems().set(slot, ItemStack.f_41583_);
        setChanged();
        return out;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        m_59640_(null);
        ItemStack s = getItems().get(slot);
        getItems().set(slot, ItemStack.f_41583_);
        return s;
    }

    public void setItem(int slot, ItemStack stack) {
        m_59640_(null);
        // Minecraft trims an oversized stack to the maximum stack size; this stub does not.
        getItems().set(slot, stack);
        setChanged();
    }

    public void m_6211_() { // clearContent
        m_59640_(null);
        for (int i = 0; i < getItems().size(); i++) getItems().set(i, ItemStack.f_41583_);
    }
}
