// Stand-in of Minecraft 1.20.1 (not the game): MobEffectInstance, an effect with duration and amplifier, merged and ticked as the game does.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    /** A weaker but longer effect kept underneath a stronger one; it takes over when the stronger one ends. */
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon,
            MobEffectInstance hiddenEffect) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        setDetailsFrom(other);
    }

    void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
    }

    /** The game's merge: a higher amplifier replaces (keeping the old one hidden if it lasts longer); the same
     *  amplifier takes the longer duration; a lower amplifier with a longer duration is kept hidden. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            if (other.isShorterDurationThan(this)) {
                MobEffectInstance previous = this.hiddenEffect;
                this.hiddenEffect = new MobEffectInstance(this);
                this.hiddenEffect.hiddenEffect = previous;
            }
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (this.isShorterDurationThan(other)) {
            if (other.amplifier == this.amplifier) {
                this.duration = other.duration;
                changed = true;
            } else if (this.hiddenEffect == null) {
                this.hiddenEffect = new MobEffectInstance(other);
            } else {
                this.hiddenEffect.update(other);
            }
        }
        if (!other.ambient && this.ambient || changed) {
            this.ambient = other.ambient;
            changed = true;
        }
        if (other.visible != this.visible) {
            this.visible = other.visible;
            changed = true;
        }
        if (other.showIcon != this.showIcon) {
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !isInfiniteDuration() && (this.duration < other.duration || other.isInfiniteDuration());
    }

    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    public MobEffect getEffect() { return effect; }

    public int m_19557_() { return duration; } // getDuration

    public int m_19564_() { return amplifier; } // getAmplifier

    public boolean isVisible() { return visible; }

    public boolean isAmbient() { return ambient; }

    public boolean showIcon() { return showIcon; }

    /** One tick: acts when due, counts down; returns false when the effect has run out. */
    public boolean tick(LivingEntity entity, Runnable onHiddenTakeover) {
        // No factor data is kept or ticked here, so darkness never fades in and out as it does in
        // the game.
        if (hasRemainingDuration()) {
            int remaining = isInfiniteDuration() ? entity.f_19797_ : duration;
            if (effect.isDurationEffectTick(remaining, amplifier)) effect.applyEffectTick(entity, amplifier);
            tickDownDuration();
            if (duration == 0 && hiddenEffect != null) {
                setDetailsFrom(hiddenEffect);
                hiddenEffect = hiddenEffect.hiddenEffect;
                onHiddenTakeover.run();
            }
        }
        return hasRemainingDuration();
    }

    private boolean hasRemainingDuration() { return isInfiniteDuration() || duration > 0; }

    private void tickDownDuration() {
        if (hiddenEffect != null) hiddenEffect.tickDownDuration();
        if (!isInfiniteDuration()) duration--;
    }

    public CompoundTag save(CompoundTag tag) {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(effect);
        tag.m_128359_("forge:id", String.valueOf(id));
        tag.m_128405_("Id", MobEffect.getId(effect));
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        if (hiddenEffect != null) tag.m_128365_("HiddenEffect", hiddenEffect.save(new CompoundTag()));
        return tag;
    }

    public static MobEffectInstance load(CompoundTag tag) {
        MobEffect effect = null;
        if (tag.m_128441_("forge:id")) effect = BuiltInRegistries.MOB_EFFECT.m_7745_(new ResourceLocation(tag.m_128461_("forge:id")));
        if (effect == null) effect = MobEffect.byId(tag.m_128451_("Id"));
        if (effect == null) return null;
        MobEffectInstance hidden = tag.m_128441_("HiddenEffect") ? load(tag.m_128469_("HiddenEffect")) : null;
        boolean visible = !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles");
        boolean icon = tag.m_128441_("ShowIcon") ? tag.m_128471_("ShowIcon") : visible;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), Math.max(0, tag.m_128451_("Amplifier")),
                tag.m_128471_("Ambient"), visible, icon, hidden);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Orders by numeric effect id alone. The game's ordering looks at the ambient flag,
        // infinite or remaining duration and the effect's sort order.
        return Integer.compare(MobEffect.getId(effect), MobEffect.getId(other.effect));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MobEffectInstance other)) return false;
        return duration == other.duration && amplifier == other.amplifier && ambient == other.ambient
                && effect == other.effect;
    }

    @Override
    public int hashCode() {
        // The game's formula multiplies by 31 once more per field, so hashes differ from the
        // game's. Equal instances still hash alike here.
        return 31 * (31 * effect.hashCode() + duration) + amplifier + (ambient ? 1 : 0);
    }

    @Override
    public String toString() {
        // An infinite duration prints as -1, where the game prints "infinite".
        String s = effect.m_19481_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
        if (!visible) s += ", Particles: false";
        if (!showIcon) s += ", Show Icon: false";
        return s;
    }
}
