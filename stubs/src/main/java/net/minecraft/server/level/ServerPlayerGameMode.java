// Stand-in of Minecraft 1.20.1 (not the game): ServerPlayerGameMode, a player's game mode and the block-breaking flow (Forge's BreakEvent, drops, tool wear).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType m_9290_() { return gameModeForPlayer; } // getGameModeForPlayer
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = type;
        return true;
    }

    /**
     * Forge 47's flow: BreakEvent (experience from the block for a player who can harvest it; cancelled or adventure/spectator
     * -> false), creative removes without drops; survival wears the held tool (ItemStack.mineBlock), removes the block and,
     * when the player can harvest it, drops it with the tool; then the event's experience pops. Returns true when handled.
     */
    public boolean m_9280_(BlockPos pos) { // destroyBlock
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) event.setCanceled(true);
        if (!event.isCanceled() && state.canHarvestBlock(level, pos, player)) {
            ItemStack held = player.m_21205_();
            event.setExpToDrop(state.getExpDrop(level, level.f_46441_, pos, Block.fortune(held), Block.silkTouch(held)));
        }
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        int exp = event.getExpToDrop();
        BlockEntity blockEntity = level.m_7702_(pos);
        Block block = state.m_60734_();
        if (isCreative()) {
            removeBlock(pos, false);
            return true;
        }
        ItemStack held = player.m_21205_();
        ItemStack tool = held.m_41777_();
        boolean canHarvest = state.canHarvestBlock(level, pos, player);
        held.mineBlock(level, state, pos, player);
        boolean removed = removeBlock(pos, canHarvest);
        if (removed && canHarvest) block.playerDestroy(level, player, pos, state, blockEntity, tool);
        if (removed && exp > 0) block.popExperience(level, pos, exp);
        return true;
    }

    /** A right click with an item in the air: the item's use; a changed stack replaces the one in hand (spectators do nothing). */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != stack) player.m_21008_(hand, result.getObject());
        return result.getResult();
    }

    private boolean removeBlock(BlockPos pos, boolean canHarvest) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        boolean removed = state.onDestroyedByPlayer(level, pos, player, canHarvest, level.m_6425_(pos));
        if (removed) state.m_60734_().destroy(level, pos, state);
        return removed;
    }
}
