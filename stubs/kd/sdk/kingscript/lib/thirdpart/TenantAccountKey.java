/*
 * Stand-in for the script SDK's key of a tenant and account.
 */
package kd.sdk.kingscript.lib.thirdpart;

public record TenantAccountKey(String tenantId, String accountId) {
}
