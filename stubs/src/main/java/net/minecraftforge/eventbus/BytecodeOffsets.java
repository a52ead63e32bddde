// Stand-in of Forge 47 (not Forge): walks a method's Code attribute for the offsets of its invokedynamics.
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;

/** ASM's tree API drops bytecode offsets; this reads them from the class file itself. */
final class BytecodeOffsets {
    private static final int INVOKEDYNAMIC = 0xba;

    private BytecodeOffsets() {
    }

    static List<Integer> invokeDynamicOffsets(byte[] bytes, String name, String descriptor) {
        ClassReader cr = new ClassReader(bytes);
        char[] buf = new char[cr.getMaxStringLength()];
        int p = cr.header + 6;
        p += 2 + 2 * cr.readUnsignedShort(p);                 // interfaces
        int fields = cr.readUnsignedShort(p);
        p += 2;
        for (int i = 0; i < fields; i++) p = skipMember(cr, p);
        int methods = cr.readUnsignedShort(p);
        p += 2;
        for (int i = 0; i < methods; i++) {
            String mName = cr.readUTF8(p + 2, buf);
            String mDesc = cr.readUTF8(p + 4, buf);
            int attributes = cr.readUnsignedShort(p + 6);
            int a = p + 8;
            for (int j = 0; j < attributes; j++) {
                String attr = cr.readUTF8(a, buf);
                int length = cr.readInt(a + 2);
                if (attr.equals("Code") && mName.equals(name) && mDesc.equals(descriptor)) {
                    int codeLength = cr.readInt(a + 10);
                    return scan(bytes, a + 14, codeLength);
                }
                a += 6 + length;
            }
            p = a;
        }
        return List.of();
    }

    private static int skipMember(ClassReader cr, int p) {
        int attributes = cr.readUnsignedShort(p + 6);
        int a = p + 8;
        for (int j = 0; j < attributes; j++) a += 6 + cr.readInt(a + 2);
        return a;
    }

    private static List<Integer> scan(byte[] b, int start, int length) {
        List<Integer> found = new ArrayList<>();
        int pc = 0;
        while (pc < length) {
            int op = b[start + pc] & 0xff;
            if (op == INVOKEDYNAMIC) found.add(pc);
            pc += instructionLength(b, start, pc, op);
        }
        return found;
    }

    private static int instructionLength(byte[] b, int start, int pc, int op) {
        if (op == 0xaa || op == 0xab) {                      // tableswitch, lookupswitch
            int q = pc + 1 + ((4 - (pc + 1) % 4) % 4);
            if (op == 0xaa) {
                int low = readInt(b, start + q + 4);
                int high = readInt(b, start + q + 8);
                return q + 12 + 4 * (high - low + 1) - pc;
            }
            int pairs = readInt(b, start + q + 4);
            return q + 8 + 8 * pairs - pc;
        }
        if (op == 0xc4) return (b[start + pc + 1] & 0xff) == 0x84 ? 6 : 4;   // wide
        if (op == 0x10 || op == 0x12 || (op >= 0x15 && op <= 0x19) || (op >= 0x36 && op <= 0x3a)
                || op == 0xa9 || op == 0xbc) return 2;
        if (op == 0x11 || op == 0x13 || op == 0x14 || op == 0x84 || (op >= 0x99 && op <= 0xa8)
                || (op >= 0xb2 && op <= 0xb8) || op == 0xbb || op == 0xbd || op == 0xc0 || op == 0xc1
                || op == 0xc6 || op == 0xc7) return 3;
        if (op == 0xc5) return 4;
        if (op == 0xb9 || op == 0xba || op == 0xc8 || op == 0xc9) return 5;
        return 1;
    }

    private static int readInt(byte[] b, int i) {
        return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }
}
