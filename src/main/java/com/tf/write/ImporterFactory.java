package com.tf.write;

import java.lang.reflect.InvocationTargetException;

import com.tf.writefilter.xmlmodel.DocumentImporter;

/**
 * Makes the importer of each format. The importers are loaded by name when first asked for,
 * so the libraries they parse with are loaded only when a file of that format is opened.
 */
public final class ImporterFactory {

	private ImporterFactory() {
	}

	public static DocumentImporter forRtf() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return create("com.tf.writefilter.importer.RtfImporter");
	}

	public static DocumentImporter forHtml() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return create("com.tf.writefilter.importer.HtmlImporter");
	}

	public static DocumentImporter forHwp() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return create("com.tf.writefilter.importer.HwpImporter");
	}

	public static DocumentImporter forMsWord() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return create("com.tf.writefilter.importer.MsWordImporter");
	}

	private static DocumentImporter create(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Class<?> c = Class.forName(className);
		try {
			// Uses the no-argument constructor. An inaccessible constructor throws
			// IllegalAccessException.
			return (DocumentImporter)c.getDeclaredConstructor().newInstance();
		} catch (NoSuchMethodException | InvocationTargetException e) {
			// A missing constructor, or one that throws, becomes an InstantiationException that
			// keeps the cause. Callers then handle only the three declared exceptions.
			InstantiationException ie = new InstantiationException(className);
			ie.initCause(e);
			throw ie;
		}
	}
}
