/*
 * Plays the platform's part, and no more, for a try of this library: it starts
 * KingScriptInitializeService on the project folder named by -Dkingscript.env.project, runs each
 * script path given as an argument on an engine from ProjectInitializer.getEngineAutoDebug and
 * prints what it exports, prints the URL of the script library uploaded for the tenant and account
 * named by -Dkd.tenantId and -Dkd.accountId, then stops the service.
 */
package kd.sdk.bos.example;

import java.util.Map;

import kd.sdk.bos.launch.KingScriptInitializeService;
import kd.sdk.bos.launch.ProjectInitializer;
import kd.sdk.bos.service.ScriptLibServiceImpl;
import kd.sdk.kingscript.engine.KingScriptEngine;

public class HostExample {

    public static void main(String[] args) {
        KingScriptInitializeService service = new KingScriptInitializeService();
        service.start();
        System.out.println(service.getName() + " started: " + service.isStarted());
        for (String scriptPath : args) {
            try (KingScriptEngine engine = ProjectInitializer.getEngineAutoDebug(scriptPath)) {
                System.out.println(scriptPath + " exports:");
                engine.evalPath(scriptPath).as(Map.class).forEach((name, value) -> System.out.println("  " + name + " = " + value));
            }
        }
        System.out.println("Script library: " + new ScriptLibServiceImpl().uploadLib());
        service.stop();
    }
}
