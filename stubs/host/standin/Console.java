// Stand-in for the Unity engine and the device: starts the app under Robolectric and drives it with commands read from standard input, one a line.
package standin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class Console {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.out.println("console: stands in for the Unity engine and the device. Commands, one a line: call <class>.<method> [args...],"
                + " screen, type <id> <text>, click <id or button text>, back, answer ok|cancel [key=value...], open <url>, wait [seconds]");
        Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(f -> System.out.println("console stopped: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        Device d = Device.boot();
        print(d);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                System.out.println(command(d, line));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            print(d);
        }
    }

    private static void print(Device d) {
        d.drain().forEach(System.out::println);
    }

    private static String command(Device d, String line) {
        List<String> w = new ArrayList<>();
        for (Matcher m = WORD.matcher(line); m.find(); ) w.add(m.group(1) != null ? m.group(1) : m.group(2));
        String rest = line.substring(w.get(0).length()).trim();
        switch (w.get(0)) {
            case "call":
                Object r = d.call(w.get(1), w.subList(2, w.size()).toArray(new String[0]));
                return "called " + w.get(1) + (r == null ? "" : " -> " + r);
            case "screen":
                return d.screen().trim();
            case "type":
                String text = rest.substring(w.get(1).length()).trim().replaceAll("^\"(.*)\"$", "$1");
                d.type(w.get(1), text);
                return "typed \"" + text + "\" into " + w.get(1);
            case "click":
                rest = rest.replaceAll("^\"(.*)\"$", "$1");
                d.click(rest);
                return "clicked " + rest;
            case "back":
                d.back();
                return "pressed back";
            case "answer":
                Map<String, String> extras = new LinkedHashMap<>();
                for (String kv : w.subList(2, w.size())) extras.put(kv.replaceAll("=.*", ""), kv.replaceFirst("^[^=]*=", ""));
                d.answer(w.get(1).equals("ok"), extras);
                return "answered " + w.get(1) + (extras.isEmpty() ? "" : " " + extras);
            case "open":
                d.open(rest);
                return "opened " + rest;
            case "wait":
                double s = w.size() > 1 ? Double.parseDouble(w.get(1)) : 1;
                d.waitFor(s);
                return "waited " + s + " s";
            default:
                throw new IllegalArgumentException("unknown command " + w.get(0) + "; commands: " + Arrays.asList("call", "screen", "type", "click", "back", "answer", "open", "wait"));
        }
    }
}
