package webmessage;

/** The data of a web message: kind 0 a String, kind 1 an ArrayBuffer's bytes, in payload. */
public final class WebMessageData {
    public final int kind;
    public final Object payload;

    public WebMessageData(String data) {
        kind = 0;
        payload = data;
    }

    public WebMessageData(byte[] data) {
        kind = 1;
        payload = data;
    }
}
