/*
 * Downloads pages 1 to 61 of a paged HTML results table and keeps only the lines that carry row,
 * cell or em tags. It rebuilds each table row as one string, strips its markup into pipe-separated
 * fields and appends it to a text file on drive D named from the current date and time. A running
 * row count is printed after each page. Any URL or I/O error ends the whole run after its stack
 * trace is printed.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class Main {


    public static void main(String[] args) {
        try {
            int total = 0;
            Date date = new Date();
            // Spaces become "s" and colons are dropped so the locale timestamp can serve as a file
            // name.
            File file = new File("D:\\" + date.toLocaleString().replaceAll(" ", "s").replaceAll(":","") + ".txt");
            // An old file of the same name is removed so the append-mode stream below starts from
            // empty.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file, true);
            // i runs from 1 through 61, one results page per pass.
            for (int i = 1; i < 62; i++) {
                URL url = new URL("http://kaijiang.zhcw.com/zhcw/html/ssq/list_" + i + ".html");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.connect();
                InputStream urlStream = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlStream, "utf-8"));
                String currentLine;
                // Collects the trimmed tag lines of one row until a closing row tag completes it.
                String totalString = new String();
                while ((currentLine = reader.readLine()) != null) {
                    if (
                            currentLine.contains("<tr") ||
                            currentLine.contains("<td") ||
                            currentLine.contains("<em") ||
                            currentLine.contains("</em>") ||
                            currentLine.contains("</td>") ||
                            currentLine.contains("</tr>")
                    ) {
                        totalString = totalString + currentLine.trim();
                    } else {
                        // Lines without any of these tags never join the row being built.
                        continue;
                    }

                    if (currentLine.contains("</tr>")) {
                        // a complete table row: keep data rows, skip the pager row
                        if (totalString.contains("<td")&&!totalString.contains("页")){
                            totalString.replaceAll("</em></td><td><strong>.*", "");
                            // Everything from the first closing em that is followed by a strong
                            // cell is cut, and a newline is added, so each kept row becomes one
                            // output line.
                            totalString=totalString.replaceAll("</em></td><td><strong>.*", "")+"\n";
                            // Both opening em forms become field separators.
                            totalString=totalString.replaceAll("<em>", "|");
                            totalString=totalString.replaceAll("<em class=\"rr\">", "|");
                            totalString=totalString.replaceAll("</em>", "");
                            totalString=totalString.replaceAll("<tr><td align=\"center\">", "");
                            totalString=totalString.replaceAll("</td><td align=\"center\">", "|");
                            // This cell boundary is removed outright rather than turned into a
                            // separator.
                            totalString=totalString.replaceAll("</td><td align=\"center\" style=\"padding-left:10px;\">", "");
                            total++;
                            // getBytes uses the platform default charset, so the file's encoding
                            // depends on the machine.
                            byte[] b = totalString.getBytes();
                            out.write(b);
                        }
                        // Reset after every closing row, kept or skipped, so the next row starts
                        // fresh.
                        totalString = new String();
                    }
                }
                out.flush();
                System.out.println("i="+i+"\tnum="+total);
            }
            System.out.println("end");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
