// Stand-in of Minecraft 1.20.1 (not the game): BlockBehaviour, block properties (hardness, tool, light, collision) and per-state behaviour.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
    }


    // ---- per-state behaviour, overridden by block classes ----
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.block(); }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return hasCollision ? getShape(state, level, pos) : Shapes.empty();
    }

    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** Called when the neighbour in the given direction changed; returning AIR removes (and drops) this block. */
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) { }
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) { }

    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }

    /** A right click on the block; PASS lets the held item act. */
    public net.minecraft.world.InteractionResult use(BlockState state, Level level, BlockPos pos, Player player,
                                                     net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    public boolean canBeReplaced(BlockState state, Fluid fluid) { return properties.replaceable || !state.isSolid(); }
    public int getLightEmission(BlockState state) { return properties.lightEmission.applyAsInt(state); }
    /** Forge: bookshelves give one level of enchanting power. */
    public float getEnchantPowerBonus(BlockState state, LevelReader level, BlockPos pos) {
        return state.m_60713_(net.minecraft.world.level.block.Blocks.BOOKSHELF) ? 1.0F : 0.0F;
    }
    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) { return 0; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean requiresCorrectToolForDrops;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean isRandomlyTicking;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float resistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        public Properties strength(float value) { return strength(value, value); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties requiresCorrectToolForDrops() { this.requiresCorrectToolForDrops = true; return this; }
        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { this.lightEmission = f; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties liquid() { this.liquid = true; return this; }
        public Properties randomTicks() { this.isRandomlyTicking = true; return this; }
        public Properties air() { this.isAir = true; return this; }
    }

    /** The per-state view: cached flags and the calls that forward to the block. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        private Boolean solid;

        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected BlockState asState() { return (BlockState) this; }

        public Block m_60734_() { return owner; } // getBlock
        public Block getBlock() { return owner; }
        public boolean m_60713_(Block block) { return owner == block; } // is
        public boolean is(Block block) { return owner == block; }
        public boolean m_204336_(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); } // is
        public boolean m_60795_() { return owner.properties.isAir; } // isAir
        public boolean liquid() { return owner.properties.liquid; }
        public boolean canOcclude() { return owner.properties.canOcclude; }
        public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }
        public int getLightEmission() { return owner.getLightEmission(asState()); }
        public boolean canBeReplaced() { return owner.properties.replaceable; }
        public boolean m_60722_(Fluid fluid) { return owner.canBeReplaced(asState(), fluid); } // canBeReplaced
        public boolean m_155947_() { return owner instanceof net.minecraft.world.level.block.EntityBlock; } // hasBlockEntity
        public boolean hasBlockEntity() { return m_155947_(); }

        public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; } // getDestroySpeed
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return owner.getShape(asState(), level, pos); } // getShape
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return m_60808_(level, pos); }
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return owner.getCollisionShape(asState(), level, pos); } // getCollisionShape
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return m_60812_(level, pos); }
        public FluidState m_60819_() { return owner.getFluidState(asState()); } // getFluidState
        public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.canSurvive(asState(), level, pos); } // canSurvive

        /** True when the collision shape covers the whole face on that side. */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { // isFaceSturdy
            return coversFace(m_60812_(level, pos), face, 0.0, 1.0);
        }

        /** The centre 2x2 pixels of the face are supported (torches, lanterns). */
        public boolean isCenterSturdy(BlockGetter level, BlockPos pos, Direction face) {
            return coversFace(m_60812_(level, pos), face, 7.0 / 16.0, 9.0 / 16.0);
        }

        public boolean isSolidRender(BlockGetter level, BlockPos pos) { return canOcclude() && isFull(m_60808_(level, pos)); }

        /** 1.20's "legacy solid": a fairly large collision shape. */
        public boolean isSolid() {
            // Minecraft first honours the forceSolidOn and forceSolidOff properties, which this
            // stub's Properties lack, before the size test.
            if (solid == null) {
                {
                    VoxelShape shape = owner.getCollisionShape(asState(), net.minecraft.world.level.EmptyBlockGetter.INSTANCE, new BlockPos(0, 0, 0));
                    if (shape.m_83281_()) solid = false;
                    else {
                        AABB b = shape.m_83215_();
                        double avg = (b.m_82362_() + b.m_82376_() + b.m_82385_()) / 3.0;
                        solid = avg >= 0.7291666666666666 || b.m_82376_() >= 1.0;
                    }
                }
            }
            return solid;
        }

        public BlockState updateShape(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return owner.updateShape(asState(), direction, neighbor, level, pos, neighborPos);
        }

        public void neighborChanged(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
            owner.neighborChanged(asState(), level, pos, block, fromPos, moving);
        }

        public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) { owner.onPlace(asState(), level, pos, old, moving); }
        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) { owner.onRemove(asState(), level, pos, newState, moving); }
        public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(asState(), level, pos, random); }
        public net.minecraft.world.InteractionResult use(Level level, Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
            return owner.use(asState(), level, hit.m_82425_(), player, hand, hit);
        }

        /**
         * Does nothing here; in Minecraft the state passes this call to its block, where some
         * blocks drop experience.
         */
        public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropXp) { }

        // ---- Forge additions ----
        public float getEnchantPowerBonus(LevelReader level, BlockPos pos) { return owner.getEnchantPowerBonus(asState(), level, pos); }

        public int getExpDrop(LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
            return owner.getExpDrop(asState(), level, random, pos, fortune, silkTouch);
        }

        public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
            return player.hasCorrectToolForDrops(asState());
        }

        /** Forge: the player's removal of the block; returns whether the block was replaced by its fluid (or air). */
        public boolean onDestroyedByPlayer(Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
            owner.playerWillDestroy(level, pos, asState(), player);
            return level.m_7731_(pos, fluid.createLegacyBlock(), level.f_46443_ ? 11 : 3);
        }

        /**
         * Needs one box filling the cube; Minecraft tests the shape's boxes as a whole, so a cube
         * split into several boxes also counts as full.
         */
        static boolean isFull(VoxelShape shape) {
            if (shape.m_83281_()) return false;
            for (AABB b : shape.m_83299_()) {
                if (b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1) return true;
            }
            return false;
        }

        /** Some single box of the shape touches the face and spans [lo,hi] on both other axes. */
        static boolean coversFace(VoxelShape shape, Direction face, double lo, double hi) {
            // One box must cover the range here; Minecraft judges the whole face shape, so boxes
            // that cover it only together still give support.
            if (shape.m_83281_()) return false;
            double e = 1.0E-7;
            for (AABB b : shape.m_83299_()) {
                boolean touches = switch (face) {
                    case DOWN -> b.f_82289_ <= e;
                    case UP -> b.f_82292_ >= 1 - e;
                    case NORTH -> b.f_82290_ <= e;
                    case SOUTH -> b.f_82293_ >= 1 - e;
                    case WEST -> b.f_82288_ <= e;
                    case EAST -> b.f_82291_ >= 1 - e;
                };
                if (!touches) continue;
                boolean spans = switch (face.m_122434_()) {
                    case Y -> b.f_82288_ <= lo + e && b.f_82291_ >= hi - e && b.f_82290_ <= lo + e && b.f_82293_ >= hi - e;
                    case X -> b.f_82289_ <= lo + e && b.f_82292_ >= hi - e && b.f_82290_ <= lo + e && b.f_82293_ >= hi - e;
                    case Z -> b.f_82288_ <= lo + e && b.f_82291_ >= hi - e && b.f_82289_ <= lo + e && b.f_82292_ >= hi - e;
                };
                if (spans) return true;
            }
            return false;
        }
    }
}
