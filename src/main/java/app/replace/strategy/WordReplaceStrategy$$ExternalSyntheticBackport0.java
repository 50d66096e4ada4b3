/*
 * Declares an empty final class with no fields or methods.
 */
package app.replace.strategy;

public final /* synthetic */ class WordReplaceStrategy$$ExternalSyntheticBackport0 {
}
