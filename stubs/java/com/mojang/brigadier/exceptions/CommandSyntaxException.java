// Stand-in for Brigadier's syntax exception, thrown for an unknown command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
