package d.e.d;

/** Plain stand-in for FirebaseOptions (firebase-common, not served). */
public class c_2 {
    /** apiKey: the stand-ins call no service, so the key is empty. */
    public final String a = "";
}
