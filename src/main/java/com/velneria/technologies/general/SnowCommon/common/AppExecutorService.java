package com.velneria.technologies.general.SnowCommon.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread pool that the app's background work shares.
 */
public class AppExecutorService {
	private static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

	public static ExecutorService getExecutor() {
		return executor;
	}
}
