/*
 * Inherits all WelcomeHandler2 behaviour but reports its command name as "interlocution".
 */
package net.dravoza.app.im.chat.command;

public class InterlocutionCommand extends WelcomeHandler2 {
    @Override
    public String getCmd() {
        return "interlocution";
    }
}
