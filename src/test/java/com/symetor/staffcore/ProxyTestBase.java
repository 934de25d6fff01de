package com.symetor.staffcore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInProxy;

/** Starts StaffCore in the stand-in proxy on a fresh data folder with the servers lobby and survival. */
abstract class ProxyTestBase {
    @TempDir Path data;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInProxy proxy;

    void start() {
        proxy = new StandInProxy(data, new PrintStream(printed, true, StandardCharsets.UTF_8), "lobby", "survival");
        proxy.load(StaffCore.class);
    }

    @AfterEach void stop() {
        if (proxy != null) proxy.shutdown();
    }

    /** Before start: writes a bundled default file into the data folder with pairs of texts replaced. */
    void preset(String file, String... replacements) throws IOException {
        String text;
        try (InputStream in = StaffCore.class.getResourceAsStream("/" + file)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(text.contains(replacements[i]), replacements[i]);
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.createDirectories(data.resolve(file).getParent());
        Files.writeString(data.resolve(file), text);
    }

    /** Runs the input lines and returns what they printed. */
    String run(String... lines) {
        printed.reset();
        for (String line : lines) proxy.handle(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** What was printed since the last run began, by scheduled tasks too. */
    String printedSinceRun() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Waits up to three seconds for a scheduled task to print the text. */
    void awaitPrinted(String text) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            if (printedSinceRun().contains(text)) return;
            Thread.sleep(100);
        }
        fail("Never printed: " + text + "\n" + printedSinceRun());
    }

    String file(String name) throws IOException {
        return Files.readString(data.resolve(name));
    }

    static void assertHas(String output, String... texts) {
        for (String text : texts) assertTrue(output.contains(text), "Missing <" + text + "> in:\n" + output);
    }

    static void assertHasNot(String output, String... texts) {
        for (String text : texts) assertFalse(output.contains(text), "Unexpected <" + text + "> in:\n" + output);
    }
}
