/*
 * Adds nothing to BaseFileCache; it only gives that cache a concrete class under this name.
 */
package ad.sdk.core;

public class FileCache extends BaseFileCache {
}
