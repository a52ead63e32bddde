// Stand-in of Forge 47 (not Forge): IConfigSpec, a config layout that can check, correct and hold loaded data.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes the loaded (already corrected) data; values read from it from now on. */
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig data);

    /** Fixes missing, invalid and unknown entries in place; returns the number of corrections. */
    int correct(CommentedConfig data);
}
