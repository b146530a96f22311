/*
 * Stand-in for the script SDK's tenant modules bootstrap. Tenant folders are built on demand by
 * TenantAccountScriptModulesManager, so nothing is set up here.
 */
package kd.sdk.kingscript.lib.thirdpart;

public final class TenantScriptModulesBootstrap {

    public static void init() {
    }
}
