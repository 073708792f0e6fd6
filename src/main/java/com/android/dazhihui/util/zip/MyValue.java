/*
 * Pairs an Integer and a Long field, both set to zero when constructed.
 */
package com.android.dazhihui.util.zip;

class  MyValue
{
    public Integer value;

    public Long lvalue;

    public MyValue()
    {
        lvalue=new Long(0);
        value=new Integer(0);
    }
};
