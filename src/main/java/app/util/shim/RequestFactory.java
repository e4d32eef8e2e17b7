/*
 * Builds r4.k_2 requests from a type code and a callback, all of them sharing one k_2 helper.
 */
package app.util.shim;

import k2.k_2;

public abstract class RequestFactory {

    public static final k_2 sharedHelper = new k_2();

    public static r4.k_2 createRequest(
            int requestType, RequestCallback callback) {
        a2.c_2 request = new a2.c_2(requestType);
        return new r4.k_2(16, request, callback, sharedHelper, false);
    }

}
