/*
 * Loads the string resources and checks them three ways. Messages must come back with their
 * parameters or placeholders filled in. The accelerator table must agree with the action resource
 * map. Every quoted IDS_ or IDMS_ key in src/main/java must have text. That last scan uses a
 * relative path, so it runs only from the project root.
 */
package com.tf.write.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.AppManager;
import com.tf.common.manager.ProductInfo;
import com.tf.write.util.DialogUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ResourcesTest {

	@Test
	void messagesGetTheirParametersFilledIn() {
		// init must succeed before any of the lookups below.
		assertTrue(ApplicationResource.init());
		assertEquals("The file /home/u/a.doc could not be found.",
				DialogUtil.getMessage("IDMS_IMPORT_ERROR_FILE_NOT_FOUND", new Object[] { "/home/u/a.doc" }));
		// As DocumentOpener.describeError builds it.
		String msg = StringResources.getString("IDMS_IMPORT_ERROR_FILE_CORRUPTED").replace("@@FILE@@", "a.doc");
		assertEquals("The file a.doc is damaged and cannot be opened.", msg);
		assertEquals("The value must be between 10 and 500.",
				DialogUtil.getMessage("IDMS_ERROR_SPIN_VALUE", new Object[] { 10, 500 }));
		assertEquals("Write", ProductInfo.resolve("@@TFWRITE@@"));
		assertEquals("About Write...", WriteActionResource.getResourceMap().get("About")[0]);
		assertFalse(AppManager.isRegistered());
	}

	@Test
	void everyAcceleratorNamesAnActionWithResources() {
		Set<String> strokes = new HashSet<>();
		for (Object[] row : WriteActionResource.getAcceleratorTable()) {
			// Each row holds an action name followed by two parts that together make its shortcut.
			assertEquals(3, row.length);
			String[] strings = WriteActionResource.getResourceMap().get(row[0]);
			assertNotNull(strings, "no resources for " + row[0]);
			assertEquals(3, strings.length, "label|title|tooltip of " + row[0]);
			// Set.add returns false on a repeat, which catches two actions sharing one shortcut.
			assertTrue(strokes.add(row[1] + "/" + row[2]), "shortcut used twice: " + row[0]);
		}
		assertEquals("Open", WriteActionResource.getResourceMap().get("Open")[1]);
	}

	@Test
	void everyStringKeyTheSourcesUseHasText() throws IOException {
		// A key must end in a letter or digit, so bare prefixes such as "IDS_" are not matched.
		Pattern key = Pattern.compile("\"((IDS|IDMS)_[A-Za-z0-9_]*[A-Za-z0-9])\"");
		// A TreeSet keeps the missing keys sorted, so a failure lists them in order.
		Set<String> missing = new TreeSet<>();
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = key.matcher(Files.readString(f));
				while (m.find())
					if (!StringResources.contains(m.group(1)))
						missing.add(m.group(1));
			}
		}
		assertEquals(Set.of(), missing);
	}
}
