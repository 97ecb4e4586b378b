/*
 * Carries a load failure: the error kind and message are fixed at construction, while the error
 * code and detail stay null unless the four-argument constructor sets them.
 */
package errors;

import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;

public class LoadError {
    public final AdAdapterLoadErrors error;
    public final String message;
    public String errorCode = null;
    public String errorDetail = null;

    public LoadError(AdAdapterLoadErrors pError, String pMessage){
        error = pError;
        message = pMessage;
    }

    public LoadError(AdAdapterLoadErrors pError, String pMessage, String pErrorCode, String pErrorDetail){
        error = pError;
        message = pMessage;
        errorCode = pErrorCode;
        errorDetail = pErrorDetail;
    }
}
