// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.beans;

import java.awt.Font;

/**
 * Constants shared by the host's beans.
 */
public class MTBeanConstants {

    public static final Font fnt10 = new Font(Font.DIALOG, Font.PLAIN, 10);
}
