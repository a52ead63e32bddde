// Stand-in of Minecraft 1.20.1 (not the game): GameTest, marks a game test method (elements as in 1.20.1 + Forge's templateNamespace).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    int m_177042_() default 100; // timeoutTicks

    String batch() default "defaultBatch";

    int rotationSteps() default 0;

    boolean required() default true;

    String m_177046_() default ""; // template

    long setupTicks() default 0L;

    int attempts() default 1;

    int requiredSuccesses() default 1;

    /** Forge: the namespace of the template (empty: the holder's). */
    String templateNamespace() default "";
}
