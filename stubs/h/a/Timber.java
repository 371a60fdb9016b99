// Timber (timber.log.Timber) under a shortened package.
package h.a;

public class Timber {
    public static void d(String message, Object... args) {
        timber.log.Timber.d(message, args);
    }
}
