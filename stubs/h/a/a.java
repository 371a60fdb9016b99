// Shortened name of Timber (timber.log.Timber): a(message, args) logs an error.
package h.a;

public class a {
    public static void a(String message, Object... args) {
        timber.log.Timber.e(message, args);
    }
}
