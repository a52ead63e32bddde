// Stand-in of Minecraft 1.20.1 (not the game): SoundSource, the volume category of a played sound.
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE }
