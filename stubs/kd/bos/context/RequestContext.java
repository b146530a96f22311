/*
 * Stand-in for the platform's request context, one per thread. A thread's first context names the
 * tenant and account given by the kd.tenantId and kd.accountId system properties.
 */
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> current = ThreadLocal.withInitial(
            () -> new RequestContext(System.getProperty("kd.tenantId", ""), System.getProperty("kd.accountId", "")));

    private final String tenantId;
    private final String accountId;

    public RequestContext(String tenantId, String accountId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
    }

    public static RequestContext get() {
        return current.get();
    }

    public static void set(RequestContext context) {
        current.set(context);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }
}
