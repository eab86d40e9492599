/*
 * One page of loaded values together with a maxItems total count.
 */
package com.drarevia.apps.page;

import java.util.ArrayList;

public class AbstractDataResult<T>
{
    public ArrayList<T> values;
    public int maxItems;
}
