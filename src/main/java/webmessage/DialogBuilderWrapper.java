package webmessage;

/** The data of a web message: kind 0 a String, kind 1 an ArrayBuffer's bytes, in payload. */
public final class DialogBuilderWrapper {
    public final int kind;
    public final Object payload;

    public DialogBuilderWrapper(String data) {
        kind = 0;
        payload = data;
    }

    public DialogBuilderWrapper(byte[] data) {
        kind = 1;
        payload = data;
    }
}
