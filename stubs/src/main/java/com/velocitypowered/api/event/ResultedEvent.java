/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.event;

import net.kyori.adventure.text.Component;

/** An event whose listeners may allow or deny what it stands for. */
public interface ResultedEvent<R extends ResultedEvent.Result> {
    R getResult();

    void setResult(R result);

    interface Result {
        boolean isAllowed();
    }

    /** Allowed when it carries no reason; denied with the reason shown to the player. */
    record ComponentResult(Component reason) implements Result {
        public static ComponentResult allowed() { return new ComponentResult(null); }
        public static ComponentResult denied(Component reason) { return new ComponentResult(reason); }
        @Override public boolean isAllowed() { return reason == null; }
    }
}
