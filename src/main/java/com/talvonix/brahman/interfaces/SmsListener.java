/*
 * Callback contract that delivers the text of a received message to a listener.
 */
package com.talvonix.brahman.interfaces;

public interface SmsListener {
    void messageReceived(String messageText);
}
