/*
 * Stand-in for the Velocity proxy, which is not served here. It loads StaffCore as Velocity does
 * and does the host's part for the lines a user types, one a line (see the README):
 *   join NAME SERVER [IP] [PERMISSION...]   quit NAME   ping   stop
 *   NAME: /command args   /command args   NAME: chat text
 *   tab NAME: /command args   tab /command args
 * Usage: StandInProxy DATA_FOLDER SERVER...
 */
package standin;

import com.google.inject.Guice;
import com.symetor.staffcore.StaffCore;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.ResultedEvent;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerPing;
import com.velocitypowered.api.scheduler.Scheduler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInProxy implements ProxyServer {
    final PrintStream out;
    final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
    private final Path dataDirectory;
    private final Map<String, StandInServer> servers = new LinkedHashMap<>();
    private final StandInEvents events = new StandInEvents();
    private final StandInCommands commands = new StandInCommands();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInSource console;

    public StandInProxy(Path dataDirectory, PrintStream out, String... serverNames) {
        this.dataDirectory = dataDirectory;
        this.out           = out;
        this.console       = new StandInSource(out, "console", null);
        // Servers are made from names alone here; Velocity registers each with an address from its
        // configuration.
        for (String name : serverNames) servers.put(name, new StandInServer(this, name));
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy(Path.of(args[0]), System.out, Arrays.copyOfRange(args, 1, args.length));
        proxy.load(StaffCore.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && proxy.handle(line); ) { }
        proxy.shutdown();
    }

    /** Builds the plug-in through Guice, registers it as a listener and fires ProxyInitializeEvent. */
    public void load(Class<?> pluginClass) {
        Logger logger = LoggerFactory.getLogger(pluginClass.getAnnotation(Plugin.class).name());
        // Only the proxy, logger and data folder are bound here, while Velocity's injector also
        // supplies its managers and the plug-in's container.
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(logger);
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(dataDirectory);
        }).getInstance(pluginClass);
        events.register(plugin, plugin);
        events.fire(new ProxyInitializeEvent());
    }

    public void shutdown() { scheduler.shutdown(); }

    /** Carries out one input line; false once the proxy should stop. */
    public boolean handle(String line) {
        String text = line.strip();
        boolean tab = text.startsWith("tab ");
        // Completion keeps a trailing space: it asks for the next argument.
        if (tab) text = line.stripLeading().substring(4).stripLeading();
        String[] words = text.split(" ");
        if (!tab) {
            switch (words[0]) {
                case "stop": return false;
                case "join": join(words); return true;
                case "quit": findPlayer(words[1]).ifPresent(this::remove); return true;
                case "ping": ping(); return true;
                default: break;
            }
        }
        StandInSource source = console;
        if (!text.startsWith("/")) {
            int colon = text.indexOf(": ");
            Optional<StandInPlayer> player = findPlayer(colon < 0 ? "" : text.substring(0, colon));
            if (player.isEmpty()) { out.println("No online player or command in: " + line); return true; }
            source = player.get();
            text   = text.substring(colon + 2);
        }
        if (tab) out.println("[" + source.name + " tab] " + commands.suggest(source, text.substring(1)));
        else if (text.startsWith("/")) command(source, text.substring(1));
        else chat((StandInPlayer) source, text);
        return true;
    }

    private void join(String[] words) {
        StandInServer server = servers.get(words[2]);
        if (server == null) { out.println("No server named " + words[2]); return; }
        int perms  = words.length > 3 && words[3].matches("[\\d.:]+") ? 4 : 3;
        String ip  = perms == 4 ? words[3] : "127.0.0.1";
        StandInPlayer player = new StandInPlayer(this, words[1], server, new InetSocketAddress(ip, 25565),
                Set.copyOf(Arrays.asList(words).subList(perms, words.length)));
        // Only LoginEvent is fired, and synchronously; Velocity also fires PreLoginEvent,
        // PostLoginEvent and others around a login.
        ResultedEvent.ComponentResult result = events.fire(new LoginEvent(player)).getResult();
        if (!result.isAllowed()) {
            out.println(words[1] + " was disconnected: " + StandInSource.plain(result.reason()));
            return;
        }
        players.add(player);
        out.println(words[1] + " joined " + words[2]);
    }

    void remove(StandInPlayer player) {
        if (!players.remove(player)) return;
        events.fire(new DisconnectEvent(player));
        out.println(player.name + " left");
    }

    /** A command that the source may not use goes on to its backend server, as in Velocity. */
    private void command(CommandSource source, String line) {
        if (!events.fire(new CommandExecuteEvent(source, line)).getResult().isAllowed()) return;
        if (commands.execute(source, line)) return;
        // Velocity would hand such a command on to the player's backend server; here it is only
        // printed.
        if (source instanceof StandInPlayer p) out.println("[" + p.server.getServerInfo().getName() + "] " + p.name + " ran /" + line);
        else out.println("[console] Unknown command: /" + line);
    }

    private void chat(StandInPlayer player, String message) {
        if (!events.fire(new PlayerChatEvent(player)).getResult().isAllowed()) return;
        // Sent straight to the players on the sender's backend, while Velocity passes chat on to
        // the backend server itself.
        player.server.getPlayersConnected().forEach(p -> p.sendMessage(Component.text("<" + player.name + "> " + message)));
    }

    private void ping() {
        // The player limit and description are fixed here, where Velocity reads both from its
        // configuration.
        ServerPing ping = events.fire(new ProxyPingEvent(
                new ServerPing(players.size(), 500, Component.text("A Velocity Server")))).getPing();
        out.println("[ping] " + ping.getOnlinePlayers() + "/" + ping.getMaximumPlayers() + " "
                + StandInSource.plain(ping.getDescriptionComponent()));
    }

    private Optional<StandInPlayer> findPlayer(String name) {
        return players.stream().filter(p -> p.name.equalsIgnoreCase(name)).findFirst();
    }

    @Override public EventManager getEventManager() { return events; }
    @Override public CommandManager getCommandManager() { return commands; }
    @Override public Scheduler getScheduler() { return scheduler; }
    @Override public Optional<Player> getPlayer(String username) { return findPlayer(username).map(Player.class::cast); }
    @Override public Collection<Player> getAllPlayers() { return Collections.unmodifiableCollection(players); }
    @Override public Collection<RegisteredServer> getAllServers() { return Collections.unmodifiableCollection(servers.values()); }
    @Override public Optional<RegisteredServer> getServer(String name) { return Optional.ofNullable(servers.get(name)); }
}
