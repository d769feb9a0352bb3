package com.gardaria.supercad.repos;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Base of the data tests: a workspace in a temporary folder unless the build names one, field
 * injection in place of the component runtime, and waiting for work done on other threads.
 */
public class TestSupport {

	static {
		// Runs before any subclass is initialised, so the workspace property exists before tests
		// reach the workspace configuration. A value given by the build is kept.
		try {
			if (System.getProperty("supercad.workspace") == null)
				System.setProperty("supercad.workspace", Files.createTempDirectory("workspace").toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void inject(Object target, String field, Object value) throws ReflectiveOperationException {
		// Same rule as the runtime injection: the field must be declared by the target's own
		// class.
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails the test after 5 s.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				fail("condition not met in 5 s");
	}
}
