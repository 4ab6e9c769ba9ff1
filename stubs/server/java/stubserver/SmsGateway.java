// Stand-in for the SMS gateway (a device the app's server sends codes through, which can't be had here):
// it prints each code on the server's console and keeps the last one per number so a test can read it.
package stubserver;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SmsGateway {
    private final Map<String, String> last = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** Sends a new 6-digit code to the number and answers it. */
    String send(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        last.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** The last code sent to the number, or null. */
    public String lastCode(String mobile) {
        return last.get(mobile);
    }
}
