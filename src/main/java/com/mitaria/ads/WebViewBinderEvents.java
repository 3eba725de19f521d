/*
 * One callback passes each event of the ad page on, as a status string and an argument string.
 */
package com.mitaria.ads;

/**
 * Receives the events that the web ad's page sends through its JavaScript interface.
 */
public interface WebViewBinderEvents {

    void onReceivedEvent(String status, String eventargs);
}
