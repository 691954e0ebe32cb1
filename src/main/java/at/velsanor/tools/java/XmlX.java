package at.velsanor.tools.java;

/**
 * Placeholder for utility methods for xml documents.
 */
public final class XmlX {
}
