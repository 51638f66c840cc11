package com.fennerix.risk.tools.util;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import com.fennerix.risk.test.TestHome;

/**
 * Runs a command-line program in a child JVM as a user starts it, on a home of its own, but
 * attached to the stand-in first (TestHome.session(), no licensed feature), so that the program's
 * own attach joins that session. The programs declare their licensed feature and detach or exit,
 * which must not reach the test JVM's shared session.
 */
public final class AttachedRun {

	private AttachedRun() {
	}

	public static void main(String[] args) throws Exception {
		// The attach must happen before the program's main runs.
		TestHome.session();
		// The cast makes the array a single argument instead of spreading it as varargs.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	/** A home in the folder from home/settings.properties, its folders absolute, plus the extra settings. */
	public static Path home(Path folder, String... extra) throws IOException {
		Properties settings = new Properties();
		// The path is relative to the test JVM's working directory.
		try (Reader in = Files.newBufferedReader(Paths.get("home", "settings.properties"))) {
			settings.load(in);
		}
		for (String key : new String[] { "AB_OUTDIR", "AB_IMPORTDIR", "AB_CRYSTAL_DIR" }) {
			// The folder name is the key without "AB_", in lower case. For example, AB_CRYSTAL_DIR
			// becomes crystal_dir.
			Path path = folder.resolve(key.substring(3).toLowerCase());
			Files.createDirectories(path);
			settings.setProperty(key, path.toString());
		}
		// extra holds key/value pairs; an odd trailing key is ignored.
		for (int i = 0; i + 1 < extra.length; i += 2) {
			settings.setProperty(extra[i], extra[i + 1]);
		}
		try (Writer out = Files.newBufferedWriter(folder.resolve("settings.properties"))) {
			settings.store(out, null);
		}
		return folder;
	}

	/** Runs the main class with the arguments from the work folder on the home; returns its output. */
	public static String run(Path work, Path home, String mainClass, String... args) throws Exception {
		StringBuilder cp = new StringBuilder();
		// Entries are made absolute because the child runs in the work folder, not this JVM's
		// directory.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(Paths.get(entry).toAbsolutePath());
		}
		List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", cp.toString(), "-Djava.awt.headless=true", "-Dopenrisk.home=" + home.toAbsolutePath(),
				AttachedRun.class.getName(), mainClass));
		command.addAll(Arrays.asList(args));
		Files.createDirectories(work);
		Path log = work.resolve("run.out");
		// Stderr is merged into run.out, so the returned text holds both streams in order.
		Process process = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// After 3 minutes the child is killed, and the exception carries what it wrote so far.
		if (!process.waitFor(3, TimeUnit.MINUTES)) {
			process.destroyForcibly();
			throw new IllegalStateException(mainClass + " did not end: " + new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
		}
		return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
	}
}
