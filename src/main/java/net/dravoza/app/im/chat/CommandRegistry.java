/*
 * Keeps one process-wide registry of chat commands in two maps keyed by each command's getCmd()
 * string: every registered MessageCommand, and separately the CardCommands used as callbacks.
 * registerCommand fills both maps, and registerCallback fills only the callback map. getCommand
 * and getCallback look up by the same string and return null for an unknown key. The first
 * registration for a key wins, and later ones with that key are ignored.
 */
package net.dravoza.app.im.chat;

import java.util.HashMap;

import net.dravoza.app.im.chat.command.CardCommand;
import net.dravoza.app.im.chat.command.MessageCommand;

public class CommandRegistry {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final CommandRegistry instance = new CommandRegistry();
    private HashMap<String, MessageCommand> commands = new HashMap<>();

    /**
     * Returns the field itself, not a copy, so changes made by a caller change the registry.
     */
    public HashMap<String, CardCommand> getCallbackMap() {
        return callbacks;
    }

    private HashMap<String, CardCommand> callbacks = new HashMap<>();

    private CommandRegistry() {
    }

    public static CommandRegistry getInstance() {
        return instance;
    }

    public void registerCommand(MessageCommand command) {
        // A second command with the same key is dropped and the earlier one stays; the callback
        // check below still runs for it.
        if (!commands.containsKey(command.getCmd())) {
            commands.put(command.getCmd(), command);
        }
        // Card commands also draw their messages, so they are the callbacks the chat shows.
        if (command instanceof CardCommand) registerCallback((CardCommand) command);
    }

    public HashMap<String, MessageCommand> getCommands() {
        return commands;
    }

    public void registerCallback(CardCommand callback) {
        if (!callbacks.containsKey(callback.getCmd())) {
            callbacks.put(callback.getCmd(), callback);
        }
    }

    public MessageCommand getCommand(String cmdStr) {
        if (commands.containsKey(cmdStr)) {
            return commands.get(cmdStr);
        }
        return null;
    }

    public CardCommand getCallback(String cmdStr) {
        if (callbacks.containsKey(cmdStr)) {
            return callbacks.get(cmdStr);
        }
        return null;
    }
}
