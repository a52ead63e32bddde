// Stand-in of Minecraft 1.20.1 (not the game): ParticleEngine, particle providers and sprite sets by type, the live particles.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.logging.LogUtils;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;

public class ParticleEngine {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The particle atlas is laid out as a grid of this many sprites per row. */
    private static final int ATLAS_COLUMNS = 16;
    /**
     * The cap of 16384 counts all live particles together in this stub, whereas the game keeps a
     * separate queue of up to 16384 for each render type.
     */
    private static final int MAX_PARTICLES = 16384;

    private final Map<ResourceLocation, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
    private final Map<ParticleRenderType, BufferBuilder> lastFrame = new LinkedHashMap<>();
    protected ClientLevel level;

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
        particlesToAdd.clear();
    }

    /** A provider that needs the type's sprites: they are read from assets/<ns>/particles/<id>.json on reload. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = keyOf(type);
        MutableSpriteSet sprites = new MutableSpriteSet(id);
        spriteSets.put(id, sprites);
        providers.put(id, registration.create(sprites));
    }

    private static ResourceLocation keyOf(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(type);
        if (id == null) {
            throw new IllegalArgumentException("Particle type is not registered: " + type);
        }
        return id;
    }

    /** Reads every sprite set's description and lays its textures out on the particle atlas. */
    public void reload(ResourceManager resources) {
        int slot = 0;
        Map<ResourceLocation, TextureAtlasSprite> atlas = new LinkedHashMap<>();
        for (MutableSpriteSet set : spriteSets.values()) {
            ResourceLocation id = set.id;
            ResourceLocation file = new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json");
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            Optional<InputStream> in = resources.open(file);
            if (in.isEmpty()) {
                LOGGER.warn("Missing particle description {} for sprite set {}", file, id);
            } else {
                try (InputStreamReader reader = new InputStreamReader(in.get(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!json.has("textures")) {
                        throw new IllegalStateException("Missing texture list for particle " + id);
                    }
                    for (JsonElement texture : json.getAsJsonArray("textures")) {
                        ResourceLocation name = parseTexture(texture.getAsString());
                        TextureAtlasSprite sprite = atlas.get(name);
                        if (sprite == null) {
                            // This stub gives each new texture a fixed 1/16-by-1/16 cell in the
                            // order textures are first seen, whereas the game stitches its
                            // particle atlas from the actual image sizes.
                            float u0 = (slot % ATLAS_COLUMNS) / (float) ATLAS_COLUMNS;
                            float v0 = (slot / ATLAS_COLUMNS) / (float) ATLAS_COLUMNS;
                            sprite = new TextureAtlasSprite(name, u0, u0 + 1.0F / ATLAS_COLUMNS, v0,
                                    v0 + 1.0F / ATLAS_COLUMNS);
                            atlas.put(name, sprite);
                            slot++;
                        }
                        sprites.add(sprite);
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("Couldn't read " + file, e);
                }
            }
            set.rebind(sprites);
        }
    }

    private static ResourceLocation parseTexture(String name) {
        return name.contains(":") ? new ResourceLocation(name) : new ResourceLocation("minecraft", name);
    }

    /** Makes the particle through its type's provider and queues it; null when the type has no provider. */
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd,
            double zd) {
        Particle particle = makeParticle(options, x, y, z, xd, yd, zd);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z, double xd,
            double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(keyOf(options.getType()));
        return provider == null ? null : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
    }

    public void add(Particle particle) {
        particlesToAdd.add(particle);
    }

    /** Ticks the live particles, drops the removed ones, then lets the queued ones in (untouched this tick). */
    public void tick() {
        for (Iterator<Particle> it = particles.iterator(); it.hasNext();) {
            Particle particle = it.next();
            particle.m_5989_();
            if (!particle.isAlive()) {
                it.remove();
            }
        }
        while (!particlesToAdd.isEmpty()) {
            if (particles.size() >= MAX_PARTICLES) {
                particles.remove(0);
            }
            particles.add(particlesToAdd.poll());
        }
    }

    /** Draws every live particle into one buffer per render type; the result is also kept as lastFrame(). */
    public Map<ParticleRenderType, BufferBuilder> render(Camera camera, float partialTick) {
        // This stub returns the vertices in one buffer per render type and keeps them until the
        // next call, whereas the game draws each type's batch straight through its tesselator and
        // keeps nothing.
        lastFrame.clear();
        for (Particle particle : particles) {
            ParticleRenderType type = particle.m_7556_();
            if (type == ParticleRenderType.NO_RENDER) {
                continue;
            }
            particle.m_5744_(lastFrame.computeIfAbsent(type, t -> new BufferBuilder()), camera, partialTick);
        }
        return Collections.unmodifiableMap(lastFrame);
    }

    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    public Map<ResourceLocation, ParticleProvider<?>> providers() {
        return Collections.unmodifiableMap(providers);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static final class MutableSpriteSet implements SpriteSet {
        private final ResourceLocation id;
        private List<TextureAtlasSprite> sprites = List.of();

        MutableSpriteSet(ResourceLocation id) {
            this.id = id;
        }

        void rebind(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            List<TextureAtlasSprite> list = checked();
            return list.get(age * (list.size() - 1) / lifetime);
        }

        private List<TextureAtlasSprite> checked() {
            // An empty set throws here with the description path in the message, whereas the
            // game's sprite set fails on the list index instead.
            if (sprites.isEmpty()) {
                throw new IllegalStateException("No sprites for particle " + id
                        + " (assets/" + id.m_135827_() + "/particles/" + id.m_135815_() + ".json not loaded)");
            }
            return sprites;
        }
    }
}
