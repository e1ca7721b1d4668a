package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's lookup server, which can't be had: contact details, avatars, branding
 * spaces and the phone-book upload, answered from the files in its data directory, JDK only.
 * Run it as {@code java stubs/server/LookupServer.java [port] [dataDir]} (defaults 8089 and
 * stubs/server/data); tests start it in-process with {@link #start(int, File)}.
 */
public class LookupServer
{
    private final HttpServer server;
    private final File dataDir;
    /** Uploaded contacts per account; their count gives the next server id. */
    private final Map<String, List<Object>> phonebooks = new HashMap<String, List<Object>>();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dataDir);
        System.out.println("LookupServer on http://127.0.0.1:" + port + "/ with data " + dataDir.getAbsolutePath());
    }

    public static LookupServer start(int port, File dataDir) throws IOException
    {
        return new LookupServer(port, dataDir);
    }

    private LookupServer(int port, File dataDir) throws IOException
    {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        String[] p = ex.getRequestURI().getPath().split("/");
        String method = ex.getRequestMethod();
        int code;
        try
        {
            if (p.length == 3 && p[1].equals("contactdetails"))
            {
                code = contact(ex, p[2]);
            }
            else if (p.length == 3 && p[1].equals("avatars"))
            {
                code = avatar(ex, p[2]);
            }
            else if (p.length == 5 && p[1].equals("api") && p[2].equals("pub") && p[3].equals("spaces"))
            {
                code = space(ex, p[4]);
            }
            else if (p.length == 5 && p[1].equals("res") && p[4].endsWith(".png"))
            {
                File image = brandingImage(new File(dataDir, "branding/" + p[2] + "/" + p[3]), p[4].replace(".png", ""));
                code = image == null ? send(ex, 404, null, null) : send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
            }
            else if (p.length == 3 && p[1].equals("phonebook") && (method.equals("PUT") || method.equals("POST")))
            {
                code = upload(ex, p[2]);
            }
            else
            {
                code = send(ex, 404, null, null);
            }
        }
        catch (RuntimeException | IOException e)
        {
            e.printStackTrace();
            code = send(ex, 500, null, null);
        }
        System.out.println(method + " " + ex.getRequestURI() + " -> " + code);
        ex.close();
    }

    /**
     * The entry of data/contacts.json whose phoneNumber (no "+") is the number asked for.
     */
    private int contact(HttpExchange ex, String number) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(dataDir, "contacts.json").toPath()), StandardCharsets.UTF_8);
        for (Object entry : (List<?>) Json.parse(text))
        {
            if (number.equals(((Map<?, ?>) entry).get("phoneNumber")))
            {
                return send(ex, 200, "application/json", Json.write(entry).getBytes(StandardCharsets.UTF_8));
            }
        }
        return send(ex, 404, null, null);
    }

    /**
     * data/avatars/{number}.png, halved for a thumbnail; 304 when the caller's copy is not older
     * than the file.
     */
    private int avatar(HttpExchange ex, String number) throws IOException
    {
        File file = new File(dataDir, "avatars/" + number + ".png");
        if (!file.isFile())
        {
            return send(ex, 404, null, null);
        }
        long modified = file.lastModified() / 1000;
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        try
        {
            if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() >= modified)
            {
                return send(ex, 304, null, null);
            }
        }
        catch (DateTimeParseException e)
        {
            // an unreadable date is treated as no date
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String query = ex.getRequestURI().getQuery();
        if (query != null && Arrays.asList(query.split("&")).contains("thumbnail=true"))
        {
            BufferedImage full = ImageIO.read(file);
            BufferedImage small = new BufferedImage(Math.max(1, full.getWidth() / 2), Math.max(1, full.getHeight() / 2), BufferedImage.TYPE_INT_RGB);
            small.createGraphics().drawImage(full, 0, 0, small.getWidth(), small.getHeight(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "png", out);
            bytes = out.toByteArray();
        }
        ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                Instant.ofEpochSecond(modified).atZone(ZoneOffset.UTC)));
        return send(ex, 200, "image/png", bytes);
    }

    /**
     * One image entry per locale directory under data/branding/{space}, one source per file
     * {imageId}@{factor}.png in it.
     */
    private int space(HttpExchange ex, String space) throws IOException
    {
        File[] locales = new File(dataDir, "branding/" + space).listFiles(File::isDirectory);
        if (locales == null || locales.length == 0)
        {
            return send(ex, 404, null, null);
        }
        Arrays.sort(locales);
        List<Object> images = new ArrayList<Object>();
        for (File locale : locales)
        {
            List<Object> sources = new ArrayList<Object>();
            File[] files = locale.listFiles((dir, name) -> name.matches(".+@[0-9.]+\\.png"));
            Arrays.sort(files);
            for (File file : files)
            {
                String[] idFactor = file.getName().replace(".png", "").split("@");
                Map<String, Object> source = new LinkedHashMap<String, Object>();
                source.put("id", idFactor[0]);
                source.put("factor", Double.valueOf(idFactor[1]));
                sources.add(source);
            }
            Map<String, Object> image = new LinkedHashMap<String, Object>();
            image.put("id", locale.getName());
            image.put("sources", sources);
            images.add(image);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("images", images);
        return send(ex, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private File brandingImage(File localeDir, String imageId)
    {
        File[] files = localeDir.listFiles((dir, name) -> name.startsWith(imageId + "@") && name.endsWith(".png"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /**
     * Stores the body's "list" of contacts under the account and answers the same contacts, each
     * with the guid the server gives it.
     */
    @SuppressWarnings("unchecked")
    private int upload(HttpExchange ex, String account) throws IOException
    {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody())
        {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;)
            {
                read.write(buffer, 0, n);
            }
        }
        Object list;
        try
        {
            list = ((Map<?, ?>) Json.parse(read.toString("UTF-8"))).get("list");
            // a missing list or an item that is not an object fails here too
            ((List<?>) list).forEach(item -> ((Map<?, ?>) item).size());
        }
        catch (RuntimeException e)
        {
            return send(ex, 400, null, null);
        }
        List<Object> answered = new ArrayList<Object>();
        synchronized (phonebooks)
        {
            List<Object> stored = phonebooks.computeIfAbsent(account, k -> new ArrayList<Object>());
            for (Object item : (List<?>) list)
            {
                Map<String, Object> contact = new LinkedHashMap<String, Object>((Map<String, Object>) item);
                contact.put("guid", Double.valueOf(stored.size() + 1));
                stored.add(contact);
                answered.add(contact);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", answered);
        return send(ex, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException
    {
        if (type != null)
        {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null)
        {
            try (OutputStream out = ex.getResponseBody())
            {
                out.write(body);
            }
        }
        return code;
    }

    /**
     * Just enough JSON for the data file and the upload body: maps, lists, strings, doubles,
     * booleans and null.
     */
    private static final class Json
    {
        private final String s;
        private int i;

        private Json(String s)
        {
            this.s = s;
        }

        static Object parse(String text)
        {
            Json json = new Json(text);
            Object value = json.value();
            if (json.skip() < text.length())
            {
                throw new IllegalArgumentException("text after the value at " + json.i);
            }
            return value;
        }

        static String write(Object v)
        {
            StringBuilder b = new StringBuilder();
            if (v instanceof Map)
            {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                {
                    b.append(b.length() == 0 ? "{" : ",").append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.length() == 0 ? "{}" : b.append('}').toString();
            }
            if (v instanceof List)
            {
                for (Object item : (List<?>) v)
                {
                    b.append(b.length() == 0 ? "[" : ",").append(write(item));
                }
                return b.length() == 0 ? "[]" : b.append(']').toString();
            }
            if (v instanceof String)
            {
                for (char c : ((String) v).toCharArray())
                {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return "\"" + b + "\"";
            }
            if (v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15)
            {
                return String.valueOf(((Double) v).longValue());
            }
            return String.valueOf(v);
        }

        private int skip()
        {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            {
                i++;
            }
            return i;
        }

        private Object value()
        {
            char c = skip() < s.length() ? s.charAt(i) : 0;
            if (c == '{' || c == '[')
            {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                List<Object> list = new ArrayList<Object>();
                char close = c == '{' ? '}' : ']';
                i++;
                if (skip() < s.length() && s.charAt(i) == close)
                {
                    i++;
                }
                else
                {
                    do
                    {
                        if (c == '{')
                        {
                            skip();
                            String key = string();
                            next(':', ':');
                            map.put(key, value());
                        }
                        else
                        {
                            list.add(value());
                        }
                    }
                    while (next(',', close));
                }
                return c == '{' ? map : list;
            }
            if (c == '"')
            {
                return string();
            }
            for (String word : new String[] { "true", "false", "null" })
            {
                if (s.startsWith(word, i))
                {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
            {
                i++;
            }
            return Double.valueOf(s.substring(start, i));
        }

        /** True on the separator, false on the closing character. */
        private boolean next(char separator, char close)
        {
            char c = skip() < s.length() ? s.charAt(i++) : 0;
            if (c != separator && c != close)
            {
                throw new IllegalArgumentException("expected " + close + " at " + i);
            }
            return c == separator;
        }

        private String string()
        {
            if (i >= s.length() || s.charAt(i) != '"')
            {
                throw new IllegalArgumentException("expected a string at " + i);
            }
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++)
            {
                char c = s.charAt(i);
                if (c == '\\')
                {
                    c = s.charAt(++i);
                    if (c == 'u')
                    {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    }
                    else if ("bfnrt".indexOf(c) >= 0)
                    {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                b.append(c);
            }
            i++;
            return b.toString();
        }
    }
}
