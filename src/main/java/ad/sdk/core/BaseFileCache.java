package ad.sdk.core;

/**
 * Base of the file cache; it holds nothing of its own.
 */
public class BaseFileCache {
}
