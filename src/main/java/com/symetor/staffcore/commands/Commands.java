/*
 * Static factories that StaffCore calls to build each command. They let the command classes stay
 * package-private. Every call returns a new instance holding the plugin reference.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;

public class Commands {
    /**
     * sc and scp build the same ScCmd class and differ only in the boolean passed to it.
     */
    public static ScCmd           sc(StaffCore p)           { return new ScCmd(p, false); }
    public static ScCmd           scp(StaffCore p)          { return new ScCmd(p, true); }
    public static AlertCmd        alert(StaffCore p)        { return new AlertCmd(p); }
    public static StaffAnnounceCmd staffAnnounce(StaffCore p){ return new StaffAnnounceCmd(p); }
    public static FindCmd         find(StaffCore p)         { return new FindCmd(p); }
    public static StaffListCmd    staffList(StaffCore p)    { return new StaffListCmd(p); }
    public static GListCmd        glist(StaffCore p)        { return new GListCmd(p); }
    public static BroadcastCmd    broadcast(StaffCore p)    { return new BroadcastCmd(p); }
    public static ClearChatCmd    clearChat(StaffCore p)    { return new ClearChatCmd(p); }
    public static SendCmd         send(StaffCore p)         { return new SendCmd(p); }
    public static VanishCmd       vanish(StaffCore p)       { return new VanishCmd(p); }
    public static FreezeCmd       freeze(StaffCore p)       { return new FreezeCmd(p); }
    public static SpyCmd          spy(StaffCore p)          { return new SpyCmd(p); }
    public static IpInfoCmd       ipInfo(StaffCore p)       { return new IpInfoCmd(p); }
    public static NetworkCmd      network(StaffCore p)      { return new NetworkCmd(p); }
    public static StaffTpCmd      staffTp(StaffCore p)      { return new StaffTpCmd(p); }
    public static ReloadCmd       reload(StaffCore p)       { return new ReloadCmd(p); }
}
