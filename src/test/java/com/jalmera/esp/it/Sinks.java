package com.jalmera.esp.it;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Reads what the mail sink and the trap receiver (stubs/) wrote: one file a mail in
 * <stubs.folder>/mailsink, one file a trap in <stubs.folder>/snmptrap.
 */
public class Sinks {

	public static final File FOLDER = new File(System.getProperty("stubs.folder", System.getProperty("java.io.tmpdir") + "/celltraq-stubs"));

	/** The first mail that holds the texts (e.g. a unique recipient), waiting up to 10 s; null if none. */
	public static String mail(String... texts) throws Exception {
		return find("mailsink", 0, texts);
	}

	/** The first trap written since the time (ms) that holds the text, waiting up to 10 s; null if none. */
	public static String trap(String text, long since) throws Exception {
		return find("snmptrap", since, text);
	}

	private static String find(String sink, long since, String... texts) throws Exception {
		for (int i = 0; i < 50; i++) {
			File[] files = new File(FOLDER, sink).listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (Math.max(f.lastModified(), received(f)) < since) continue;
				String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (Arrays.stream(texts).allMatch(content::contains)) return content;
			}
			Thread.sleep(200);
		}
		return null;
	}

	/** The receipt time (ms) that the trap receiver puts at the head of a file's name (file times are coarse); 0 for a mail. */
	private static long received(File f) {
		String head = f.getName().split("-")[0];
		return head.matches("\\d+") ? Long.parseLong(head) : 0;
	}
}
