package com.cyderix.kaizouba.networkrequest.loading;

/**
 * The interface for the loading dialog cancel actions.
 */

public interface CancelListener {
    /**
     * On cancel.
     */
    void onCancel();
}
