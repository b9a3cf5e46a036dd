// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The data file (data.json) and the small files beside it (stub-files/). Loaded from a path, or
 * from the classpath (the build adds stubs/server as a test resource directory), or from
 * stubs/server/ or the working directory when run on its own.
 */
final class DataSource {

    static final String DATA_RESOURCE = "data.json";
    static final String FILES_DIR = "stub-files";

    final JsonObject root;
    /** Directory holding stub-files/, or null to read them from the classpath. */
    private final Path dir;

    private DataSource(JsonObject root, Path dir) {
        this.root = root;
        this.dir = dir;
    }

    static DataSource fromPath(Path dataFile) {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            Path parent = dataFile.toAbsolutePath().getParent();
            return new DataSource(new Gson().fromJson(reader, JsonObject.class), parent);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read data file " + dataFile, e);
        }
    }

    static DataSource fromStream(InputStream in) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new DataSource(new Gson().fromJson(reader, JsonObject.class), null);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read data stream", e);
        }
    }

    /** The classpath resource data.json, else stubs/server/data.json or ./data.json. */
    static DataSource fromDefault() {
        InputStream in = DataSource.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
        if (in != null) {
            return fromStream(in);
        }
        for (String candidate : new String[] {"stubs/server/data.json", "data.json"}) {
            Path path = Paths.get(candidate);
            if (Files.isRegularFile(path)) {
                return fromPath(path);
            }
        }
        throw new IllegalStateException("data.json found neither on the classpath nor in stubs/server/");
    }

    /** The bytes of stub-files/NAME, or null when there is no such file. */
    byte[] file(String name) {
        if (!safeName(name)) {
            return null;
        }
        try {
            if (dir != null) {
                Path path = dir.resolve(FILES_DIR).resolve(name);
                return Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
            }
            try (InputStream in = DataSource.class.getClassLoader()
                    .getResourceAsStream(FILES_DIR + "/" + name)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    static boolean safeName(String name) {
        return name != null && name.matches("[A-Za-z0-9][A-Za-z0-9._-]*");
    }
}
