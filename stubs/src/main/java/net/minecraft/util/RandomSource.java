// Stand-in of Minecraft 1.20.1 (not the game): RandomSource, the game's random generator (a 48-bit LCG like java.util.Random).
package net.minecraft.util;

public class RandomSource {
    private static long seedUniquifier = 8682522807148012L;
    private long seed;
    private double nextGaussian;
    private boolean haveNextGaussian;

    protected RandomSource(long seed) { m_188584_(seed); }

    public static synchronized RandomSource m_216327_() { return create((seedUniquifier *= 1181783497276652981L) ^ System.nanoTime()); } // create
    public static RandomSource create(long seed) { return new RandomSource(seed); }

    public void m_188584_(long s) { seed = (s ^ 0x5DEECE66DL) & 0xFFFFFFFFFFFFL; haveNextGaussian = false; } // setSeed

    /**
     * Advances the seed with no check for use from more than one thread, whereas the game's legacy
     * random source throws when two threads race on its seed.
     */
    private int next(int bits) {
        seed = seed * 0x5DEECE66DL + 0xBL & 0xFFFFFFFFFFFFL;
        return (int) (seed >> 48 - bits);
    }

    public int nextInt() { return next(32); }

    public int m_188503_(int bound) { // nextInt
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & bound - 1) == 0) return (int) ((long) bound * next(31) >> 31);
        int bits, value;
        do {
            bits = next(31);
            value = bits % bound;
        } while (bits - value + (bound - 1) < 0);
        return value;
    }

    public int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + m_188503_(bound - origin);
    }

    public long nextLong() { return ((long) next(32) << 32) + next(32); }
    public float m_188501_() { return next(24) * 5.9604645E-8F; } // nextFloat
    public double m_188500_() { return (((long) next(26) << 27) + next(27)) * (double) 1.110223E-16F; } // nextDouble

    public double nextGaussian() {
        if (haveNextGaussian) {
            haveNextGaussian = false;
            return nextGaussian;
        }
        double a, b, s;
        do {
            a = 2.0D * m_188500_() - 1.0D;
            b = 2.0D * m_188500_() - 1.0D;
            s = a * a + b * b;
        } while (s >= 1.0D || s == 0.0D);
        double m = Math.sqrt(-2.0D * Math.log(s) / s);
        nextGaussian = b * m;
        haveNextGaussian = true;
        return a * m;
    }
}
