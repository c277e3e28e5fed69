/*
 * These tests run Main against a local HttpServer from ZhcwServer, reached by pointing the JVM's
 * HTTP proxy at it, and expect Main to write exactly one file whose lines equal the served draws
 * in order.
 */
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MainTest {

    private static List<String> draws(int count) {
        List<String> draws = new ArrayList<>();
        for (int k = count; k > 0; k--) {
            // Draws are newest first; for k = 1 this gives
            // "2026-12-17|2026001|01|02|03|04|06|33|02".
            draws.add(String.format("2026-12-17|%d|01|02|03|04|%02d|33|%02d", 2026000 + k, 5 + k % 28, 1 + k % 16));
        }
        return draws;
    }

    // runs Main against the stand-in holding the draws, and returns the lines of the file it wrote
    private static List<String> runMain(List<String> draws) throws Exception {
        HttpServer server = ZhcwServer.start(0, draws);
        // These are JVM-wide system properties and stay set after the test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Main.main(new String[0]);
        } finally {
            server.stop(0);
        }
        // The file is deleted after reading so the next test again finds exactly one match.
        File[] files = new File(".").listFiles((dir, name) -> name.startsWith("D:\\"));
        assertEquals(1, files.length);
        try {
            return Files.readAllLines(files[0].toPath());
        } finally {
            files[0].delete();
        }
    }

    @Test
    public void writesEveryDrawOfThe61Pages() throws Exception {
        List<String> draws = draws(61 * 20);
        assertEquals(draws, runMain(draws));
    }

    @Test
    public void keepsTheFlushedPagesWhenAPageFails() throws Exception {
        // Thirty draws fill page 1 and half of page 2, so the server answers page 3 with 404.
        List<String> draws = draws(30);
        assertEquals(draws, runMain(draws));
    }
}
