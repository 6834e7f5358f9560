/*
 * Part of the stand-in rider-platform server (see RiderServer): the parameters of one request,
 * read from the query string and from a form body, either application/x-www-form-urlencoded or
 * multipart/form-data (the app's HttpsUtils sends the latter when it has files). A name may repeat.
 */
package riderserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Form {
    record Part(String fileName, byte[] bytes) {
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final byte[] CRLF2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

    final Map<String, List<String>> fields = new LinkedHashMap<>();
    final Map<String, List<Part>> files = new LinkedHashMap<>();

    static Form read(HttpExchange ex) throws IOException {
        Form form = new Form();
        form.urlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                form.multipart(body, m.group(1));
            }
        } else if (body.length > 0) {
            form.urlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    /** The first value of the first of these names that the request has, or null. */
    String get(String... names) {
        for (String name : names) {
            List<String> values = fields.get(name);
            if (values != null && !values.isEmpty()) {
                return values.get(0);
            }
        }
        return null;
    }

    /** Like get, but "" for a missing name and trimmed. */
    String text(String... names) {
        String value = get(names);
        return value == null ? "" : value.trim();
    }

    List<Part> files(String name) {
        return files.getOrDefault(name, List.of());
    }

    private void add(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void urlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", closed by "--boundary--". */
    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, CRLF2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + CRLF2.length, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILE_NAME.matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new Part(fileName.group(1), content));
                } else {
                    add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
