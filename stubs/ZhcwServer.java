// Stand-in for the draw-list pages of kaijiang.zhcw.com, which can't be reached from here. It serves
// /zhcw/html/ssq/list_N.html, 20 draws a page, in the table layout that Main reads; a JVM started
// with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> sends Main's requests to it.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ZhcwServer {

    private static final Pattern PAGE = Pattern.compile("/zhcw/html/ssq/list_(\\d{1,6})\\.html");

    // one draw "date|issue|r1|...|r6|blue" as a table row, a piece a line
    private static final String ROW = "<tr>\n<td align=\"center\">%s</td>\n<td align=\"center\">%s</td>\n"
            + "<td align=\"center\" style=\"padding-left:10px;\">\n<em class=\"rr\">%s</em>\n"
            + "<em class=\"rr\">%s</em>\n<em class=\"rr\">%s</em>\n<em class=\"rr\">%s</em>\n"
            + "<em class=\"rr\">%s</em>\n<em class=\"rr\">%s</em>\n<em>%s</em></td>\n<td><strong></strong></td>\n</tr>\n";

    public static HttpServer start(int port, List<String> draws) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/zhcw/html/ssq/", exchange -> {
            Matcher page = PAGE.matcher(exchange.getRequestURI().getPath());
            int from = page.matches() ? (Integer.parseInt(page.group(1)) - 1) * 20 : -1;
            if (from < 0 || from >= draws.size()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            StringBuilder html = new StringBuilder("<html><body><table>\n");
            for (String draw : draws.subList(from, Math.min(from + 20, draws.size()))) {
                html.append(String.format(ROW, (Object[]) draw.split("\\|")));
            }
            html.append("<tr><td colspan=\"7\">共 ").append((draws.size() + 19) / 20).append(" 页</td></tr>\n");
            byte[] body = html.append("</table></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    // Serves 61 pages of random draws, newest first, counting back a day a draw from today.
    public static void main(String[] args) throws IOException {
        Random random = new Random();
        List<String> draws = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int k = 0; k < 61 * 20; k++) {
            LocalDate day = today.minusDays(k);
            String reds = random.ints(1, 34).distinct().limit(6).sorted()
                    .mapToObj(red -> String.format("|%02d", red)).collect(Collectors.joining());
            draws.add(String.format("%s|%d%03d%s|%02d", day, day.getYear(), day.getDayOfYear(), reds, 1 + random.nextInt(16)));
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, draws);
    }
}
