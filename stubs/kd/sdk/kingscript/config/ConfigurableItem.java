/*
 * Stand-in for the script SDK's annotation that describes a setting.
 */
package kd.sdk.kingscript.config;

public @interface ConfigurableItem {

    String desc();
}
