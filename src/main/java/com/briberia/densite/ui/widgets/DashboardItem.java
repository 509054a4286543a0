package com.briberia.densite.ui.widgets;

import com.briberia.icontrol.beans.ProxyProcessor;

import javax.swing.JComponent;

/**
 * Interface used by the {@link Dashboard} in order to create the image for
 * an item. A DashboardItem can either be thought of as either a proxy for
 * the user interface component that renders an icon for the Dashboard
 * or as a sub-component of the Dashboard.
 * 
 * @see Dashboard
 * 
 */
public interface DashboardItem extends ProxyProcessor {

    /**
     * Key in the Dashboard's item map; two items with the same id replace each other.
     */
    public String getId();

    /**
     * Also the source of the Dashboard's mouse events, which are cast back to DashboardItem, so
     * the returned component must be the item itself.
     */
    public JComponent getUIComponent();

    /**
     * Returns the status message for this DashboardItem.
     * A status message should describe what this item does and what it currently is doing.
     * 
     * @return A non-null string describing this DashboardItem.
     */
	public String getStatusMessage();

	/**
	 * Called by the {@link Dashboard} when this component's icon
     * needs to be brought to the user's attention. Does not necessarily
     * mean that the icon currently has the SelectState.SELECTED state.
	 */
	public void hilite();
	
	/**
	 * Called by the {@link Dashboard} when this component's icon
     * should be darkened again after being brought to the user's attention.
	 */
	public void darken();
	
	/**
	 * The Dashboard's polling thread flashes items whose state is ERROR.
	 */
	public DashboardStatusItem.DashboardItemState getState();
	
	public DashboardStatusItem.SelectState getSelectState();
	
	public void setSelectState(DashboardStatusItem.SelectState selectState);
	
	/**
	 * Sets the text to be displayed for the given state.
	 * @param state
	 * @param text
	 */
	public void setStateText(DashboardStatusItem.DashboardItemState state, String text);
	
	/**
	 * In some cases, one text label will suffice. So this method is a convenience method
	 * for setting the same text for all states.
	 * @param text
	 */
	public void setAllStateText(String text);
}
