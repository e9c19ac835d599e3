// Stand-in for Brigadier's command context; the mod's command reads nothing from it.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    public CommandContext(S source) {}
}
