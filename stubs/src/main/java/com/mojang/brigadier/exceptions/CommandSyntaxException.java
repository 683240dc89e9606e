// Stand-in for Brigadier's CommandSyntaxException: a command error shown to whoever ran it.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
