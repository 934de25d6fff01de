/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.event.command;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.ResultedEvent;

/** Fired before a command runs; the command text has no leading slash. */
public final class CommandExecuteEvent implements ResultedEvent<CommandExecuteEvent.CommandResult> {
    private final CommandSource source;
    private final String command;
    private CommandResult result = new CommandResult(true);

    public CommandExecuteEvent(CommandSource source, String command) {
        this.source  = source;
        this.command = command;
    }

    public CommandSource getCommandSource() { return source; }
    public String getCommand() { return command; }
    @Override public CommandResult getResult() { return result; }
    @Override public void setResult(CommandResult result) { this.result = result; }

    public record CommandResult(boolean isAllowed) implements ResultedEvent.Result {
        public static CommandResult denied() { return new CommandResult(false); }
    }
}
