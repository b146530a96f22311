/*
 * Stand-in for the script SDK's report service: no monitor server exists here, so it reports nothing.
 */
package kd.sdk.kingscript.monitor.report;

public final class ReportService {

    public static void start() {
    }
}
