/*
 * Reuses WelcomeHandler2 unchanged, except that it answers to the command name welc.
 */
package net.dravoza.app.im.chat.command;

public class WelcomeHandler extends WelcomeHandler2 {
    @Override
    public String getCmd() {
        return "welc";
    }
}
