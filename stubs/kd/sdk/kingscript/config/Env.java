/*
 * Stand-in for the script SDK's environment: once set up, engines run scripts as ES6.
 */
package kd.sdk.kingscript.config;

import org.mozilla.javascript.Context;

public final class Env {

    public static volatile int languageVersion = Context.VERSION_DEFAULT;

    public static void autoSetupEnv() {
        languageVersion = Context.VERSION_ES6;
    }
}
