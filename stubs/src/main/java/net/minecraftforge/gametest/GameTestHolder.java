// Stand-in of Forge 47 (not Forge): @GameTestHolder, marks a class whose @GameTest methods Forge collects.
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestHolder {
    /** The default template namespace (the mod id). */
    String value() default "minecraft";
}
