/*
 * Inherits WelcomeHandler2 unchanged, except that it reports its command name as "miss".
 */
package net.dravoza.app.im.chat.command;

public class MissCommand extends WelcomeHandler2 {
    @Override
    public String getCmd() {
        return "miss";
    }
}
