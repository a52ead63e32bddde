// Stand-in of Forge 47 (not Forge): finds the event type of a lambda listener from the caller's invokedynamic.
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraftforge.eventbus.api.Event;

/**
 * addListener(Consumer) gets a lambda or method reference whose class says nothing about T. The caller's
 * bytecode does: the invokedynamic that made the Consumer (LambdaMetafactory, SAM accept) carries the
 * instantiated method type, e.g. (LFMLCommonSetupEvent;)V. The caller frame's bytecode index points at the
 * addListener call; the listener's invokedynamic is the last one before it.
 */
final class ListenerTypes {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private ListenerTypes() {
    }

    /**
     * Forge's EventBus resolves T with TypeTools from the Consumer's own class. This stub instead
     * reads it from the nearest invokedynamic before the caller's addListener call, so a Consumer
     * held in a variable or field gets whatever that instruction yields: some lambda's parameter
     * type, or an exception.
     */
    @SuppressWarnings("unchecked")
    static <T extends Event> Class<T> eventTypeOfCaller() {
        StackWalker.StackFrame frame = WALKER.walk(frames -> frames
                .filter(f -> !f.getDeclaringClass().getName().startsWith("net.minecraftforge.eventbus."))
                .findFirst()
                .orElseThrow());
        Class<?> caller = frame.getDeclaringClass();
        String where = caller.getName() + "." + frame.getMethodName() + frame.getDescriptor() + " @" + frame.getByteCodeIndex();
        byte[] bytes = classBytes(caller);
        if (bytes == null) throw new IllegalArgumentException("addListener: cannot read the bytecode of " + where);

        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG);
        MethodNode method = node.methods.stream()
                .filter(m -> m.name.equals(frame.getMethodName()) && m.desc.equals(frame.getDescriptor()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("addListener: no method " + where));
        List<InvokeDynamicInsnNode> indys = new ArrayList<>();
        for (AbstractInsnNode insn : method.instructions) {
            if (insn instanceof InvokeDynamicInsnNode indy) indys.add(indy);
        }
        List<Integer> offsets = BytecodeOffsets.invokeDynamicOffsets(bytes, frame.getMethodName(), frame.getDescriptor());
        if (offsets.size() != indys.size()) {
            throw new IllegalArgumentException("addListener: bytecode of " + where + " does not match the loaded class");
        }
        int bci = frame.getByteCodeIndex();
        for (int i = indys.size() - 1; i >= 0; i--) {
            if (offsets.get(i) >= bci) continue;
            InvokeDynamicInsnNode indy = indys.get(i);
            if (!isLambda(indy)) break;
            Type instantiated = (Type) indy.bsmArgs[2];
            Type[] args = instantiated.getArgumentTypes();
            if (args.length != 1 || args[0].getSort() != Type.OBJECT) break;
            try {
                Class<?> type = Class.forName(args[0].getClassName(), false, caller.getClassLoader());
                if (!Event.class.isAssignableFrom(type)) break;
                return (Class<T>) type;
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("addListener: event type of " + where + " not found", e);
            }
        }
        throw new IllegalArgumentException("addListener: cannot find the event type of the listener at " + where
                + "; pass a lambda or method reference whose parameter names the event, or use the Class overload");
    }

    private static boolean isLambda(InvokeDynamicInsnNode indy) {
        Handle bsm = indy.bsm;
        return bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                && indy.bsmArgs.length >= 3 && indy.bsmArgs[2] instanceof Type;
    }

    private static byte[] classBytes(Class<?> type) {
        ClassLoader loader = type.getClassLoader();
        if (loader == null) loader = ClassLoader.getSystemClassLoader();
        try (InputStream in = loader.getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
