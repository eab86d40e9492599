/*
 * Receives a typed result together with an int code that says what kind of outcome it is.
 */
package com.drarevia.apps.page;

public abstract interface AbstractDataResponseHandler<T>
{
    public abstract void resultAvailable(int resultType, T result);
}
