/*
 * Builds an object by reflection from the public constructor whose parameter types match the given
 * array exactly.
 */
package ad.sdk.core;

/**
 * Creates an object through the constructor with the given parameter types.
 */
public class Reflector {

    public static Object newInstance(Class<?> cls, Class<?>[] parameterTypes, Object... args) throws Exception {
        // getConstructor finds only public constructors; a missing match, or a constructor that
        // throws, reaches the caller as an exception.
        return cls.getConstructor(parameterTypes).newInstance(args);
    }
}
