// Stand-in for the Minecraft server: loads a plug-in as the real server would and takes console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

/**
 * java -jar bukkit-standin.jar PLUGIN.jar: loads the plug-in in the current folder and reads
 * console lines from standard input until stop or its end.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        if (args.length != 1 || !new File(args[0]).isFile()) {
            System.err.println("Usage: java -jar bukkit-standin.jar PLUGIN.jar");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader());
        server.loadPlugin(loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!server.handle(line)) {
                return;
            }
        }
        server.stop();
    }
}
