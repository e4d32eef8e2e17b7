/*
 * Declares a callback that receives a ResultEvent through onResult.
 */
package app.timing;

import app.events.ResultEvent;

public interface ResultListener {
    void onResult(ResultEvent result);
}
