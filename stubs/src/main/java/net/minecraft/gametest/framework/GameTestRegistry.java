// Stand-in of Minecraft 1.20.1 (not the game): GameTestRegistry, the collected game test functions (not run by the stand-in).
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

public class GameTestRegistry {
    private static final List<TestFunction> TEST_FUNCTIONS = new ArrayList<>();
    private static final List<Class<?>> REGISTERED = new ArrayList<>();

    private GameTestRegistry() {
    }

    /** Adds every @GameTest method of the class (Forge calls this for each @GameTestHolder class). */
    public static synchronized void register(Class<?> testClass) {
        // Only @GameTest methods are collected here; the real registry also handles
        // @GameTestGenerator, @BeforeBatch and @AfterBatch methods.
        if (REGISTERED.contains(testClass)) return;
        REGISTERED.add(testClass);
        Method[] methods = testClass.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (method.isAnnotationPresent(GameTest.class)) TEST_FUNCTIONS.add(turnMethodIntoTestFunction(method));
        }
    }

    /**
     * Test name "<class>.<method>" in lower case. Template: GameTest.template, or the test name when empty;
     * prefixed with "<class>." unless @PrefixGameTestTemplate(false); in the namespace of templateNamespace,
     * else the holder's value.
     */
    static TestFunction turnMethodIntoTestFunction(Method method) {
        GameTest test = method.getAnnotation(GameTest.class);
        String className = method.getDeclaringClass().getSimpleName().toLowerCase(Locale.ROOT);
        String testName = className + "." + method.getName().toLowerCase(Locale.ROOT);
        String template = test.m_177046_().isEmpty() ? testName : test.m_177046_();
        if (prefix(method) && !test.m_177046_().isEmpty()) template = className + "." + template;
        String namespace = test.templateNamespace();
        if (namespace.isEmpty()) {
            GameTestHolder holder = method.getDeclaringClass().getAnnotation(GameTestHolder.class);
            namespace = holder != null ? holder.value() : "minecraft";
        }
        String structure = new ResourceLocation(namespace, template).toString();
        return new TestFunction(test.batch(), testName, structure, test.rotationSteps(), test.m_177042_(),
                test.setupTicks(), test.required(), test.attempts(), test.requiredSuccesses(), helper -> invoke(method, helper));
    }

    private static boolean prefix(Method method) {
        PrefixGameTestTemplate onMethod = method.getAnnotation(PrefixGameTestTemplate.class);
        if (onMethod != null) return onMethod.value();
        PrefixGameTestTemplate onClass = method.getDeclaringClass().getAnnotation(PrefixGameTestTemplate.class);
        return onClass == null || onClass.value();
    }

    private static void invoke(Method method, GameTestHelper helper) {
        try {
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null
                    : method.getDeclaringClass().getDeclaredConstructor().newInstance();
            method.setAccessible(true);
            method.invoke(receiver, helper);
        } catch (InvocationTargetException e) {
            // An Error from the test body is rethrown unchanged, and other checked causes are
            // wrapped in IllegalStateException; the real consumer wraps every non-runtime cause in
            // RuntimeException.
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Collection<TestFunction> getAllTestFunctions() {
        return List.copyOf(TEST_FUNCTIONS);
    }
}
