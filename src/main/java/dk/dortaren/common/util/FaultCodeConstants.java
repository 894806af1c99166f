/*
 * Holds the fault code strings as public constants, one for each failure kind: syntax errors,
 * missing headers, failed security level, bad username or password, invalid signature, ID card or
 * certificate, expired ID card, missing authorization, disallowed HTTP method, unsupported
 * nonrepudiation and bad date format. The class has no methods or state, and callers read the
 * fields directly.
 */
package dk.dortaren.common.util;

public class FaultCodeConstants {

    public static final String FAULT_CODE_SYNTAX_ERROR = "syntax_error";
    public static final String FAULT_CODE_MISSING_REQUIRED_HEADER = "missing_required_header";
    public static final String FAULT_CODE_SECURITY_LEVEL_FAILED = "security_level_failed";
    public static final String FAULT_CODE_INVALID_USERNAME_PASSWORD = "invalid_username_password";
    public static final String FAULT_CODE_INVALID_SIGNATURE = "invalid_signature";
    public static final String FAULT_CODE_INVALID_IDCARD= "invalid_idcard";
    public static final String FAULT_CODE_INVALID_CERTIFICATE= "invalid_certificate";
    public static final String FAULT_CODE_EXPIRED_IDCARD = "expired_idcard";
    public static final String FAULT_CODE_NOT_AUTHORIZED = "not_authorized";
    public static final String FAULT_CODE_ILLEGAL_HTTP_METHOD = "illegal_http_method";
    public static final String FAULT_CODE_NONREPUDIATION_NOT_SUPPORTED = "nonrepudiation_not_supported";
    public static final String FAULT_CODE_INVALID_DATE_FORMAT = "invalid_date_timezone";
    
}
