package dk.dortaren.common.dao.sor;

/**
 * Exception used to wrap underlying exceptions that occur in SORLookupDAOImpl.
 */
public class SORLookupException extends RuntimeException {
    /**
     * Unchecked, so the DAO methods can wrap SQLException without declaring it.
     */
    public SORLookupException(String message) {
        super(message);
    }
    
    public SORLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
