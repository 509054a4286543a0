// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.service;

/**
 * One status of an agent: its code and its message.
 */
public class MTStatus {

    public int status;
    private String friendlyMessage;

    public MTStatus(int status, String friendlyMessage) {
        this.status = status;
        this.friendlyMessage = friendlyMessage;
    }

    public String getFriendlyMessage() {
        return friendlyMessage;
    }
}
