// Stand-in for Google Mobile Ads' AdError (no ad server here); a code and a message.
package b.h.b.c.b;

public class a_2 {
    private final String message;

    public a_2(int code, String message) {
        this.message = message;
    }

    public String d() {
        return message;
    }
}
