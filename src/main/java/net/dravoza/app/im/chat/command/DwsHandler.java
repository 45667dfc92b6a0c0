/*
 * Reuses all welcome-card parsing, rendering and click handling under the "dws" command.
 */
package net.dravoza.app.im.chat.command;

public class DwsHandler extends WelcomeHandler2{
    @Override
   public String getCmd(){return "dws";}
}
