/*
 * Runs "/staffcore reload" for senders with staffcore.admin. It calls ConfigManager.reload and
 * then sends reload-success, and tab completion offers only the word reload.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;

import java.util.List;

class ReloadCmd implements SimpleCommand {
    private final StaffCore plugin;
    ReloadCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override
    public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.admin")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        // Only "reload", in any case, as the first word triggers a reload; no words or any other
        // word prints usage, and extra words are ignored.
        if (inv.arguments().length == 0 || !inv.arguments()[0].equalsIgnoreCase("reload")) {
            inv.source().sendMessage(ColorUtils.parse("<gray>Usage: /staffcore reload</gray>")); return;
        }
        // The success message is built after the reload, so it uses the freshly loaded text.
        plugin.getConfigManager().reload();
        inv.source().sendMessage(cfg.msg("reload-success"));
    }

    @Override public List<String> suggest(Invocation inv) {
        // Offers "reload" only while the first word is being typed.
        if (inv.arguments().length == 1) return CommandHelper.filter(List.of("reload"), inv.arguments()[0]);
        return List.of();
    }

    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.admin"); }
}
