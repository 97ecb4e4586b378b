/*
 * Pairs a show-failure kind with its message, both fixed at construction.
 */
package errors;

import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;

public class ShowError {
    public final AdAdapterShowErrors error;
    public final String message;

    public ShowError(AdAdapterShowErrors pError, String pMessage) {
        message = pMessage;
        error = pError;
    }
}
