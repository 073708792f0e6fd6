/*
 * Mutable holder for a named group of trade entries with an id, filled through setters.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

import java.util.ArrayList;

public class PortfolioGroup
{
	private String name;
    private ArrayList<PortfolioEntry> entries;
    private String id;

    public void setName(String name)
    {
        this.name = name;
    }
    /**
     * Stores the caller's list itself, so later changes to that list show through getEntries.
     */
    public void setEntries(ArrayList<PortfolioEntry> entries)
    {
        this.entries = entries;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }

    public ArrayList<PortfolioEntry> getEntries()
    {
        return entries;
    }
}
