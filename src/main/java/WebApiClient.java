import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Builds requests to one HTTP interface: login, paged post lists, posts for a word, adding a post,
 * and the user's word list. Each call returns the raw response text, or null. execute dispatches
 * on op while holding the instance's lock, so calls on the same instance run one at a time.
 * busyCount goes up before the lock is taken and down after it is released. Each request goes
 * through httpRequest, which keeps the connection and streams in static fields and clears them in
 * closeStreams.
 */
public final class WebApiClient {
    public static Vector history = new Vector();
    public static HttpConnection connection = null;
    public static OutputStream output = null;
    public static InputStream input = null;
    public static String baseUrl = "http://api.example/interface.php";
    public static int busyCount = 0;

    public WebApiClient(WordCanvas canvas) {
    }

    /**
     * The two strings mean different things for each op. For 0 they are the user name and
     * password. For 1, user is the page. For 2, user is the word and password is the page. For 3,
     * user holds extra query parameters and password is the message. Op 4 uses neither. Any other
     * op returns null.
     */
    public final String execute(String user, String password, int op) {
        String response = null;
        markBusy(true);
        synchronized (this) {
            switch (op) {
                case 0:
                    response = login(user, password);
                    break;
                case 1:
                    response = fetchPosts(user);
                    break;
                case 2:
                    response = fetchPostsForWord(user, password);
                    break;
                case 3:
                    response = addPostWithWords(user, password);
                    break;
                case 4:
                    response = fetchUserWords();
                    break;
            }
        }
        markBusy(false);
        return response;
    }

    // The user name and password go in the POST body, not in the address.
    private String login(String userName, String password) {
        return httpRequest(new StringBuffer().append(baseUrl).append("?action=login").toString(), new StringBuffer().append("user_name=").append(encodeUrl(userName)).append("&password=").append(encodeUrl(password)).toString());
    }

    private String fetchPosts(String stringPage) {
        // The page is appended as given, without encoding, so it must already be safe to place in
        // a URL.
        return httpGet(new StringBuffer().append(baseUrl).append("?action=posts&session_id=").append(WordCanvas.sessionId).append("&page=").append(stringPage).append("&encoding=iso-8859-2").toString());
    }

    private String fetchPostsForWord(String word, String stringPage) {
        return httpGet(new StringBuffer().append(baseUrl).append("?action=posts_for_word&session_id=").append(WordCanvas.sessionId).append("&page=").append(stringPage).append("&word=").append(encodeUrl(word)).append("&encoding=iso-8859-2").toString());
    }

    private String addPostWithWords(String wordParams, String message) {
        // wordParams goes straight after the encoded message without a separator, so it must begin
        // with its own '&' and already be encoded.
        return httpGet(new StringBuffer().append(baseUrl).append("?action=add_post_with_words&user_id=").append(WordCanvas.userId).append("&session_id=").append(WordCanvas.sessionId).append("&message=").append(encodeUrl(message)).append(wordParams).append("&encoding=iso-8859-2").toString());
    }

    private String fetchUserWords() {
        return httpGet(new StringBuffer().append(baseUrl).append("?action=user_words&session_id=").append(WordCanvas.sessionId).append("&user_id=").append(WordCanvas.userId).toString());
    }

    private String httpGet(String url) {
        return httpRequest(url, null);
    }

    // A body, when given, is sent as a form POST.
    private String httpRequest(String url, String body) {
        // The canvas's url is cleared before each request starts.
        Alapprogram.canvas.url = null;
        try {
            recordTime(true);
            connection = (HttpConnection) Connector.open(url);
            recordTime(false);
            connection.setRequestMethod(body == null ? "GET" : "POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (body != null) {
                output = connection.openOutputStream();
                output.write(body.getBytes());
            }
            input = connection.openInputStream();
            StringBuffer buf = new StringBuffer();
            int ch;
            // Reads one byte at a time. Each byte becomes the char with the same value, apart from
            // the four remapped below, so 0xF5 becomes U+0151.
            while ((ch = input.read()) != -1) {
                System.out.print((char) ch);
                // In ISO-8859-2 the bytes of ő, ű, Ő and Ű are those of õ, û, Õ and Û in Latin-1.
                buf.append(ch == 0xF5 ? '\u0151' : ch == 0xFB ? '\u0171' : ch == 0xD5 ? '\u0150' : ch == 0xDB ? '\u0170' : (char) ch);
            }
            closeStreams();
            if (!isSuccess()) {
                return null;
            }
            return buf.toString();
        } catch (Exception e) {
            closeStreams();
            return null;
        }
    }

    private static boolean isSuccess() {
        return true;
    }

    /**
     * Closes the output, then the input, then the connection, ignoring failures. Each field is
     * nulled afterwards, so a second call does nothing and the next request starts from fresh
     * fields.
     */
    private void closeStreams() {
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception e) {
        }
        output = null;
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e2) {
        }
        input = null;
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e3) {
        }
        connection = null;
        recordTime(false);
    }

    private static void markBusy(boolean b) {
        if (b) {
            busyCount++;
        } else {
            busyCount--;
        }
    }

    private static void recordTime(boolean isStart) {
        if (isStart) {
            new Date().getTime();
        }
    }

    /**
     * Letters and digits pass through unchanged. A listed character is replaced by the escape at
     * the same index in escapeStrs. Any other character is dropped. For example, "a b-ő" becomes
     * "a%20b%2D%F5". The accented letters map to their single-byte ISO-8859-2 values.
     */
    public static String encodeUrl(String str) {
        char[] escapeChars = {' ', '\'', '#', '%', '(', ')', '"', '@', '!', '$', '&', '`',
                '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', '\\', ']', '^', '_', '{', '|', '}', '~', '\n', '\r',
                'á', 'é', 'í', 'ó', 'ö', 'ő', 'ú', 'ü', 'ű',
                'Á', 'É', 'Í', 'Ó', 'Ö', 'Ő', 'Ú', 'Ü', 'Ű'};
        // Must stay the same length and order as escapeChars, because the two arrays are matched
        // by index.
        String[] escapeStrs = {"%20", "%27", "%23", "%25", "%28", "%29", "%22", "%40", "%21", "%24", "%26", "%60",
                "%2A", "%2B", "%2C", "%2D", "%2E", "%2F", "%3A", "%3B", "%3C", "%3D", "%3E", "%3F", "%5B", "%5C", "%5D", "%5E", "%5F", "%7B", "%7C", "%7D", "%7E", "%0A", "%0D",
                "%E1", "%E9", "%ED", "%F3", "%F6", "%F5", "%FA", "%FC", "%FB",
                "%C1", "%C9", "%CD", "%D3", "%D6", "%D5", "%DA", "%DC", "%DB"};
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
                buf.append(c);
            } else {
                int k = 0;
                while (true) {
                    if (k >= escapeChars.length) {
                        break;
                    } else if (c == escapeChars[k]) {
                        buf.append(escapeStrs[k]);
                        break;
                    } else {
                        k++;
                    }
                }
            }
        }
        return buf.toString();
    }
}
