package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the portal server's request reading: a multipart/form-data body (RFC 7578, as OkHttp's
 * MultipartBody writes it) split into its parts. A body that breaks the format throws
 * IllegalArgumentException with the reason.
 */
public final class FormData {
    /** One part: its form name, file name (null for a plain field), content type and content. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] content;

        Part(String name, String fileName, String contentType, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }

        public String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern PARAM = Pattern.compile(";\\s*([\\w*-]+)=(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]+))");

    private FormData() {
    }

    public static List<Part> parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw new IllegalArgumentException("not multipart/form-data: " + contentType);
        }
        String boundary = param(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) {
            throw new IllegalArgumentException("no boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int at = indexOf(body, delimiter, 0);
        if (at < 0) {
            throw new IllegalArgumentException("no opening boundary");
        }
        at += delimiter.length;
        List<Part> parts = new ArrayList<>();
        while (true) {
            if (startsWith(body, at, "--")) {
                return parts;
            }
            if (!startsWith(body, at, "\r\n")) {
                throw new IllegalArgumentException("bad boundary line");
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), at);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (end < 0) {
                throw new IllegalArgumentException("part not closed by the boundary");
            }
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : new String(body, at + 2, headersEnd - at - 2, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                String header = colon < 0 ? line : line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = colon < 0 ? "" : line.substring(colon + 1).trim();
                if (header.equals("content-disposition")) {
                    if (!value.toLowerCase(Locale.ROOT).startsWith("form-data")) {
                        throw new IllegalArgumentException("part is not form-data: " + value);
                    }
                    name = param(value, "name");
                    fileName = param(value, "filename");
                } else if (header.equals("content-type")) {
                    type = value;
                }
            }
            if (name == null) {
                throw new IllegalArgumentException("part without a name");
            }
            parts.add(new Part(name, fileName, type, Arrays.copyOfRange(body, headersEnd + 4, end)));
            at = end + next.length;
        }
    }

    private static String param(String header, String key) {
        Matcher m = PARAM.matcher(header);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(key)) {
                // Quoted values: HTML's form encoding (OkHttp's too) writes '"', CR and LF as %22, %0D, %0A.
                return m.group(2) != null
                        ? m.group(2).replace("\\\"", "\"").replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n")
                        : m.group(3);
            }
        }
        return null;
    }

    private static boolean startsWith(byte[] data, int at, String text) {
        return at + text.length() <= data.length
                && new String(data, at, text.length(), StandardCharsets.US_ASCII).equals(text);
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
