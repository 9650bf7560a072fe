/*
 * Copies a named sample folder from stubs/data into a new temporary directory before each test,
 * then starts a StandInServer over that copy on its default port, and stops it after the test.
 * Tests reach the running server and the copied folder through the two accessors, so a test may
 * change the data without touching the sample itself.
 */
package com.valronor.stmj.jat.newsstand.amgp;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * Runs the stand-in server on the port the app's base URLs name, over a copy of a sample data
 * folder that a test may change.
 */
public class StandInServerRule extends ExternalResource {

    private final String sample;
    private StandInServer server;
    private File dataDir;

    public StandInServerRule(String sample) {
        this.sample = sample;
    }

    @Override
    protected void before() throws IOException {
        // The path is relative, so it resolves against the working directory, which must be the
        // folder that holds stubs.
        Path source = new File("stubs/data", sample).toPath();
        dataDir = Files.createTempDirectory("standin").toFile();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Files.walk yields the source folder first; relativizing it against itself gives
                // an empty path, which resolves to dataDir itself, and createDirectories accepts a
                // folder that already exists.
                Path target = dataDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = new StandInServer(dataDir, StandInServer.DEFAULT_PORT);
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StandInServer server() {
        return server;
    }

    public File dataDir() {
        return dataDir;
    }
}
