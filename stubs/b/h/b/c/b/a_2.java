// Stand-in for Google Mobile Ads' AdError (no ad server here); a code and a message.
package b.h.b.c.b;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String d() {
        return message;
    }
}
