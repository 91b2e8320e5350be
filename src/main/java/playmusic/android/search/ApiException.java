package playmusic.android.search;

/**
 * Unchecked failure of a search call or of reading its answer.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
