// Stand-in of Minecraft 1.20.1 (not the game): Block, a block type: its states, drops (in code), breaking hooks and item.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> STATE_TO_ID = new IdentityHashMap<>();

    /** What a block drops when broken (the game's loot table for it, written in code). */
    @FunctionalInterface
    public interface Loot {
        List<ItemStack> drops(BlockState state, ItemStack tool, RandomSource random);
    }

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private Loot loot;
    private Holder<Block> holder;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultState = stateDefinition.any();
        for (BlockState s : stateDefinition.m_61056_()) {
            STATE_TO_ID.put(s, STATE_IDS.size());
            STATE_IDS.add(s);
        }
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { }
    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    public StateDefinition<Block, BlockState> m_49965_() { return stateDefinition; } // getStateDefinition
    public BlockState m_49966_() { return defaultState; } // defaultBlockState

    public static int getId(BlockState state) { return state == null ? 0 : STATE_TO_ID.getOrDefault(state, 0); }

    /** A shape in pixel units (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction face) {
        return level.m_8055_(pos).isCenterSturdy(level, pos, face);
    }

    public Holder<Block> builtInRegistryHolder() {
        if (holder == null || !holder.unwrapKey().isPresent()) holder = BuiltInRegistries.f_256975_.wrapAsHolder(this);
        return holder;
    }

    public Item asItem() { return Item.byBlock(this); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? "?" : id.toString()) + "}";
    }

    // ---- drops ----
    public Block loot(Loot loot) { this.loot = loot; return this; }

    /** Drops for this state broken with the tool (silk touch and fortune honoured by the rule). */
    public List<ItemStack> lootDrops(BlockState state, ItemStack tool, RandomSource random) {
        if (loot != null) return loot.drops(state, tool, random);
        Item item = asItem();
        return item == null || new ItemStack(item).m_41619_() ? List.of() : List.of(new ItemStack(item));
    }

    public static int silkTouch(ItemStack tool) {
        return tool == null || tool.m_41619_() ? 0 : EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool);
    }

    public static int fortune(ItemStack tool) {
        return tool == null || tool.m_41619_() ? 0 : EnchantmentHelper.m_44843_(Enchantments.BLOCK_FORTUNE, tool);
    }

    /**
     * The position, block entity and entity are ignored, so drops depend only on the state, the
     * tool and the level random; the game passes all of them into the loot context.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : state.m_60734_().lootDrops(state, tool == null ? ItemStack.f_41583_ : tool, level.f_46441_)) {
            if (!s.m_41619_()) out.add(s);
        }
        return out;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        dropResources(state, level, pos, blockEntity, entity, tool, true);
    }

    /** Forge's form; experience from ores comes from getExpDrop through the break event, not from here. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool, boolean dropXp) {
        if (level instanceof ServerLevel server) {
            for (ItemStack s : getDrops(state, server, pos, blockEntity, entity, tool)) popResource(level, pos, s);
            state.spawnAfterBreak(server, pos, tool, dropXp);
        }
    }

    /** Spawns the stack at the block centre with the game's random offset and pickup delay. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Forge, there is no check for the level restoring block snapshots, so stacks are
        // spawned even then.
        if (level.f_46443_ || stack.m_41619_() || !level.m_46469_().m_46207_(GameRules.RULE_DOBLOCKDROPS)) return;
        RandomSource r = level.f_46441_;
        double half = 0.125;
        double x = pos.m_123341_() + 0.5 + (r.m_188500_() * 0.5 - 0.25);
        double y = pos.m_123342_() + 0.5 + (r.m_188500_() * 0.5 - 0.25) - half;
        double z = pos.m_123343_() + 0.5 + (r.m_188500_() * 0.5 - 0.25);
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    public void popExperience(ServerLevel level, BlockPos pos, int amount) {
        if (!level.m_46469_().m_46207_(GameRules.RULE_DOBLOCKDROPS)) return;
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        // Each orb is always added as a new entity; the game's ExperienceOrb.award first tries to
        // merge each value into an orb already nearby.
        while (amount > 0) {
            int v = 1;
            for (int s : sizes) if (amount >= s) { v = s; break; }
            amount -= v;
            level.m_7967_(new ExperienceOrb(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, v));
        }
    }

    // ---- breaking ----
    public void playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { }
    /**
     * playerWillDestroy above does nothing in this stub; the game's version spawns break
     * particles, angers nearby piglins for guarded blocks and emits a block destroy game event.
     */
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) { }

    /** Survival harvest: stats and exhaustion, then the drops with the tool used. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        player.awardStat(net.minecraft.stats.Stats.blockMined(this));
        player.causeFoodExhaustion(0.005F);
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    /** Replaces the block with the updated state; AIR from a shape update destroys it (with drops unless flag 32). */
    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        if (newState == oldState) return;
        if (newState.m_60795_()) {
            if (!level.isClientSide()) level.destroyBlock(pos, (flags & 32) == 0, null, recursionLeft);
        } else {
            level.setBlock(pos, newState, flags & -33, recursionLeft);
        }
    }
}
