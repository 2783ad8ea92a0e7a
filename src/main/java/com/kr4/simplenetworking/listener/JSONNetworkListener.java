package com.kr4.simplenetworking.listener;

/**
 * Receives, on the main thread, the replies of the JSONNetworkLoader requests made with its container tag.
 */
public interface JSONNetworkListener {
    String getContainerTag();

    void JSONLoaded(String requestId, Object object);

    void JSONError(String requestId, String message);
}
