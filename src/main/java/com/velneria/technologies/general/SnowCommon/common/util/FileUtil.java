package com.velneria.technologies.general.SnowCommon.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

	/**
	 * The file's bytes, or null when it cannot be read.
	 */
	public static byte[] bytesFromFile(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
