package com.briberia.densite.ui.widgets;

import com.briberia.icontrol.beans.MultipleProxyProcessor;

/**
 * Interface for DashboardItems which implement the {@link MultipleProxyProcessor} interface.
 * 
 * @see DashboardItem
 * @see MultipleProxyProcessor
 * 
 *
 */
public interface DashboardItemMultiProxy extends DashboardItem, MultipleProxyProcessor {}
