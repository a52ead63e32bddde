// Stand-in of Minecraft 1.20.1 (not the game): Level, one dimension's plain state: blocks, block entities, entities, time, weather, light.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld")); // OVERWORLD
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_end")); // END
    private static final float[] MOON_BRIGHTNESS = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random
    public final boolean f_46443_; // isClientSide
    public final RandomSource random = f_46441_;
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final int minY;
    private final int maxY;
    private final boolean hasSkyLight;

    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Set<Long> emitters = new HashSet<>();
    private final Map<Long, Integer> skyCache = new HashMap<>();
    private final Map<Long, Integer> blockLightCache = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Integer, BreakProgress> destroyProgress = new HashMap<>();
    private final List<BiomeArea> biomeAreas = new ArrayList<>();
    private Holder<Biome> defaultBiome;
    private DamageSources damageSources;

    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;

    public record BreakProgress(BlockPos pos, int progress) { }
    private record BiomeArea(BlockPos from, BlockPos to, Holder<Biome> biome) { }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        boolean overworld = dimension == f_46428_;
        this.minY = overworld ? -64 : 0;
        this.maxY = overworld ? 320 : 256;
        this.hasSkyLight = overworld;
        this.defaultBiome = Biome.forDimension(registryAccess, dimension);
    }

    // ---------------- identity, registries, server-side services ----------------
    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public RegistryAccess m_9598_() { return registryAccess; } // registryAccess
    public boolean isClientSide() { return f_46443_; }
    public RandomSource m_213780_() { return f_46441_; } // getRandom
    public MinecraftServer m_7654_() { return null; } // getServer
    public RecipeManager m_7465_() { MinecraftServer s = m_7654_(); return s == null ? null : s.getRecipeManager(); } // getRecipeManager

    public DamageSources m_269111_() { // damageSources
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    private final GameRules ownRules = new GameRules();

    public GameRules m_46469_() { MinecraftServer s = m_7654_(); return s == null ? ownRules : s.getGameRules(); } // getGameRules
    public Difficulty m_46791_() { MinecraftServer s = m_7654_(); return s == null ? Difficulty.NORMAL : s.getDifficulty(); } // getDifficulty

    public DifficultyInstance m_6436_(BlockPos pos) { // getCurrentDifficultyAt
        // every chunk is treated as inhabited since the world started
        return new DifficultyInstance(m_46791_(), dayTime, gameTime, getMoonBrightness());
    }

    // ---------------- heights and chunks ----------------
    public int m_141937_() { return minY; } // getMinBuildHeight
    public int m_151558_() { return maxY; } // getMaxBuildHeight

    /** Every chunk counts as loaded in the stand-in. */
    public boolean m_7232_(int chunkX, int chunkZ) { return true; } // hasChunk

    // ---------------- blocks ----------------
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.m_49966_();
        BlockState s = blocks.get(pos.m_121878_());
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); } // getFluidState

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); } // getBlockEntity

    /**
     * No check here that the block at the position has a block entity; in that case the game's
     * chunk logs a warning and stores nothing.
     */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos().m_121878_(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.setRemoved();
    }

    /** The game's setBlock: onRemove/onPlace, block entity, neighbour and shape updates (flags 1, 16, 32), POI and light bookkeeping. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long key = pos.m_121878_();
        if (state.m_60795_()) blocks.remove(key); else blocks.put(key, state);
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) old.onRemove(this, pos, state, moving);
        else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) removeBlockEntity(pos);
        if (m_8055_(pos) != state) return true;
        if (!f_46443_) state.onPlace(this, pos, old, moving);
        if (state.m_155947_() && state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = m_7702_(pos);
            if (be == null) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        lightChanged(pos, old, state);
        // The game also updates nearby comparators here on the server when the new state has an
        // analog output signal; this does not.
        if ((flags & 1) != 0) updateNeighborsAt(pos, old.m_60734_());
        // The game also runs the old and new states' indirect neighbour shape updates around this
        // call; only the direct pass is done here.
        if ((flags & 16) == 0 && recursionLeft > 0) updateNeighbourShapes(pos, state, flags & -34, recursionLeft - 1);
        onBlockStateChange(pos, old, state);
        return true;
    }

    /** Hook for the server level (POI bookkeeping). */
    public void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) { }

    /**
     * The game visits neighbours in the order west, east, down, up, north, south;
     * Direction.values() gives down, up, north, south, west, east.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            m_8055_(n).neighborChanged(this, n, block, pos, false);
        }
    }

    /** Lets each neighbour re-check its shape against the new state (torches, beds, dripstone, falling blocks). */
    public void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // The game updates shapes in the order west, east, north, south, down, up; this loop
        // follows Direction.values() instead.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState neighbor = m_8055_(n);
            BlockState updated = neighbor.updateShape(d.m_122424_(), state, this, n, pos);
            Block.updateOrDestroy(neighbor, updated, this, n, flags, recursionLeft);
        }
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, m_6425_(pos).createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }

    /** Breaks the block: optional drops (no tool), then its fluid or air takes its place. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        FluidState fluid = m_6425_(pos);
        // The game skips this event for fire blocks and, after a successful replacement, also
        // emits a block-destroy game event; neither is done here.
        levelEvent(2001, pos, Block.getId(state));
        if (dropBlock) {
            BlockEntity be = state.m_155947_() ? m_7702_(pos) : null;
            Block.dropResources(state, this, pos, be, entity, ItemStack.f_41583_);
        }
        return setBlock(pos, fluid.createLegacyBlock(), 3, recursionLeft);
    }

    /**
     * Does nothing here; in the game this queues a tick for the block that runs after the delay.
     */
    public void scheduleTick(BlockPos pos, Block block, int delay) { }

    // ---------------- light ----------------
    private void lightChanged(BlockPos pos, BlockState old, BlockState now) {
        skyCache.clear();
        blockLightCache.clear();
        long key = pos.m_121878_();
        if (now.getLightEmission() > 0) emitters.add(key); else emitters.remove(key);
        long col = columnKey(pos.m_123341_(), pos.m_123343_());
        Integer top = columnTop.get(col);
        if (!now.m_60795_()) {
            if (top == null || pos.m_123342_() > top) columnTop.put(col, pos.m_123342_());
        } else if (top != null && top == pos.m_123342_()) {
            int y = top - 1;
            while (y >= minY && m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) y--;
            if (y < minY) columnTop.remove(col); else columnTop.put(col, y);
        }
    }

    private static long columnKey(int x, int z) { return (long) x << 32 | (z & 0xFFFFFFFFL); }

    /**
     * Only full opaque cubes block light here; in the game, shapes such as slabs and stairs also
     * block light through their covered faces.
     */
    private boolean blocksLight(BlockState state, BlockPos pos) { return state.isSolidRender(this, pos); }

    /** Leaves, fluids and cobwebs dim light by one level. */
    private static int dampening(BlockState state) {
        return state.liquid() || !state.m_60819_().m_76178_() || state.m_60713_(Blocks.f_50033_)
            || state.m_60734_() instanceof net.minecraft.world.level.block.LeavesBlock ? 1 : 0;
    }

    /** Sky light coming straight down the column to this cell. */
    private int skyColumn(BlockPos pos) {
        Integer top = columnTop.get(columnKey(pos.m_123341_(), pos.m_123343_()));
        if (top == null || pos.m_123342_() > top) return 15;
        int light = 15;
        for (int y = top; y >= pos.m_123342_(); y--) {
            BlockPos p = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            BlockState s = m_8055_(p);
            if (blocksLight(s, p)) return 0;
            if (y > pos.m_123342_()) light -= dampening(s);
            if (light <= 0) return 0;
        }
        return light;
    }

    private int skyLight(BlockPos pos) {
        if (!hasSkyLight) return 0;
        if (isOutsideBuildHeight(pos)) return pos.m_123342_() >= maxY ? 15 : 0;
        long key = pos.m_121878_();
        Integer cached = skyCache.get(key);
        if (cached != null) return cached;
        int best = spread(pos, this::skyColumn);
        skyCache.put(key, best);
        return best;
    }

    private int blockLight(BlockPos pos) {
        if (emitters.isEmpty()) return 0;
        boolean near = false;
        for (long e : emitters) {
            BlockPos p = BlockPos.m_122022_(e);
            if (Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_()) < 15) {
                near = true;
                break;
            }
        }
        if (!near) return 0;
        long key = pos.m_121878_();
        Integer cached = blockLightCache.get(key);
        if (cached != null) return cached;
        int best = spread(pos, p -> m_8055_(p).getLightEmission());
        blockLightCache.put(key, best);
        return best;
    }

    /** Light at pos: the best source value minus the path length through non-opaque cells (flood fill, max 15 steps). */
    private int spread(BlockPos pos, java.util.function.ToIntFunction<BlockPos> source) {
        BlockState here = m_8055_(pos);
        int best = source.applyAsInt(pos);
        if (blocksLight(here, pos) || best >= 15) return Math.max(0, best);
        Map<Long, Integer> dist = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        dist.put(pos.m_121878_(), 0);
        queue.add(pos);
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            int d = dist.get(p.m_121878_());
            if (15 - d - 1 <= best) break;
            for (Direction dir : Direction.values()) {
                BlockPos n = p.m_121945_(dir);
                if (dist.containsKey(n.m_121878_()) || isOutsideBuildHeight(n)) continue;
                BlockState s = m_8055_(n);
                int nd = d + 1 + dampening(s);
                dist.put(n.m_121878_(), nd);
                int value = source.applyAsInt(n) - nd;
                if (value > best) best = value;
                if (!blocksLight(s, n) && nd < 15) queue.add(n);
            }
        }
        return Math.max(0, best);
    }

    public int m_45517_(LightLayer layer, BlockPos pos) { // getBrightness
        return layer == LightLayer.SKY ? skyLight(pos) : blockLight(pos);
    }

    /** Sky light is at full strength (the game's definition since 1.18). */
    public boolean m_45527_(BlockPos pos) { return m_45517_(LightLayer.SKY, pos) >= 15; } // canSeeSky

    public int m_46803_(BlockPos pos) { return getMaxLocalRawBrightness(pos, getSkyDarken()); } // getMaxLocalRawBrightness

    /** How much the sky is darkened now (0 at noon, 11 at night), from time of day, rain and thunder. */
    public int getSkyDarken() {
        if (!hasSkyLight) return 0;
        double rain = 1.0 - rainLevel * 5.0F / 16.0;
        // Uses thunderLevel alone, where the game uses getThunderLevel, which is the thunder level
        // times the rain level.
        double thunder = 1.0 - thunderLevel * 5.0F / 16.0;
        double sun = 0.5 + 2.0 * Math.cos(getTimeOfDay() * (Math.PI * 2.0));
        sun = Math.max(0.0, Math.min(1.0, sun));
        return (int) ((1.0 - sun * rain * thunder) * 11.0);
    }

    /** Sun angle fraction (0 at noon, 0.5 at midnight), as the overworld computes it. */
    public float getTimeOfDay() {
        // Every dimension uses dayTime here; in the game the nether and the end use fixed times
        // instead.
        double d = (double) dayTime / 24000.0 - 0.25;
        d = d - Math.floor(d);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    public int getMoonPhase() { return (int) (Math.floorDiv(dayTime, 24000L) % 8L + 8L) % 8; }
    public float getMoonBrightness() { return MOON_BRIGHTNESS[getMoonPhase()]; }

    // ---------------- time and weather ----------------
    public long m_46467_() { return gameTime; } // getGameTime
    public long m_46468_() { return dayTime; } // getDayTime
    public void setDayTime(long time) { this.dayTime = time; }
    public boolean m_46461_() { return hasSkyLight && getSkyDarken() < 4; } // isDay
    /**
     * The partial tick is ignored; the game interpolates from the previous tick's level.
     */
    public float getRainLevel(float partial) { return rainLevel; }
    public float getThunderLevel(float partial) { return thunderLevel * rainLevel; }
    public boolean m_46471_() { return hasSkyLight && getRainLevel(1.0F) > 0.2F; } // isRaining
    public boolean m_46470_() { return hasSkyLight && getThunderLevel(1.0F) > 0.9F; } // isThundering

    // ---------------- biomes ----------------
    public Holder<Biome> m_204166_(BlockPos pos) { // getBiome
        for (int i = biomeAreas.size() - 1; i >= 0; i--) {
            BiomeArea a = biomeAreas.get(i);
            if (within(pos, a.from(), a.to())) return a.biome();
        }
        return defaultBiome;
    }

    /** Test hook: the biome inside the box from..to (inclusive) becomes the given one. */
    public void setBiome(BlockPos from, BlockPos to, Holder<Biome> biome) { biomeAreas.add(new BiomeArea(from, to, biome)); }

    private static boolean within(BlockPos p, BlockPos a, BlockPos b) {
        return p.m_123341_() >= Math.min(a.m_123341_(), b.m_123341_()) && p.m_123341_() <= Math.max(a.m_123341_(), b.m_123341_())
            && p.m_123342_() >= Math.min(a.m_123342_(), b.m_123342_()) && p.m_123342_() <= Math.max(a.m_123342_(), b.m_123342_())
            && p.m_123343_() >= Math.min(a.m_123343_(), b.m_123343_()) && p.m_123343_() <= Math.max(a.m_123343_(), b.m_123343_());
    }

    // ---------------- ray casting and collisions ----------------
    /** Walks the blocks along the segment and returns the first hit on a block shape (by the block mode) or fluid (by the fluid mode). */
    public BlockHitResult m_45547_(ClipContext ctx) { // clip
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        if (from.equals(to)) return miss(ctx);
        double x0 = lerp(-1.0E-7, to.f_82479_, from.f_82479_), y0 = lerp(-1.0E-7, to.f_82480_, from.f_82480_), z0 = lerp(-1.0E-7, to.f_82481_, from.f_82481_);
        double x1 = lerp(-1.0E-7, from.f_82479_, to.f_82479_), y1 = lerp(-1.0E-7, from.f_82480_, to.f_82480_), z1 = lerp(-1.0E-7, from.f_82481_, to.f_82481_);
        int bx = (int) Math.floor(x1), by = (int) Math.floor(y1), bz = (int) Math.floor(z1);
        BlockHitResult hit = clipAt(ctx, new BlockPos(bx, by, bz));
        if (hit != null) return hit;
        double dx = x0 - x1, dy = y0 - y1, dz = z0 - z1;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx;
        double tdy = sy == 0 ? Double.MAX_VALUE : sy / dy;
        double tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = tdx * (sx > 0 ? 1.0 - frac(x1) : frac(x1));
        double ty = tdy * (sy > 0 ? 1.0 - frac(y1) : frac(y1));
        double tz = tdz * (sz > 0 ? 1.0 - frac(z1) : frac(z1));
        while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
            if (tx < ty) {
                if (tx < tz) { bx += sx; tx += tdx; } else { bz += sz; tz += tdz; }
            } else if (ty < tz) {
                by += sy; ty += tdy;
            } else {
                bz += sz; tz += tdz;
            }
            hit = clipAt(ctx, new BlockPos(bx, by, bz));
            if (hit != null) return hit;
        }
        return miss(ctx);
    }

    private BlockHitResult clipAt(ClipContext ctx, BlockPos pos) {
        BlockState state = m_8055_(pos);
        FluidState fluid = m_6425_(pos);
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        VoxelShape bs = ctx.getBlockShape(state, this, pos);
        // The game replaces the hit face with the interaction shape's face when that shape is hit
        // nearer; this keeps the shape's own face.
        BlockHitResult bh = bs.m_83281_() ? null : bs.clip(from, to, pos);
        VoxelShape fs = ctx.getFluidShape(fluid, this, pos);
        BlockHitResult fh = fs.m_83281_() ? null : fs.clip(from, to, pos);
        if (bh == null) return fh;
        if (fh == null) return bh;
        return from.m_82557_(bh.getLocation()) <= from.m_82557_(fh.getLocation()) ? bh : fh;
    }

    private static BlockHitResult miss(ClipContext ctx) {
        Vec3 d = ctx.getFrom().m_82546_(ctx.getTo());
        return BlockHitResult.miss(ctx.getTo(), Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(ctx.getTo()));
    }

    private static double lerp(double t, double a, double b) { return a + t * (b - a); }
    private static double frac(double v) { return v - Math.floor(v); }

    /** Collision shapes (at their positions) of the blocks that touch the box; one extra layer below for tall shapes (fences). */
    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_ - 1.0E-7) - 1, x1 = (int) Math.floor(box.f_82291_ + 1.0E-7) + 1;
        int y0 = (int) Math.floor(box.f_82289_ - 1.0E-7) - 1, y1 = (int) Math.floor(box.f_82292_ + 1.0E-7) + 1;
        int z0 = (int) Math.floor(box.f_82290_ - 1.0E-7) - 1, z1 = (int) Math.floor(box.f_82293_ + 1.0E-7) + 1;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (state.m_60795_()) continue;
            // The entity is not used for the shape here; in the game its collision context can
            // change shapes such as scaffolding and powder snow.
            VoxelShape shape = state.m_60812_(this, pos);
            if (shape.m_83281_()) continue;
            VoxelShape moved = shape.move(x, y, z);
            for (AABB b : moved.m_83299_()) {
                if (b.m_82381_(box)) {
                    out.add(moved);
                    break;
                }
            }
        }
        return out;
    }

    // ---------------- entities ----------------
    /** Adds the entity unless a listener cancels its EntityJoinLevelEvent. */
    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (entity == null || entity.m_213877_() || entities.containsKey(entity.m_19879_()) || entitiesByUuid.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        if (entity.m_213877_()) return false;
        entities.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Takes the entity out of the level's lists (called for removed entities). */
    public void removeEntityFromLists(Entity entity) {
        if (entities.remove(entity.m_19879_()) != null) {
            entitiesByUuid.remove(entity.m_20148_());
            entity.onRemovedFromWorld();
        }
    }

    public Entity getEntityByUuid(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public List<Entity> entityList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public List<? extends Player> m_6907_() { // players
        List<Player> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof Player p) out.add(p);
        return out;
    }

    /**
     * Runs the event on the entity itself; in the game the server level sends it to watching
     * clients, which handle it there.
     */
    public void m_7605_(Entity entity, byte event) { entity.handleEntityEvent(event); } // broadcastEntityEvent

    // ---------------- effects the stand-in only records ----------------
    public final List<String> soundLog = new ArrayList<>();
    public final List<int[]> levelEvents = new ArrayList<>();

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundLog.add(sound.getLocation() + "@" + x + "," + y + "," + z);
    }

    /** Client-side particle spawn; the server level does nothing (it sends particles with sendParticles). */
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) { }

    public void levelEvent(int type, BlockPos pos, int data) { levelEvents.add(new int[]{type, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), data}); }

    /** Records the crack stage (0-9) a breaker shows; any other value clears it. */
    public void m_6801_(int breakerId, BlockPos pos, int progress) { // destroyBlockProgress
        if (progress >= 0 && progress < 10) destroyProgress.put(breakerId, new BreakProgress(pos.m_7949_(), progress));
        else destroyProgress.remove(breakerId);
    }
}
