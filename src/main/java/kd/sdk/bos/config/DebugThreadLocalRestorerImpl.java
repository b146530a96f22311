/*
 * Carries the caller's request context to the thread that a debug engine runs a script on.
 * capture runs on the calling thread and restore on the engine's thread, so a script run by a
 * debug engine sees the caller's tenant and account.
 */
package kd.sdk.bos.config;

import kd.bos.context.RequestContext;
import kd.sdk.kingscript.debug.ThreadLocalRestorer;

public class DebugThreadLocalRestorerImpl implements ThreadLocalRestorer {

    public Object capture() {
        return RequestContext.get();
    }

    public void restore(Object captured) {
        RequestContext.set((RequestContext) captured);
    }
}
